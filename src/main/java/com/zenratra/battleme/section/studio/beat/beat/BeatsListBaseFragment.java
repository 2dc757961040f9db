/*
 * Shared base for the paged beat lists: subclasses supply the view model and RecyclerView, and
 * this class wires them together. onCreateView creates the view model and observes beats, loading
 * flags, load-more completion and errors; onViewCreated builds the adapter, layout manager and an
 * EndlessScrollListener whose trigger reloads through the view model. Beat lists go through
 * ListObserver, favorite toggles through FavoriteRequestCallback and RemoveFavoriteConfirm, and
 * playback status changes are posted to the adapter on the list's queue. The first visible showing
 * starts an empty search when no query exists, and later search text reaches the view model only
 * while the page is visible and the text changed.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;

import unnamed.AppSettings2;
import unnamed.AuthHelper;
import unnamed.BeatStatus;
import unnamed.BeatsAdapter;
import unnamed.BeatsListListener;
import unnamed.BeatsPageViewModelBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.functions.Function0;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.SubscriptionManager;
import kotlin.Unit;

public abstract class BeatsListBaseFragment extends BillingFragment implements BeatsListListener, BeatsSectionsFragment.BeatStatusListener {
    static {
        new Companion(null);
    }

    /**
     * Set in initList; ListObserver reads it through requireLayoutManager to learn whether the
     * list sits at the top.
     */
    public LinearLayoutManager layoutManager;

    public BeatsAdapter adapter;

    public BeatsPageViewModelBase beatsListViewModel;

    /**
     * Also set in initList; the load-more-finished observer resets its loading flag so the next
     * scroll near the end can trigger again.
     */
    public EndlessScrollListener loadMoreListener;

    public String searchText;

    public HashMap viewCache;

    public abstract BeatsPageViewModelBase createViewModel();

    public abstract RecyclerView getRecyclerView();

    /**
     * Called by FavoriteRequestCallback after the server accepted a favorite change, with the
     * beat's flag already updated.
     */
    public abstract void onFavoriteChanged(Beat beat);

    /**
     * Empty default: a tapped collection does nothing unless a subclass overrides this.
     */
    @Override
    public void onCollectionSelected(BeatCollectionInfo beatCollectionInfo) {
        Intrinsics.checkNotNullParameter(beatCollectionInfo, "beatCollection");
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Scroll trigger for EndlessScrollListener; it calls refreshList, so loading more goes through
     * the same view-model load as a refresh.
     */
    public final class LoadMoreAction extends Lambda<Unit> implements Function0<Unit> {

        LoadMoreAction() {
            super(0);
        }

        public final void loadMore() {
            BeatsListBaseFragment.callRefreshList(BeatsListBaseFragment.this);
        }

        @Override
        public Unit invoke() {
            loadMore();
            return Unit.INSTANCE;
        }
    }

    public static final LinearLayoutManager requireLayoutManager(BeatsListBaseFragment beatsListBaseFragment) {
        LinearLayoutManager linearLayoutManager = beatsListBaseFragment.layoutManager;
        if (linearLayoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
        }
        return linearLayoutManager;
    }

    public static final EndlessScrollListener getLoadMoreListener(BeatsListBaseFragment beatsListBaseFragment) {
        return beatsListBaseFragment.loadMoreListener;
    }

    public static final void callRefreshList(BeatsListBaseFragment beatsListBaseFragment) {
        beatsListBaseFragment.refreshList();
    }

    /**
     * Throws Kotlin's UninitializedPropertyAccessException until initList has run.
     */
    public final BeatsAdapter getAdapter() {
        BeatsAdapter beatsAdapter = this.adapter;
        if (beatsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return beatsAdapter;
    }

    /**
     * The adapter is created before the RecyclerView receives it, and the scroll listener is added
     * last, once the list has the layout manager it queries.
     */
    public final void initList() {
        BeatsAdapter beatsAdapter = new BeatsAdapter();
        beatsAdapter.setListener(this);
        Unit unit = Unit.INSTANCE;
        this.adapter = beatsAdapter;
        this.layoutManager = new LinearLayoutManagerWrapper(getLifecycleActivity());
        RecyclerView recyclerView = getRecyclerView();
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = getRecyclerView();
        BeatsAdapter beatsAdapter2 = this.adapter;
        if (beatsAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView2.setAdapter(beatsAdapter2);
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(new LoadMoreAction());
        getRecyclerView().addOnScrollListener(endlessScrollListener);
        this.loadMoreListener = endlessScrollListener;
    }

    private void observeViewModel() {
        BeatsPageViewModelBase createViewModel = createViewModel();
        // Each onCreateView calls createViewModel and ties every observer to the view lifecycle,
        // so they are dropped when the view is destroyed and attached again with the next view.
        createViewModel.getBeats().observe(getViewLifecycleOwner(), new ListObserver<>(this));
        createViewModel.getIsLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
        createViewModel.getIsLoadingMore().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // Only shows the load-more footer; ScrollToTopRunnable hides it after the next
                // beat list is applied, not this observer on false.
                if (bool.booleanValue()) {
                    getAdapter().setLoadingMoreVisible(true);
                }
            }
        });
        createViewModel.getLoadMoreFinished().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // Runs for any finished load: clearing the flag allows the next scroll trigger,
                // and the null check covers a call before initList has stored the listener.
                EndlessScrollListener listener = BeatsListBaseFragment.getLoadMoreListener(BeatsListBaseFragment.this);
                if (listener != null) {
                    listener.setLoading(false);
                }
                hideProgress();
            }
        });
        // Error messages go to the single ToastObserver instance.
        createViewModel.getErrorMessage().observe(getViewLifecycleOwner(), ToastObserver.instance);
        Unit unit = Unit.INSTANCE;
        // Stored last; every method that reads beatsListViewModel throws until onCreateView has
        // run.
        this.beatsListViewModel = createViewModel;
    }

    public final void onSearchTextChanged(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
        // Hidden pages ignore typed text, and an unchanged query sends no second search, e.g.
        // "rap" arriving again after "rap" does nothing.
        if (isVisibleToUser()) {
            BeatsPageViewModelBase beatsPageViewModelBase = this.beatsListViewModel;
            if (beatsPageViewModelBase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("beatsListViewModel");
            }
            if (!Intrinsics.areEqual(newText, beatsPageViewModelBase.getSearchQuery())) {
                BeatsPageViewModelBase beatsPageViewModelBase2 = this.beatsListViewModel;
                if (beatsPageViewModelBase2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("beatsListViewModel");
                }
                beatsPageViewModelBase2.search(newText);
            }
        }
    }

    public final void refreshList() {
        BeatsPageViewModelBase beatsPageViewModelBase = this.beatsListViewModel;
        if (beatsPageViewModelBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("beatsListViewModel");
        }
        // Asks the view model for its default load; each load-more trigger also ends up here.
        BeatsPageViewModelBase.loadDefault(beatsPageViewModelBase, null, 1, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        observeViewModel();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before the base class tears down the view; it must exist, so
        // initList has to have run for this view.
        BeatsAdapter beatsAdapter = this.adapter;
        if (beatsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        beatsAdapter.release();
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // initList calls getRecyclerView, so it runs here, once the view exists, rather than in
        // onCreateView.
        initList();
    }

    @Override
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        if (z) {
            BeatsPageViewModelBase beatsPageViewModelBase = this.beatsListViewModel;
            if (beatsPageViewModelBase == null) {
                Intrinsics.throwUninitializedPropertyAccessException("beatsListViewModel");
            }
            // A null query means this view model has never searched, so the first visible showing
            // starts an empty search; a page with any query, even an empty one, is left as it is.
            if (beatsPageViewModelBase.getSearchQuery() == null) {
                BeatsPageViewModelBase beatsPageViewModelBase2 = this.beatsListViewModel;
                if (beatsPageViewModelBase2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("beatsListViewModel");
                }
                beatsPageViewModelBase2.search("");
            }
        }
    }

    @Override
    public String getScreenName() {
        return this.searchText;
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void showPremiumDialogIfNeeded(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // Free beats and premium users pass; only a non-free beat for a non-premium user opens the
        // trial popup, shown in the child fragment manager so it belongs to this fragment.
        if (!beat.isFree() && !SubscriptionManager.isPremium()) {
            PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            PurchaseBottomDialogFragment.Companion.showTrialPopupDefault(companion, childFragmentManager, IntentExtras.BEATLIST_PREMIUM_BEATS, null, 4, null);
        }
    }

    @Override
    public void onFavoriteClicked(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        AppSettings2 appSettings2 = AppSettings2.instance;
        // Signed-out users get the auth screen and no request is sent.
        if (!appSettings2.isLoggedIn()) {
            AuthHelper.openAuthDefault(AuthHelper.instance, getLifecycleActivity(), false, false, null, 14, null);
            return;
        }
        // z is the requested new state: adding calls the API at once, while removing first asks
        // for confirmation and RemoveFavoriteConfirm sends the call with this same callback.
        boolean z = !beat.isFavorite();
        FavoriteRequestCallback favoriteRequestCallback = new FavoriteRequestCallback(this, beat, z);
        if (z) {
            WebApiManager.getApi().addBeatToFavorites(appSettings2.getUserId(), beat.getId()).enqueue(favoriteRequestCallback);
        } else {
            DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.warn_delete_favorite_beat, android.R.string.yes, android.R.string.no, new RemoveFavoriteConfirm(beat, favoriteRequestCallback));
        }
    }

    @Override
    public void onBeatStatusChanged(Beat beat, BeatStatus beatStatus) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        Intrinsics.checkNotNullParameter(beatStatus, "state");
        if (isAdded()) {
            // Posting to the RecyclerView runs the adapter update later on the UI thread's queue,
            // after the current pass; isAdded is checked again inside because the fragment may be
            // detached in between.
            getRecyclerView().post(new Runnable() {
                @Override
                public final void run() {
                    if (isAdded()) {
                        getAdapter().updateBeatStatus(beat, beatStatus);
                    }
                }
            });
        }
    }

    public static final class EndlessScrollListener extends RecyclerView.OnScrollListener {
        /**
         * True from a trigger until setLoading(false); it blocks further triggers while a load
         * runs.
         */
        public boolean isLoading;
        public final Function0<Unit> onLoadMore;

        public EndlessScrollListener(Function0<Unit> function0) {
            Intrinsics.checkNotNullParameter(function0, "onLoadMore");
            this.onLoadMore = function0;
        }

        public final void setLoading(boolean z) {
            this.isLoading = z;
        }

        // Requests the next page once the last visible item is within two items of the end.
        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            RecyclerView.LayoutManager q0 = recyclerView.getLayoutManager();
            if (!(q0 instanceof LinearLayoutManager)) {
                q0 = null;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) q0;
            int d2 = linearLayoutManager != null ? linearLayoutManager.findLastVisibleItemPosition() : 0;
            RecyclerView.Adapter d0 = recyclerView.getAdapter();
            if (d0 != null) {
                int k = d0.getItemCount();
                // With 20 items the test is 19 <= last + 2, so it fires once the last visible
                // position reaches 17, not at 16. Without a LinearLayoutManager the position is 0
                // and it fires only while there are at most 3 items; with no adapter nothing
                // happens.
                if (!this.isLoading && k - 1 <= d2 + 2) {
                    this.isLoading = true;
                    this.onLoadMore.invoke();
                }
            }
        }
    }
}
