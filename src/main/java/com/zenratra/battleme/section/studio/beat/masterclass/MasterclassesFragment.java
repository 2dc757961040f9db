/*
 * Displays a paged list of masterclasses in one of two forms, chosen once from the
 * ARG_IS_HORIZONTAL argument: a horizontal ViewPager2 whose neighbouring pages peek in, or a
 * vertical RecyclerView. onCreateView first obtains MasterclassViewModel and registers observers.
 * Those observers feed pages to the adapter, toggle the progress indicator, show a percentage, and
 * launch NotepadActivity when a masterclass is opened. onViewCreated then builds the adapter. The
 * observers reach the adapter through accessAdapter, which throws if the adapter is unset, so they
 * rely on LiveData delivering values only once the view lifecycle has started, after
 * onViewCreated. A click goes through dispatchOpenMasterclass, which may first ask about an active
 * session and then asks the view model to load the item.
 */
package com.zenratra.battleme.section.studio.beat.masterclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.masterclass.Masterclass;
import com.zenratra.battleme.v2.model.rest.RestResourceState;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DiscoverySource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.MasterclassAdapter;
import unnamed.MasterclassViewModel;
import unnamed.PagedItems;
import unnamed.ProgressPair;
import unnamed.Session;
import unnamed.SpacingItemDecoration;
import unnamed.ToastHelper;
import kotlin.Unit;
import unnamed.BeatItemListener;
import unnamed.ConnectivityUtils;
import unnamed.ViewUtils;

public final class MasterclassesFragment extends BaseFragment {
    static {
        new Companion(null);
    }

