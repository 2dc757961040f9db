/*
 * Shows a discovery section's RapFame TV items in a ViewPager, with horizontal padding, a page
 * margin and a circle page indicator. bindSection keeps only the RapFameTvItem entries and hands
 * them, with the pager, to a lazily built adapter. The adapter's action listener can play, like,
 * comment on or share an item. Likes go through the view model, whose item updates are observed
 * and written back into the adapter, and items returned from the full list screen (request code 1)
 * take the same updateItem path. The viewModel field is set only in observeViewModel, so a like
 * handled before onViewCreated would throw.
 */
package com.zenratra.battleme.section.discovery.section.rapfametv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.comment.CommentsActivity;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.RapFameTvItem;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.ui.activity.section.RapFameTVListActivity;
import com.zenratra.battleme.v2.ui.view.ViewPagerWrapVertically;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import unnamed.RapFameTvPagerAdapter;
import unnamed.RapFameTvViewModel;
import unnamed.ShareHelper;
import unnamed.ShareMethod;
import unnamed.ShareSource;
import kotlin.Unit;

public final class DiscoveryRapFameTvFragment extends DiscoverySectionBaseFragment {
    /**
     * Assigned in observeViewModel. It is read through getViewModelFor, which throws while the
     * field is still unset.
     */
    public RapFameTvViewModel viewModel;
    /**
     * Filled by getCachedView and cleared in onDestroyView.
     */
    public HashMap viewCache;

    static {
        new Companion(null);
    }

    public static final RapFameTvPagerAdapter createAdapterFor(DiscoveryRapFameTvFragment fragment) {
        return fragment.createAdapter();
    }

    /**
     * These static accessors let the anonymous listeners and the observer reach the adapter and
     * the view model.
     */
    public static final RapFameTvPagerAdapter getAdapterFor(DiscoveryRapFameTvFragment fragment) {
        return fragment.getAdapter();
    }

    /**
     * Throws through Intrinsics if observeViewModel has not yet run for this fragment.
     */
    public static final RapFameTvViewModel getViewModelFor(DiscoveryRapFameTvFragment fragment) {
        RapFameTvViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return viewModel;
    }

    @Override
    public void clearCachedViews() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns null when the fragment has no view. A cached null counts as a miss and is looked up
     * again.
     */
    @Override
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        View foundView;
        if (view != null) {
            foundView = view;
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        foundView = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }

    /**
     * The provider calls createAdapter, so the action listener is wired once, when getAdapter is
     * first called.
     */
    public final Lazy rapFameTvAdapter = LazyKt.lazy(new RapFameTvAdapterProvider());

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    public final RapFameTvPagerAdapter getAdapter() {
        return (RapFameTvPagerAdapter) rapFameTvAdapter.getValue();
    }

    /**
     * The view model is observed before the pager is set up. The observer uses the view lifecycle
     * owner, so it stops receiving updates when the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        observeViewModel();
        setupPager();
    }

    /**
     * The page margin is the margin_medium dimension and the side padding is twice that. For
     * example, if the dimension resolves to 16 px, the pager gets 32 px of padding on the left and
     * right and 16 px between pages.
     */
    public final void setupPager() {
        int marginPage = AndroidUtils.getDimen(R.dimen.margin_medium);
        int i = (int) (marginPage * 2.0F);
        ((ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent)).setPadding(i, 0, i, 0);
        ViewPagerWrapVertically viewPagerContent = (ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent);
        Intrinsics.checkNotNullExpressionValue(viewPagerContent, "viewPagerContent");
        viewPagerContent.setPageMargin(marginPage);
        ViewPagerWrapVertically viewPagerContent2 = (ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent);
        Intrinsics.checkNotNullExpressionValue(viewPagerContent2, "viewPagerContent");
        // The adapter is set before the indicator is attached, because
        // CirclePageIndicator.setViewPager rejects a pager that has no adapter.
        viewPagerContent2.setAdapter(getAdapter());
        ((CirclePageIndicator) getCachedView(R.id.pageIndicator)).setViewPager((ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent));
    }

