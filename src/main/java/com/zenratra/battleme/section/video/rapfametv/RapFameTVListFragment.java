/*
 * Shows RapFame TV videos as a vertical list that loads page by page, with like, comment, share
 * and fullscreen-play actions on each item. onCreateView first calls observeViewModel, which
 * subscribes to the view model's updated items, pages and loading state and stores the view model.
 * onViewCreated then wires the RecyclerView to a lazily built adapter and to a
 * ScrollLoadMoreListener that reads that view model. Successful pages go to the adapter with their
 * first-page flag, and failed ones go to ErrorUtils. Views are looked up through an id-keyed cache
 * that onDestroyView empties.
 */
package com.zenratra.battleme.section.video.rapfametv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.comment.CommentsActivity;
import com.zenratra.battleme.section.discovery.section.rapfametv.FullscreenRapFameTvActivity;
import com.zenratra.battleme.section.discovery.section.rapfametv.RapFameTvItemView;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.RapFameTvItem;
import com.zenratra.battleme.v2.model.rest.RestResource;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.MarginDividerDecoration;
import unnamed.RapFameTvAdapter;
import unnamed.ShareHelper;
import unnamed.ShareMethod;
import unnamed.ShareSource;
import kotlin.Unit;

/*  Fragment showing a paged list of RapFame TV videos.
 * */
public final class RapFameTVListFragment extends BaseFragment {

  public static final Companion Companion = new Companion(null);
  
  /**
   * Built on the first getAdapter call, so one adapter serves the fragment even when its view is
   * destroyed and recreated.
   */
  public final Lazy<RapFameTvAdapter> adapter;
  /**
   * Maps a view id to the View found under getView(). It is created in findCachedView and emptied
   * by clearCachedViews.
   */
  public HashMap viewCache;

  /**
   * Assigned at the end of observeViewModel. The click handlers, onPageVisible and the scroll
   * listener read it without a null check, so they rely on onCreateView having run.
   */
  public RapFameTVListViewModel viewModel;

  public RapFameTVListFragment() {
    super();
    adapter = LazyKt.lazy(new AdapterProvider());
  }

  public final class AdapterProvider extends Lambda<RapFameTvAdapter>
      implements Function0<RapFameTvAdapter> {
    public AdapterProvider() {
      super(0);
    }

    @Override
    public final RapFameTvAdapter invoke() {
      return RapFameTVListFragment.newAdapterOf(RapFameTVListFragment.this);
    }
  }

  /**
   * These static accessors give the anonymous listeners and ScrollLoadMoreListener access to the
   * fragment's adapter and view model.
   */
  public static final RapFameTvAdapter newAdapterOf(RapFameTVListFragment it) {
    return it.createAdapter();
  }

  public static final RapFameTvAdapter adapterOf(RapFameTVListFragment it) {
    return it.getAdapter();
  }

  public static final RapFameTVListViewModel viewModelOf(RapFameTVListFragment it) {
    RapFameTVListViewModel viewModel = it.viewModel;
    return viewModel;
  }

  @Override
  public void clearCachedViews() {
    HashMap cache = viewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  @Override
  public void onPageVisible(boolean flag) {
    super.onPageVisible(flag);
    // Only a true flag reaches the view model; a false one is just passed to super.
    if (flag) {
      RapFameTVListViewModel viewModel = this.viewModel;
      viewModel.onPageShown();
    }
  }

  
  /**
   * Returns the cached view, or finds it under the root view and caches it. With no root view it
   * returns null and stores nothing, so a later call can still succeed.
   */
  public View findCachedView(int i) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View v = (View) viewCache.get(i);
    if (v == null) {
      View v2 = getView();
      if (v2 == null) {
        return null;
      }
      v = v2.findViewById(i);
      viewCache.put(i, v);
    }
    return v;
  }