    /**
     * Static, so it is shared by every instance for the life of the process; once it is set,
     * pagers created later skip the playback setup.
     */
    public static boolean isPagerInitialized;
    /**
     * Maps view IDs to the views found in the current layout; it is created on the first lookup
     * and emptied in onDestroyView.
     */
    public HashMap findViewCache;
    public MasterclassAdapter adapter;
    public MasterclassViewModel viewModel;
    public final DiscoverySource masterclassTab = DiscoverySource.MASTERCLASS_TAB;
    /**
     * Reads the argument once and caches it; with no arguments or no such key, the list is
     * vertical.
     */
    public final Lazy isHorizontalLazy = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            Bundle arguments = MasterclassesFragment.this.getArguments();
            return arguments != null && arguments.getBoolean("ARG_IS_HORIZONTAL");
        }
    });

    @Override // com.zenratra.battleme.v2.base.BaseFragment
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks the ID up in the cache and falls back to findViewById on the current view. Before a
     * view exists it returns null without caching anything. A lookup that finds nothing is stored
     * as null and is tried again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Used by the anonymous listeners below. It throws UninitializedPropertyAccessException if
     * adapter has not been assigned yet, which is the case before onViewCreated runs setupAdapter.
     */
    public static final MasterclassAdapter accessAdapter(MasterclassesFragment masterclassesFragment) {
        MasterclassAdapter masterclassAdapter = masterclassesFragment.adapter;
        if (masterclassAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return masterclassAdapter;
    }

    public static final DiscoverySource accessMasterclassTab(MasterclassesFragment masterclassesFragment) {
        return masterclassesFragment.masterclassTab;
    }

    public static final void accessDispatchOpenMasterclass(MasterclassesFragment masterclassesFragment, Masterclass masterclass) {
        masterclassesFragment.dispatchOpenMasterclass(masterclass);
    }

    public final boolean isHorizontalLayout() {
        return ((Boolean) this.isHorizontalLazy.getValue()).booleanValue();
    }

    @Override // com.zenratra.battleme.v2.base.BaseFragment
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        if (z) {
            MasterclassViewModel masterclassViewModel = this.viewModel;
            if (masterclassViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            masterclassViewModel.refresh();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Observers are registered before inflation and bound to the view lifecycle owner, so they
        // are removed when this view is destroyed.
        observeViewModel();
        // The chosen layout must contain rvItems for the vertical form or viewPagerMasterclasses
        // for the horizontal form, because the setup methods null-check those lookups and throw if
        // a view is missing.
        return layoutInflater.inflate(isHorizontalLayout() ? R.layout.fragment_masterclasses_list_horizontal : R.layout.fragment_masterclasses_list_vertical, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views so a recreated view is looked up afresh instead of returning
        // views from the old layout.
        clearFindViewByIdCache();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupAdapter();
    }

    public final void setupAdapter() {
        // The adapter receives the same orientation flag as the layout. Each clicked item is cast
        // to Masterclass and routed through dispatchOpenMasterclass.
        MasterclassAdapter masterclassAdapter = new MasterclassAdapter(isHorizontalLayout());
        masterclassAdapter.setItemListener(new BeatItemListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                onMasterclassClick(view, (Masterclass) obj);
            }

            public final void onMasterclassClick(View view, Masterclass masterclass) {
                MasterclassesFragment masterclassesFragment = MasterclassesFragment.this;
                Intrinsics.checkNotNullExpressionValue(masterclass, "item");
                MasterclassesFragment.accessDispatchOpenMasterclass(masterclassesFragment, masterclass);
            }
        });
        this.adapter = masterclassAdapter;
        // Only one of the two containers is set up, matching the layout inflated in onCreateView.
        if (isHorizontalLayout()) {
            setupPager();
        } else {
            setupRecyclerView();
        }
    }

    public final void setupRecyclerView() {
        // After the first lookup, later lookups of rvItems are answered from the cache.
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvItems);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvItems");
        MasterclassAdapter masterclassAdapter = this.adapter;
        if (masterclassAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView.setAdapter(masterclassAdapter);
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.rvItems);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvItems");
        recyclerView2.setLayoutManager(new LinearLayoutManagerWrapper(getLifecycleActivity()));
        ((RecyclerView) findCachedViewById(R.id.rvItems)).addItemDecoration(new SpacingItemDecoration(getLifecycleActivity(), R.dimen.margin_medium, R.dimen.margin_small, R.dimen.margin_small, false, 0, 48, null));
    }

    public final void setupPager() {
        ViewPager2 viewPager2 = (ViewPager2) findCachedViewById(R.id.viewPagerMasterclasses);
        Intrinsics.checkNotNullExpressionValue(viewPager2, "viewPagerMasterclasses");
        MasterclassAdapter masterclassAdapter = this.adapter;
        if (masterclassAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        viewPager2.setAdapter(masterclassAdapter);
        ViewPager2 viewPager22 = (ViewPager2) findCachedViewById(R.id.viewPagerMasterclasses);
        // Children are drawn outside the padding and outside their own bounds, so translated
        // neighbours stay visible. Up to three pages on each side stay attached, so they can be
        // translated.
        viewPager22.setClipToPadding(false);
        viewPager22.setClipChildren(false);
        viewPager22.setOffscreenPageLimit(3);
        // Offsets each page by one and a half of its right margin so neighbouring pages peek in
        ((ViewPager2) findCachedViewById(R.id.viewPagerMasterclasses)).setPageTransformer(new ViewPager2.PageTransformer() {
            @Override // androidx.viewpager2.widget.ViewPager2.PageTransformer
            public final void transformPage(View view, float f) {
                Intrinsics.checkNotNullParameter(view, "page");
                ViewPager2 viewPager23 = (ViewPager2) MasterclassesFragment.this.findCachedViewById(R.id.viewPagerMasterclasses);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = null;
                }
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams != null) {
                    int i = marginLayoutParams.rightMargin;
                    // Worked example: a rightMargin of 16 gives 16 + 8 = 24, so the page at
                    // position 1 moves by -24 and the page at -1 moves by +24. Halving uses
                    // integer division, so a margin of 15 gives 15 + 7 = 22.
                    float f2 = (-(i + (i / 2))) * f;
                    Intrinsics.checkNotNullExpressionValue(viewPager23, "viewPager");
                    // Orientation 0 is horizontal. In right-to-left layout direction the shift is
                    // mirrored; a vertical pager applies the same shift on Y instead.
                    if (viewPager23.getOrientation() == 0) {
                        if (ViewUtils.getLayoutDirection(viewPager23) == 1) {
                            view.setTranslationX(-f2);
                        } else {
                            view.setTranslationX(f2);
                        }
                    } else {
                        view.setTranslationY(f2);
                    }
                }
            }
        });
        // Playback is enabled only once per process, until the pager reports its first page change
        if (!isPagerInitialized) {
            isPagerInitialized = true;
            MasterclassAdapter masterclassAdapter2 = this.adapter;
            if (masterclassAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }
            // Playback starts enabled only for the first pager set up in the process.
            masterclassAdapter2.setPlaybackEnabled(true);
            ((ViewPager2) findCachedViewById(R.id.viewPagerMasterclasses)).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
                public void onPageSelected(int i) {
                    // The first selected page turns playback off and removes this callback, so it
                    // runs at most once. The null check covers a view that is already gone.
                    MasterclassesFragment.accessAdapter(MasterclassesFragment.this).setPlaybackEnabled(false);
                    ViewPager2 viewPager23 = (ViewPager2) MasterclassesFragment.this.findCachedViewById(R.id.viewPagerMasterclasses);
                    if (viewPager23 != null) {
                        viewPager23.unregisterOnPageChangeCallback(this);
                    }
                }
            });
        }
    }

    public final void observeViewModel() {
        // The view model comes from the base fragment's helper, and it is stored in viewModel only
        // after all four observers are attached.
        MasterclassViewModel masterclassViewModel = (MasterclassViewModel) BaseFragment.obtainViewModelWithDefaults(this, MasterclassViewModel.class, null, null, null, 14, null);
        masterclassViewModel.getPages().observe(getViewLifecycleOwner(), new Observer<PagedItems<Masterclass>>() {
            public final void onPagesChanged(PagedItems<Masterclass> pagedItems) {
                // Each new page set is handed to the adapter through submitData.
                MasterclassesFragment.accessAdapter(MasterclassesFragment.this).submitData(pagedItems);
            }

            @Override // androidx.lifecycle.Observer
            public void onChanged(PagedItems<Masterclass> pagedItems) {
                onPagesChanged(pagedItems);
            }
        });
        masterclassViewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer<RestResourceState>() {
            public final void onLoadingChanged(RestResourceState restResourceState) {
                // A null state is treated as not loading, so the progress indicator is hidden.
                if ((restResourceState != null) && restResourceState.isLoading()) {
                    MasterclassesFragment.this.showProgress();
                } else {
                    MasterclassesFragment.this.hideProgress();
                }
            }

            @Override // androidx.lifecycle.Observer
            public void onChanged(RestResourceState restResourceState) {
                onLoadingChanged(restResourceState);
            }
        });
        masterclassViewModel.getOpenedMasterclass().observe(getViewLifecycleOwner(), new Observer<Masterclass>() {
            public final void onMasterclassOpened(Masterclass masterclass) {
                // Progress is hidden before either outcome, and a null result counts as a failed
                // open.
                MasterclassesFragment.this.hideProgress();
                if (masterclass != null) {
                    FragmentActivity lifecycleActivity = MasterclassesFragment.this.getLifecycleActivity();
                    NotepadActivity.Companion companion = NotepadActivity.Companion;
                    FragmentActivity lifecycleActivity2 = MasterclassesFragment.this.getLifecycleActivity();
                    // If the fragment has no activity, nothing is started, but progress has
                    // already been hidden.
                    if (lifecycleActivity2 == null) {
                        return;
                    }
                    Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity ?: return@Observer");
                    // Starts the notepad screen with the masterclass tab as its source and the
                    // loaded masterclass as its content.
                    BattleMeIntent.startIntent(lifecycleActivity, NotepadActivity.Companion.createIntentDefault(companion, lifecycleActivity2, MasterclassesFragment.accessMasterclassTab(MasterclassesFragment.this), null, 0, null, null, false, 0, 0, null, null, false, false, null, null, masterclass, false, false, null, false, 1015804, null));
                } else if (ConnectivityUtils.isConnectedWithDefaults(false, 1, null)) {
                    ToastHelper.showToast(R.string.error_general);
                }
            }

            @Override // androidx.lifecycle.Observer
            public void onChanged(Masterclass masterclass) {
                onMasterclassOpened(masterclass);
            }
        });
        masterclassViewModel.getProgress().observe(getViewLifecycleOwner(), new Observer<ProgressPair<? extends Integer, ? extends Integer>>() {
            public final void onProgressChanged(ProgressPair<Integer, Integer> progressPair) {
                if (progressPair != null) {
                    // The percentage is second * 100 / first with integer division, and 0 when
                    // first is 0. For example, first 200 and second 50 give 25%, and first 3 and
                    // second 2 give 66%.
                    MasterclassesFragment.this.showCenterText((progressPair.getFirst().intValue() == 0 ? 0 : (progressPair.getSecond().intValue() * 100) / progressPair.getFirst().intValue()) + "%");
                }
            }

            @Override // androidx.lifecycle.Observer
            public void onChanged(ProgressPair<? extends Integer, ? extends Integer> progressPair) {
                onProgressChanged((ProgressPair<Integer, Integer>) progressPair);
            }
        });
        Unit unit = Unit.INSTANCE;
        this.viewModel = masterclassViewModel;
    }

    public final void dispatchOpenMasterclass(final Masterclass masterclass) {
        // With an active session, the user is asked first. The dialog's callback re-enters this
        // method, so the session check runs again when it fires.
        if (Session.Companion.isSessionActive()) {
            ContinueSessionDialogFragment.Companion companion = ContinueSessionDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
            ContinueSessionDialogFragment.Companion.showWithDefaults(companion, childFragmentManager, viewLifecycleOwner, this.masterclassTab, false, 0, 0, null, null, false, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    MasterclassesFragment.accessDispatchOpenMasterclass(MasterclassesFragment.this, masterclass);
                    return Unit.INSTANCE;
                }
            }, 504, null);
            return;
        }
        MasterclassViewModel masterclassViewModel = this.viewModel;
        if (masterclassViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Without an active session, the view model loads the item by uid. The result comes back
        // through the openedMasterclass observer, which starts the notepad screen.
        masterclassViewModel.requestMasterclass(masterclass.getUid(), masterclass);
    }
}
