/*
 * Shows a scrollable tab page of discovery sections, each hosted as a child fragment inside a
 * LinearLayout. observeViewModel runs from onCreateView: it gets the DiscoveryViewModel and
 * subscribes to its loading flag and its section list. Each section update goes through
 * renderSections, which adds a section fragment plus a divider for each new unique id and pushes
 * fresh data into fragments that already exist. Section fragments that attach later get their data
 * in onAttachFragment by matching unique ids against the view model's current list. Scroll
 * requests come from the arguments or from updateContent bundles and are resolved by type and
 * optional subtype to a child fragment. View lookups go through a per-view cache that
 * onDestroyView empties.
 */
package com.zenratra.battleme.section.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.search.SearchFragment;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionDividerFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseTabFragment;
import com.zenratra.battleme.v2.base.SinglePageFragment;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.ui.view.SearchView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AndroidUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DiscoveryViewModel;
import unnamed.ErrorUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

public final class DiscoveryFragment extends BaseTabFragment {

    /**
     * Holds the factory, the argument builder and access to the shared section height.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Computed once, on first access, by SectionHeightFunction and shared by every instance; read
     * through Companion.getSectionHeight.
     */
    public static final Lazy sectionHeight = LazyKt.lazy(SectionHeightFunction.INSTANCE);

    public DiscoveryFragment() {
    }

    /**
     * Assigned only at the end of observeViewModel, so it stays null until onCreateView has run;
     * visibility, refresh and child-attach callbacks all dereference it.
     */
    public DiscoveryViewModel mViewModel;

    // Views looked up by id, cached until the view is destroyed
    public HashMap _$_$_findCachedViewById;

    @Override
    public void clearCachedViews() {
        // Null until the first lookup, because findCachedView creates the map lazily.
        HashMap cache = _$_$_findCachedViewById;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onPageHidden() {
        // Passes the hidden event on to each child that is a SinglePageFragment; other children,
        // such as dividers, fail the instanceof check and are skipped.
        super.onPageHidden();

        FragmentManager childFragmentManager = this.getChildFragmentManager();

        Iterable<Fragment> fragments = childFragmentManager.getFragments();
        Iterator iterator = fragments.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Fragment fragment = (Fragment)element;
            SinglePageFragment page = (SinglePageFragment)(fragment instanceof SinglePageFragment ? fragment : null);
            if (page != null) {
                page.onPageHidden();
            }
        }

    }

    @Override
    public void onPageVisible(boolean hasShown) {
        super.onPageVisible(hasShown);
        DiscoveryViewModel viewModel = this.mViewModel;

        // Asks the view model to load sections on every visibility change, with the same arguments
        // whether or not the page has been shown before.
        DiscoveryViewModel.loadSections$default(viewModel, false, 1, null);
    }