  public final RapFameTvAdapter createAdapter() {
    RapFameTvAdapter adapter = new RapFameTvAdapter();
    adapter.setOnActionsClickListener(new RapFameTvItemView.OnActionsClickListener() {
      @Override
      public void onLikeClick(RapFameTvItem item) {
        // The adapter gets toggleVote's result before any request is sent, so the like shows at
        // once. The branch then sends unvote when the item reports voted and vote otherwise.
        RapFameTvItem updatedItem = viewModelOf(RapFameTVListFragment.this).toggleVote(item);
        adapterOf(RapFameTVListFragment.this).updateItem(updatedItem);
        if (item.isVoted()) {
          viewModelOf(RapFameTVListFragment.this).unvote(item);
        } else {
          viewModelOf(RapFameTVListFragment.this).vote(item);
        }
      }
      @Override
      public void onCommentsClick(RapFameTvItem item) {
        CommentsActivity.Companion companion = CommentsActivity.Companion;
        FragmentActivity activity = getLifecycleActivity();
        Context context = requireContext();
        com.zenratra.battleme.v2.base.BattleMeIntent.startIntent(activity, CommentsActivity.createIntent(context, item));
      }
      @Override
      public void onShareClick(RapFameTvItem item) {
        // Items without a share URL ignore the share tap.
        if (item.getShareUrl() != null) {
          ShareHelper shareHelper = ShareHelper.INSTANCE;
          ShareHelper.share$default(shareHelper, RapFameTVListFragment.this.getLifecycleActivity(), item.getShareUrl(), ShareMethod.OTHER, false, false, null, null, null, ShareSource.DISCOVER, 240, null);
        }
      }
      @Override
      public void onVideoClick(RapFameTvItem item) {
        FragmentActivity it = getLifecycleActivity();
        // A tap is ignored when the fragment has no activity or the item has no video id.
        if (it != null && item.getVideoId() != null) {
          FullscreenRapFameTvActivity.Companion companion = FullscreenRapFameTvActivity.Companion;
          com.zenratra.battleme.v2.base.BattleMeIntent.startIntent(it, companion.createIntent(it, item.getVideoId()));
        }
      }
      // The interface's own behaviour (Java sees no Kotlin interface bodies).
      @Override
      public void openAuthorProfile(RapFameTvItem item) {
        RapFameTvItemView.OnActionsClickListener.DefaultImpls.openAuthorProfile(this, item);
      }
    });
    return adapter;
  }

  public final RapFameTvAdapter getAdapter() {
    return (RapFameTvAdapter) adapter.getValue();
  }

  /**
   * Needs the inflated view, because findCachedView returns null before one exists. That is why
   * onViewCreated calls it. The scroll listener gets the same layout manager so it can read the
   * last visible position.
   */
  public final void setupRecyclerView() {
    RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rvContent);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(getAdapter());
    recyclerView.addItemDecoration(new MarginDividerDecoration(getLifecycleActivity(), R.dimen.margin_xlarge, R.dimen.margin_xlarge, R.dimen.margin_xlarge, false, R.drawable.bg_feed_divider_line, 16, null));
    recyclerView.addOnScrollListener(new ScrollLoadMoreListener(layoutManager, this));
  }

  public final void observeViewModel() {
    RapFameTVListViewModel viewModel = (RapFameTVListViewModel) BaseFragment.getViewModel(this, RapFameTVListViewModel.class, null, getLifecycleActivity(), null, 10, null);
    viewModel.getUpdatedItem().observe(getViewLifecycleOwner(), new Observer() {
      public final void onItem(RapFameTvItem item) {
        if (item != null) {
          adapterOf(RapFameTVListFragment.this).updateItem(item);
        }
      }
      @Override
      public void onChanged(Object obj) {
        onItem((RapFameTvItem)obj);
      }
    });
    viewModel.getPages().observe(getViewLifecycleOwner(), new Observer() {
      public final void onPage(RestResource<RapFameTVListViewModel.Page> resource) {
        // A successful resource with null data changes nothing. Any unsuccessful one is passed to
        // ErrorUtils.
        if (resource.isSuccessful()) {
          RapFameTVListViewModel.Page it = resource.getData();
          if (it != null) {
            adapterOf(RapFameTVListFragment.this).submitPage(it.getItems(), it.isFirstPage());
          }
        } else {
          ErrorUtils.handleError(resource.getError(), 0, 2, null);
        }
      }
      @Override
      public void onChanged(Object obj) {
        onPage((RestResource)obj);
      }
    });
    viewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer() {
      public final void onLoadingState(RapFameTVListViewModel.LoadingState state) {
        if (state != null) {
          // FIRST_PAGE shows the full-screen progress and NEXT_PAGE shows the adapter's loading
          // footer. Any other state, or null, falls through and hides both.
          switch (state) {
            case FIRST_PAGE:
              RapFameTVListFragment.this.showProgress();
              return;
            case NEXT_PAGE:
              adapterOf(RapFameTVListFragment.this).showLoadingFooter(true);
              return;
            default:
              break;
          }
        }
        adapterOf(RapFameTVListFragment.this).showLoadingFooter(false);
        RapFameTVListFragment.this.hideProgress();
      }
      @Override
      public void onChanged(Object obj) {
        onLoadingState((RapFameTVListViewModel.LoadingState)obj);
      }
    });
    Unit unit = Unit.INSTANCE;
    this.viewModel = viewModel;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Runs before inflation so the viewModel field is set by the time onViewCreated attaches the
    // scroll listener.
    observeViewModel();
    return inflater.inflate(R.layout.fragment_rapfame_tv_list_page, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The RecyclerView is fetched before clearCachedViews so the cached instance is still found.
    // Detaching the adapter unlinks the long-lived adapter from the old RecyclerView.
    RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rvContent);
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
    }
    clearCachedViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecyclerView();
  }

  public static final class Companion {
    public Companion() {
      super();
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    public final RapFameTVListFragment newInstance() {
      return new RapFameTVListFragment();
    }
  }
}