    /**
     * Gets the fragment's RapFameTvViewModel and observes its item updates. Each non-null update
     * redraws the matching item on the current pager. The field is stored after observing starts.
     */
    public final void observeViewModel() {
        RapFameTvViewModel viewModel = (RapFameTvViewModel) BaseFragment.getViewModel(this, RapFameTvViewModel.class, null, null, null, 14, null);
        viewModel.getItemUpdates().observe(getViewLifecycleOwner(), new Observer<RapFameTvItem>() {
            public final void onItemChanged(RapFameTvItem rapFameTvItem) {
                // Null updates are ignored, so the adapter is only handed real items.
                if (rapFameTvItem != null) {
                    RapFameTvPagerAdapter adapter = DiscoveryRapFameTvFragment.getAdapterFor(DiscoveryRapFameTvFragment.this);
                    ViewPagerWrapVertically viewPagerContent = (ViewPagerWrapVertically) DiscoveryRapFameTvFragment.this.getCachedView(R.id.viewPagerContent);
                    Intrinsics.checkNotNullExpressionValue(viewPagerContent, "viewPagerContent");
                    adapter.updateItem(rapFameTvItem, viewPagerContent);
                }
            }

            @Override
            public void onChanged(RapFameTvItem rapFameTvItem) {
                onItemChanged(rapFameTvItem);
            }

        });
        Unit unit = Unit.INSTANCE;
        this.viewModel = viewModel;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Does nothing while detached. The list activity is started from this fragment with request
     * code 1, so its result comes back to this fragment's onActivityResult.
     */
    @Override
    public void onHeaderClick(DiscoverySection<?> discoverySection) {
        Intrinsics.checkNotNullParameter(discoverySection, "section");
        BattleMeIntent battleMeIntent = BattleMeIntent.INSTANCE;
        RapFameTVListActivity.Companion companion = RapFameTVListActivity.Companion;
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: return");
        battleMeIntent.startFromFragment(null, this, companion.createIntent(lifecycleActivity, discoverySection.getCollectionUid(), discoverySection.getTitle()), 1);
    }

    /**
     * Entries that are not RapFameTvItem are dropped, and a null item list passes null. The pager
     * view is passed along so the adapter can work with the pager's current pages.
     */
    @Override
    public void bindSection(DiscoverySection<?> discoverySection) {
        Intrinsics.checkNotNullParameter(discoverySection, "data");
        super.bindSection(discoverySection);
        RapFameTvPagerAdapter adapter = getAdapter();
        List<?> items = discoverySection.getItems();
        List filteredItems = items != null ? CollectionsKt.filterIsInstance(items, RapFameTvItem.class) : null;
        ViewPagerWrapVertically viewPagerContent = (ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent);
        adapter.setItems(filteredItems, viewPagerContent);
    }

    /**
     * Creates a new pager adapter and attaches one listener that handles every action on an item:
     * video, like, comments, author profile and share.
     */
    public final RapFameTvPagerAdapter createAdapter() {
        RapFameTvPagerAdapter adapter = new RapFameTvPagerAdapter();
        adapter.setActionsClickListener(new RapFameTvItemView.OnActionsClickListener() {
            @Override
            public void onVideoClick(RapFameTvItem rapFameTvItem) {
                Intrinsics.checkNotNullParameter(rapFameTvItem, "rapFameTvItem");
                // The lookup happens on every tap, so a fragment detached since the adapter was
                // built is noticed.
                FragmentActivity lifecycleActivity = DiscoveryRapFameTvFragment.this.getLifecycleActivity();
                // Needs both an attached activity and a video id; otherwise the tap does nothing.
                if (lifecycleActivity != null && rapFameTvItem.getVideoId() != null) {
                    FullscreenRapFameTvActivity.Companion companion = FullscreenRapFameTvActivity.Companion;
                    Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "it");
                    BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(lifecycleActivity, rapFameTvItem.getVideoId()));
                }
            }

            // Toggles the vote: an item already voted on is unvoted, otherwise it is voted. The
            // view model's current copy of the item is then read back and redrawn on the pager.
            // Calling this before observeViewModel has run throws, because the view model field is
            // still unset.
            @Override
            public void onLikeClick(RapFameTvItem rapFameTvItem) {
                Intrinsics.checkNotNullParameter(rapFameTvItem, "rapFameTvItem");
                RapFameTvItem updatedItem;
                if (rapFameTvItem.isVoted()) {
                    getViewModelFor(DiscoveryRapFameTvFragment.this).unvote(rapFameTvItem);
                } else {
                    getViewModelFor(DiscoveryRapFameTvFragment.this).vote(rapFameTvItem);
                }
                updatedItem = getViewModelFor(DiscoveryRapFameTvFragment.this).getActualItem(rapFameTvItem);
                RapFameTvPagerAdapter adapter = getAdapterFor(DiscoveryRapFameTvFragment.this);
                ViewPagerWrapVertically viewPagerContent = (ViewPagerWrapVertically) DiscoveryRapFameTvFragment.this.getCachedView(R.id.viewPagerContent);
                Intrinsics.checkNotNullExpressionValue(viewPagerContent, "viewPagerContent");
                adapter.updateItem(updatedItem, viewPagerContent);
            }

            // requireContext throws if the fragment is detached. The activity passed to
            // startIntent is read without a null check.
            @Override
            public void onCommentsClick(RapFameTvItem rapFameTvItem) {
                Intrinsics.checkNotNullParameter(rapFameTvItem, "rapFameTvItem");
                FragmentActivity lifecycleActivity = DiscoveryRapFameTvFragment.this.getLifecycleActivity();
                CommentsActivity.Companion companion = CommentsActivity.Companion;
                Context context = DiscoveryRapFameTvFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                BattleMeIntent.startIntent(lifecycleActivity, CommentsActivity.Companion.createIntent$default(companion, context, rapFameTvItem, null, null, 12, null));
            }

            // Uses the listener interface's default behaviour for opening the author's profile.
            @Override
            public void openAuthorProfile(RapFameTvItem rapFameTvItem) {
                RapFameTvItemView.OnActionsClickListener.DefaultImpls.openAuthorProfile(this, rapFameTvItem);
            }

            // An item without a share URL cannot be shared, so the tap is ignored. Otherwise the
            // URL is shared with method OTHER and source DISCOVER.
            @Override
            public void onShareClick(RapFameTvItem rapFameTvItem) {
                Intrinsics.checkNotNullParameter(rapFameTvItem, "rapFameTvItem");
                if (rapFameTvItem.getShareUrl() == null) {
                    return;
                }
                ShareHelper.share$default(ShareHelper.INSTANCE, DiscoveryRapFameTvFragment.this.getLifecycleActivity(), rapFameTvItem.getShareUrl(), ShareMethod.OTHER, false, false, null, null, null, ShareSource.DISCOVER, 240, null);
            }
        });
        return adapter;
    }

    /**
     * Only request code 1, used by onHeaderClick, is handled here; any other code goes to super.
     * Result code -1 is Activity.RESULT_OK, so a cancelled result or a missing intent changes
     * nothing. Each item returned by the list screen is redrawn in place on the pager, and a null
     * item list is ignored.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (i == 1) {
            if (i2 != -1 || intent == null) {
                return;
            }
            Iterable<RapFameTvItem> updatedItems = RapFameTVListActivity.Companion.getUpdatedItems(intent);
            if (updatedItems != null) {
                for (RapFameTvItem rapFameTvItem : updatedItems) {
                    RapFameTvPagerAdapter adapter = getAdapter();
                    ViewPagerWrapVertically viewPagerContent = (ViewPagerWrapVertically) getCachedView(R.id.viewPagerContent);
                    Intrinsics.checkNotNullExpressionValue(viewPagerContent, "viewPagerContent");
                    adapter.updateItem(rapFameTvItem, viewPagerContent);
                }
                return;
            }
            return;
        }
        super.onActivityResult(i, i2, intent);
    }

    /**
     * Defers to createAdapter, so the lazy field and createAdapter build the same kind of adapter
     * with the same listener.
     */
    private final class RapFameTvAdapterProvider extends Lambda<RapFameTvPagerAdapter> implements Function0<RapFameTvPagerAdapter> {
        RapFameTvAdapterProvider() {
            super(0);
        }

        @Override
        public final RapFameTvPagerAdapter invoke() {
            return  createAdapter ();

        }
    }
}