    @Override
    public void showCenterText(String... textInCenter) {
        // Shows the swipe-refresh spinner instead of rendering the given text, and does nothing
        // while the fragment is not added and its views may be absent.
        if (!this.isAdded()) {
            
        } else {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.findCachedView(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void updateContent(Bundle bundle) {
        if (!this.isAdded()) {
        } else {
            // A null bundle yields null, which areEqual does not treat as true, so the page goes
            // back to the top only for an explicit true on a page already shown; the app bar
            // expands without animation and the content scrolls to 0,0.
            if (Intrinsics.areEqual(bundle != null ? bundle.getBoolean("EXTRA_SCROLL_TO_TOP", false): null, true) && this.hasShownPage()) {
                ((AppBarLayout)this.findCachedView(R.id.appBarLayout)).setExpanded(true, false);
                ((NestedScrollView)this.findCachedView(R.id.scrollViewContent)).scrollTo(0, 0);
            }

            // Runs even without the top flag; a bundle without a section key does nothing.
            this.scrollToSectionFromBundle(bundle);
        }
    }
    
    @Override
    public void hideProgress() {
        super.hideProgress();
        // Also stops the swipe-refresh spinner; the loading observer calls this whenever loading
        // is false or null.
        if (!this.isAdded()) {
            
        } else {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.findCachedView(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    
    @Override
    public View findCachedView(int viewId) {
        if (this._$_$_findCachedViewById == null) {
            this._$_$_findCachedViewById = new HashMap();
        }

        View view = (View)this._$_$_findCachedViewById.get(viewId);
        // If findViewById returns null, that null is stored, and the next call looks the view up
        // again because get returns null.
        if (view == null) {
            View rootView = this.getView();
            // Returns null without caching anything when the fragment has no view, that is, before
            // onCreateView or after onDestroyView.
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(viewId);
            this._$_$_findCachedViewById.put(viewId, view);
        }

        return view;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_discovery;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
    
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Children that attach before the view exists, or while the fragment is detached, get no
        // data here.
        if (this.getView() == null || !this.isAdded()) {
            
        } else {
            // Matches the child to data by unique id. With ids [a, b] and a child whose id is b,
            // the child receives section b; setSection receives null when the list is not loaded
            // or no id matches.
            if (childFragment instanceof DiscoverySectionBaseFragment) {
                DiscoveryViewModel viewModel = this.mViewModel;

                RestResource resource = (RestResource)viewModel.sections().getValue();
                Iterable sections = resource != null ? (List)resource.getData() : null;
                Object matchingSection = null;
                if (sections != null) {
                    Iterator iterator = sections.iterator();

                    while(iterator.hasNext()) {
                        Object element = iterator.next();
                        DiscoverySection section = (DiscoverySection)element;
                        if (Intrinsics.areEqual(section.getUniqueId(), ((DiscoverySectionBaseFragment)childFragment).getSectionUniqueId())) {
                            matchingSection = element;
                            break;
                        }
                    }
                }

                ((DiscoverySectionBaseFragment)childFragment).setSection((DiscoverySection)matchingSection);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observers use the view lifecycle owner, so they stop at onDestroyView and are
        // registered again for each new view.
        observeViewModel();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is destroyed keeps views of the old hierarchy from
        // being returned for the next one.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NestedScrollView scrollViewContent = (NestedScrollView)this.findCachedView(R.id.scrollViewContent);
        this.applyContentPadding((ViewGroup)scrollViewContent);
        this.setupListeners();
    }

    /**
     * Reserves bottom space the size of player_white_height; with clipToPadding off, content still
     * draws into that space while scrolling, and the last section can scroll clear of it.
     */
    public final void applyContentPadding(ViewGroup viewGroup) {
        viewGroup.setPadding(0,
                0,
                0,
                AndroidUtils.dimenPixels(R.dimen.player_white_height));
        viewGroup.setClipToPadding(false);
    }

    public final void hideIncludedProgress() {
        if (!this.isAdded()) {
        } else {
            View includedProgress = this.findCachedView(R.id.includedProgress);
            includedProgress.setVisibility(View.GONE);
        }
    }

    public final void setupListeners() {
        // Pull-to-refresh calls refresh(true); the spinner stops once the loading flag turns false
        // and hideProgress runs.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.findCachedView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                DiscoveryFragment.this.mViewModel.refresh(true);
            }
        });
        // Search is added, not replaced, into the parent's flContent container, so this fragment
        // stays beneath it; the "search" back stack entry lets Back remove it again.
        SearchView searchView = (SearchView)this.findCachedView(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentManager parentFragmentManager = DiscoveryFragment.this.getParentFragmentManager();
                FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                transaction.add(R.id.flContent, new SearchFragment(), Reflection.getOrCreateKotlinClass(SearchFragment.class).getSimpleName()).addToBackStack("search");
                transaction.commit();
            }
        });
    }

    public final void observeViewModel() {
        final DiscoveryViewModel viewModel = (DiscoveryViewModel)BaseFragment.obtainViewModel(this, DiscoveryViewModel.class, null, null, null, 14, null);
        Observer loadingObserver = new Observer() {
            public final void applyLoading(Boolean isLoading) {
                // A null value counts as not loading.
                if (Intrinsics.areEqual(isLoading, true)) {
                    DiscoveryFragment.this.showProgress();
                } else {
                    DiscoveryFragment.this.hideProgress();
                }

            }

            @Override
            public void onChanged(Object value) {
                this.applyLoading((Boolean)value);
            }
        };
        
        viewModel.isLoading().observe(this.getViewLifecycleOwner(), loadingObserver);
        
        viewModel.sections().observe(this.getViewLifecycleOwner(), new Observer() {
            public final void applySections(RestResource<? extends List<? extends DiscoverySection<?>>> resource) {
                boolean firstAttempt = false;
                if (resource != null) {
                    List sections = (List)resource.getData();
                    if (sections != null) {
                        // An empty container means nothing has been rendered for this view yet, so
                        // the arguments' scroll target applies only to the first render; the check
                        // has to come before renderSections, which adds children.
                        firstAttempt = ((LinearLayout)DiscoveryFragment.this.findCachedView(R.id.containerContent)).getChildCount() == 0;
                        DiscoveryFragment.this.renderSections(sections);
                        if (firstAttempt) {
                            // Apply the scroll arguments once the first sections are laid out
                            ((NestedScrollView)DiscoveryFragment.this.findCachedView(R.id.scrollViewContent)).post(new Runnable() {
                                @Override
                                public final void run() {
                                    DiscoveryFragment.this.scrollToSectionFromBundle(DiscoveryFragment.this.getArguments());
                                }
                            });
                        }
                    }
                }

                // Errors are handled separately from data, so one resource can render sections and
                // also show an error.
                if (((ErrorResponse)(resource != null ? (ErrorResponse)resource.getError(): null)) != null) {
                    ErrorUtils.show$default(resource.getError(), 0, 2, null);
                }

            }

            @Override
            public void onChanged(Object value) {
                this.applySections((RestResource)value);
            }
        });
        
        mViewModel = viewModel;
    }
    
    public final void scrollToSectionFromBundle(Bundle args) {
        // A missing key, or a name that resolves to UNKNOWN, ends here. For example,
        // createArgs(type, "sub") stores type.name() and "sub", which leads to
        // scrollToSection(type, "sub").
        String sectionName = args != null ? args.getString("EXTRA_DISCOVERY_SCROLL_TO_SECTION"): null;
        if (sectionName == null) {

        } else {
            DiscoverySectionType type = DiscoverySectionType.Companion.getTypeByNameSafe(sectionName);
            String subtype = null;
            if (type == DiscoverySectionType.UNKNOWN) {

            } else {
                subtype = args.getString("EXTRA_DISCOVERY_SCROLL_TO_SUBSECTION");
                this.scrollToSection(type, subtype);
            }
        }
    }

    public final void scrollToSection(DiscoverySectionType section, String subsection) {
        // The first matching child wins. A null subsection matches any subtype of the type. When
        // no child matches yet, for instance because section transactions are still pending,
        // nothing scrolls. The scroll itself is posted on the scroll view with a 40 ms delay.
        if (!this.isAdded()) {
            
        } else if (section == DiscoverySectionType.UNKNOWN) {
           
        } else {
            FragmentManager childFragmentManager = this.getChildFragmentManager();

            Iterable fragments = (Iterable)childFragmentManager.getFragments();
            Iterator iterator = fragments.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                Fragment fragment = (Fragment)element;
                if (fragment instanceof DiscoverySectionBaseFragment) {
                    if (((DiscoverySectionBaseFragment)fragment).getSectionType() == section && (subsection == null || Intrinsics.areEqual(((DiscoverySectionBaseFragment)fragment).getSectionSubtype(), subsection))) {
                        ((NestedScrollView)this.findCachedView(R.id.scrollViewContent)).postDelayed(new ScrollToSectionRunnable(fragment, this, section, subsection), 40L);
                        break;
                    }
                }
            }

        }
    }
    
    public final void showIncludedProgress() {
        if (!this.isAdded()) {
        } else {
            View includedProgress = this.findCachedView(R.id.includedProgress);
            includedProgress.setVisibility(View.VISIBLE);
        }
    }

    public final void renderSections(List<? extends DiscoverySection<?>> sections) {
        for(DiscoverySection<?> section : sections) {
            // Sections of UNKNOWN type, or with null or empty items, are skipped.
            if (section.getType() != DiscoverySectionType.UNKNOWN && section.getItems() != null && !((Collection)section.getItems()).isEmpty()) {
                String tag = section.getUniqueId();
                Fragment sectionFragment = this.getChildFragmentManager().findFragmentByTag(tag);
                DiscoverySectionBaseFragment sectionBaseFragment;
                // A new unique id gets one transaction that adds the section fragment, tagged with
                // the id, and a divider tagged "divider_" plus the id, so the container follows
                // the order in which sections first appear.
                if (sectionFragment == null) {
                    FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                    int containerId = R.id.containerContent;
                    LinearLayout containerContent = (LinearLayout)this.findCachedView(containerId);
                    transaction.add(containerContent.getId(), DiscoverySectionBaseFragment.FACTORY.newInstance(section.getType(), section.getSubtype(), section.getUniqueId()), tag);
                    containerContent = (LinearLayout)this.findCachedView(containerId);
                    transaction.add(containerContent.getId(), new DiscoverySectionDividerFragment(), "divider_" + tag).commit();
                } else if (sectionFragment instanceof DiscoverySectionBaseFragment) {
                    sectionBaseFragment = (DiscoverySectionBaseFragment)(sectionFragment instanceof DiscoverySectionBaseFragment ? sectionFragment : null);
                    if (sectionBaseFragment != null) {
                        sectionBaseFragment.setSection(section);
                    }
                }
            }
        }
    }
    
    public static final class Companion {
        
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        public final int getSectionHeight() {
            // The first call runs SectionHeightFunction; later calls return the stored value.
            return ((Number)DiscoveryFragment.sectionHeight.getValue()).intValue();
        }
        
        /**
         * The arguments are read later, when the sections observer does its first render.
         */
        public final DiscoveryFragment newInstance(Bundle args) {
            DiscoveryFragment fragment = new DiscoveryFragment();
            fragment.setArguments(args);
            return fragment;
        }
        
        /**
         * Either value may be null, in which case its key is left out; the section is stored by
         * enum name and read back through getTypeByNameSafe.
         */
        public final Bundle createArgs(DiscoverySectionType section, String subsection) {
            Bundle bundle = new Bundle();
            if (section != null) {
                bundle.putString("EXTRA_DISCOVERY_SCROLL_TO_SECTION", section.name());
            }

            if (subsection != null) {
                bundle.putString("EXTRA_DISCOVERY_SCROLL_TO_SUBSECTION", subsection);
            }

            return bundle;
        }
    }
}
