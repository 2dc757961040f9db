/*
 * Provides the shared base for the tab pages of the top charts: each page inflates one list
 * layout, builds a TopSectionAdapter for its section, and binds it to a TopSectionViewModel
 * created lazily from the fragment arguments. The nested Factory picks a concrete subclass for a
 * TopSection and writes the section name, the optional start filter name and the track-selection
 * flag into the arguments, which three lazy delegates later read back. View model LiveData for
 * items, refresh state, loading state and scroll position flows into the adapter and the swipe
 * layout. Clicks flow back through handleItemSelection, which toggles playback, or openItem, which
 * starts a profile or crew screen. In track-selection mode a select action returns the picked item
 * to the calling activity and finishes it.
 */
package com.zenratra.battleme.section.top.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.crew.CrewActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.top.TopFragment;
import com.zenratra.battleme.section.top.section.beat.BeatTopFragment;
import com.zenratra.battleme.section.top.section.crew.CrewTopFragment;
import com.zenratra.battleme.section.top.section.feed.FeedTopFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResourceState;
import com.zenratra.battleme.v2.model.top.TopFilter;
import com.zenratra.battleme.v2.model.top.TopItem;
import com.zenratra.battleme.v2.model.top.TopSection;
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.HashMap;

import unnamed.ActiveTimeTracker;
import unnamed.AppConfig;
import kotlin.Lazy;
import unnamed.BeatItemListener;
import unnamed.ContinueHelper;
import kotlin.collections.CollectionsKt;
import unnamed.ItemClickListener;
import unnamed.ItemSpacingDecoration;
import unnamed.ItemsResource;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PlaybackStartSection;
import kotlin.Unit;
import unnamed.TopSectionAdapter;
import unnamed.TopSectionSource;
import unnamed.TopSectionViewModel;
import kotlin.jvm.internal.Lambda;

public abstract class BaseTopSectionFragment<T extends TopItem<?>> extends BillingFragment {

    /**
     * Single shared instance, so callers write BaseTopSectionFragment.Factory.createFragment(...).
     */
    public static final Factory Factory = new Factory(null);
    /**
     * Assigned in setupRecyclerView. That method calls getSectionType, which creates the view
     * model and its observers before this field is set, so observers firing early find it null;
     * every use checks for null.
     */
    public TopSectionAdapter adapter;
    /**
     * Fallback start filter, used by onPageVisible only when the arguments carry no start filter;
     * reached through the overridable getStartFilter.
     */
    public TopFilter startFilter;
    /**
     * Maps view id to View, filled lazily by getCachedView and emptied in onDestroyView so no
     * lookup outlives the view hierarchy it came from.
     */
    public HashMap viewCache;
    /**
     * Each delegate computes its value once, on first access, from the arguments Bundle that
     * Factory.createFragment sets; the arguments must be in place before the first read or the
     * default is locked in.
     */
    public final Lazy argStartFilter$delegate = LazyKt.lazy(new StartFilterProvider());
    public final Lazy trackSelectionFlag$delegate = LazyKt.lazy(new TrackSelectionProvider());
    /**
     * First access has side effects: createViewModel registers four observers on the hosting
     * activity.
     */
    public final Lazy viewModel$delegate = LazyKt.lazy(new ViewModelProvider2());

    /**
     * Static bridges so the anonymous listeners and lazy providers below reach instance members;
     * in this class fetchViewModel is called only from ViewModelProvider2, so through the lazy
     * delegate it runs once.
     */
    public static final TopSectionViewModel fetchViewModel(BaseTopSectionFragment fragment) {
        return fragment.createViewModel();
    }

    public static final TopSectionAdapter getAdapter(BaseTopSectionFragment fragment) {
        return fragment.adapter;
    }

    public static final TopSectionViewModel getViewModel(BaseTopSectionFragment fragment) {
        return fragment.getViewModelInstance();
    }

    public static final boolean shouldHandleItemSelection(BaseTopSectionFragment fragment, TopItem item) {
        return fragment.handleItemSelection(item);
    }

    public static final void dispatchItemClick(BaseTopSectionFragment fragment, TopItem item) {
        fragment.openItem(item);
    }

    public static final void dispatchItems(BaseTopSectionFragment fragment, ItemsResource o1) {
        fragment.updateItems(o1);
    }

    /**
     * Empties the map but keeps it, so getCachedView refills it for the next view.
     */
    @Override
    public void clearCachedViews() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the wrapped item to the calling activity as EXTRA_SELECTED_ITEM with result code -1
     * (Activity.RESULT_OK), then finishes that activity. A null item or a payload that is not
     * Parcelable is ignored entirely: no result is set and the activity stays open. The view
     * argument is not read.
     */
    public void setResultAndFinish(View view, TopItem<?> item) {
        Object none = null;
        Object item1;
        if (item != null) {
            item1 = item.getItem();
        } else {
            item1 = null;
        }
        // The instanceof test is false for null, so a null payload also lands on none.
        Parcelable parcelable = (Parcelable) (item1 instanceof Parcelable ? item1 : none);
        if (parcelable != null) {
            Activity lifecycleActivity = getLifecycleActivity();
            if (lifecycleActivity != null) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_SELECTED_ITEM", parcelable);
                Unit unit = Unit.INSTANCE;
                lifecycleActivity.setResult(-1, intent);
            }
            // Finishing sits inside the Parcelable check, so a result is always set before the
            // activity closes.
            Activity lifecycleActivity1 = getLifecycleActivity();
            if (lifecycleActivity1 != null) {
                lifecycleActivity1.finish();
            }
        }
    }

    public final void applyQuery(String newQuery) {
        // The query must not be null; it is forwarded to the view model's search with false as its
        // flag.
        Intrinsics.checkNotNullParameter(newQuery, "newQuery");
        TopSectionViewModel.search(getViewModelInstance(), newQuery, false, 2, null);
    }

    /**
     * Does nothing when the id is null or the fragment has no activity; otherwise starts
     * ProfileActivity for that id, passing the user object and false for both flags.
     */
    public final void openProfile(Integer integer, User user) {
        if (integer != null) {
            integer.intValue();
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            ProfileActivity.Companion factory = ProfileActivity.COMPANION;
            FragmentActivity lifecycleActivity1 = getLifecycleActivity();
            if (lifecycleActivity1 != null) {
                Intrinsics.checkNotNullExpressionValue(lifecycleActivity1, "activity ?: return");
                BattleMeIntent.startIntent(lifecycleActivity, ProfileActivity.createIntent(lifecycleActivity1, integer, user, false, false));
            }
        }
    }

    /**
     * Opens a detail screen for users and crews only; any other payload, or a null item, is
     * ignored. The click listeners call it only after handleItemSelection returned false, that is
     * for items that are not playable.
     */
    public final void openItem(TopItem<?> item) {
        Object item1;
        if (item != null) {
            item1 = item.getItem();
        } else {
            item1 = null;
        }
        if (item1 instanceof User) {
            User user = (User) item1;
            openProfile(user.getUserId(), user);
        } else if (item1 instanceof Crew) {
            // The crew is identified by its uid; the remaining intent parameter takes its default.
            String uid = ((Crew) item1).getUid();
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            CrewActivity.Companion companion = CrewActivity.Companion;
            FragmentActivity lifecycleActivity1 = getLifecycleActivity();
            if (lifecycleActivity1 != null) {
                Intrinsics.checkNotNullExpressionValue(lifecycleActivity1, "activity ?: return");
                BattleMeIntent.startIntent(lifecycleActivity, CrewActivity.Companion.createIntent$default(companion, lifecycleActivity1, uid, null, 4, null));
            }
        }
    }

    /**
     * Starts playback of the payload through AppConfig, tagging tracks and battles with the TOPS
     * start section. The three type checks are independent; a payload that is none of Beat, Track
     * or Battle plays nothing. Unlike openItem, item must not be null.
     */
    public final void playItem(TopItem<?> item) {
        Object item1 = item.getItem();
        boolean z = item1 instanceof Beat;
        Object none = null;
        Beat beat = (Beat) (!z ? null : item1);
        if (beat != null) {
            AppConfig.INSTANCE.playBeat(beat);
        }
        Object item2 = item.getItem();
        Track track = (Track) (!(item2 instanceof Track) ? null : item2);
        if (track != null) {
            AppConfig.playTrack$default(AppConfig.INSTANCE, track, PlaybackStartSection.TOPS, false, 0L, 12, null);
        }
        Object item3 = item.getItem();
        Battle battle = (Battle) (item3 instanceof Battle ? item3 : none);
        if (battle != null) {
            AppConfig.playBattle$default(AppConfig.INSTANCE, battle, PlaybackStartSection.TOPS, 0, false, 12, null);
        }
    }

    /**
     * Items arriving before setupRecyclerView has created the adapter are dropped, not queued.
     */
    public final void updateItems(ItemsResource<TopItem<?>> items) {
        TopSectionAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * A null filter is ignored, leaving the view model's current filter in place.
     */
    public final void selectFilter(TopFilter filter) {
        if (filter != null) {
            getViewModelInstance().setFilter(filter);
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // Ends active-time tracking for this section; onPageVisible starts it again.
        ActiveTimeTracker.INSTANCE.trackSection(false, getSectionType());
    }

    /**
     * When z is true, a start filter is pushed into the filter LiveData, but only if the view
     * model's filter list contains it. Example: an argument filter that this section does not
     * offer applies nothing, and because of the else-if the fragment's own startFilter is not
     * tried as a fallback. The parent TopFragment is told about the selection and tracking starts
     * whatever z is.
     */
    @Override
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        if (z) {
            // The filter passed in the arguments wins over the section's own start filter
            if (getArgStartFilter() != null) {
                if (CollectionsKt.contains(getViewModelInstance().getFilters(), getArgStartFilter())) {
                    getViewModelInstance().getFilterLiveData().setValue(getArgStartFilter());
                }
            } else if (getStartFilter() != null && CollectionsKt.contains(getViewModelInstance().getFilters(), getStartFilter())) {
                getViewModelInstance().getFilterLiveData().setValue(getStartFilter());
            }
        }
        Fragment parentFragment = getParentFragment();
        // Only a TopFragment parent is notified; other parents or none are skipped.
        TopFragment fragment = (TopFragment) (!(parentFragment instanceof TopFragment) ? null : parentFragment);
        if (fragment != null) {
            fragment.onSectionSelected(this);
        }
        ActiveTimeTracker.INSTANCE.trackSection(true, getSectionType());
    }

    @Override
    public boolean showsOptionsMenu() {
        // Top section pages contribute no options menu.
        return false;
    }

    @Override
    public void onPlaybackStart(PlaybackItem item) {
        super.onPlaybackStart(item);
        if (item != null) {
            Object innerItem = item.getInnerItem();
            if (innerItem != null) {
                TopSectionAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.updateItemState(innerItem, true);
                }
            }
        }
    }

    @Override
    public void onPlaybackPause(PlaybackItem item) {
        super.onPlaybackPause(item);
        if (item != null) {
            Object innerItem = item.getInnerItem();
            if (innerItem != null) {
                TopSectionAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.updateItemState(innerItem, true);
                }
            }
        }
    }

    @Override
    public void onPlaybackStop(PlaybackItem item) {
        super.onPlaybackStop(item);
        if (item != null) {
            Object innerItem = item.getInnerItem();
            if (innerItem != null) {
                TopSectionAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.updateItemState(innerItem, true);
                }
            }
        }
    }

    @Override
    public void onPlaybackComplete(PlaybackItem item) {
        super.onPlaybackComplete(item);
        if (item != null) {
            Object innerItem = item.getInnerItem();
            if (innerItem != null) {
                TopSectionAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.updateItemState(innerItem, true);
                }
            }
        }
    }

    @Override
    public void onPlaybackError(PlaybackItem item) {
        super.onPlaybackError(item);
        if (item != null) {
            Object innerItem = item.getInnerItem();
            if (innerItem != null) {
                TopSectionAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.updateItemState(innerItem, true);
                }
            }
        }
    }

    @Override
    public void onPlaybackSeek(PlaybackItem item) {
        super.onPlaybackSeek(item);
        if (item != null) {
            Object innerItem = item.getInnerItem();
            if (innerItem != null) {
                TopSectionAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.updateItemState(innerItem, true);
                }
            }
        }
    }

    /**
     * Looks up a child view by id, caching the result per id. Returns null while the fragment has
     * no view. A miss from findViewById is stored as null, and since a null entry reads as absent
     * it is searched again on the next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) hashMap.get(Integer.valueOf(id));
        if (view == null) {
            View view1 = getView();
            if (view1 == null) {
                return null;
            }
            view = view1.findViewById(id);
            hashMap.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, group, bundle);
        return inflater.inflate(R.layout.fragment_top_section, group, false);
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after the view is torn down so the next view hierarchy never
        // receives stale views.
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Recycler setup must come after super and after the view exists, because getCachedView
        // depends on getView.
        super.onViewCreated(view, bundle);
        setupRecyclerView(bundle);
    }

    /**
     * Builds the data source handed to the view model; subclasses may override it to supply a
     * section-specific source.
     */
    public TopSectionSource<T> createAdapter(TopSection section) {
        Intrinsics.checkNotNullParameter(section, "section");
        return new TopSectionSource<>(section);
    }

    /**
     * Builds the view model for the section named in ARG_SECTION, with getSectionSafe resolving a
     * missing or unknown name, and registers four observers bound to the activity's lifecycle
     * rather than the fragment's view. If the fragment has no activity at that moment, the view
     * model is returned with no observers, and because the lazy delegate caches it they are never
     * added later.
     */
    public final TopSectionViewModel createViewModel() {
        TopSection.Companion companion = TopSection.Companion;
        Bundle arguments = getArguments();
        String s = arguments != null ? arguments.getString("ARG_SECTION") : null;
        Class<TopSectionViewModel> viewModelClass = TopSectionViewModel.class;
        TopSection sectionSafe = companion.getSectionSafe(s);
        TopSectionViewModel z = TopSectionViewModel.provide(this, new TopSectionViewModel.Args(sectionSafe, createAdapter(sectionSafe)));
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: return@apply");
            // New item lists go to updateItems and so to the adapter.
            z.getItemsLiveData().observe(lifecycleActivity, new Observer() {
                public final void onItemsUpdated(ItemsResource<TopItem<?>> items) {
                    BaseTopSectionFragment.dispatchItems(BaseTopSectionFragment.this, items);
                }

                @Override
                public void onChanged(Object o) {
                    onItemsUpdated((ItemsResource) o);
                }
            });
            z.getRefreshState().observe(lifecycleActivity, new Observer() {
                public final void onRefreshStateChanged(RestResourceState state) {
                    // The observer lives as long as the activity, so it can fire while this
                    // fragment has no view; without this guard getCachedView would return null and
                    // the cast layout would fail the not-null check.
                    if (BaseTopSectionFragment.this.isAdded() && BaseTopSectionFragment.this.getView() != null) {
                        SwipeRefreshLayout layout = (SwipeRefreshLayout) BaseTopSectionFragment.this.getCachedView(R.id.swipeRefreshLayout);
                        Intrinsics.checkNotNullExpressionValue(layout, "swipeRefreshLayout");
                        // The spinner shows only while the state equals LOADING; any other state
                        // hides it.
                        layout.setRefreshing(Intrinsics.areEqual(state, RestResourceState.Companion.getLOADING()));
                    }
                }

                @Override
                public void onChanged(Object o) {
                    onRefreshStateChanged((RestResourceState) o);
                }
            });
            z.getLoadingState().observe(lifecycleActivity, new Observer() {
                public final void onLoadingStateChanged(RestResourceState state) {
                    TopSectionAdapter adapter = BaseTopSectionFragment.getAdapter(BaseTopSectionFragment.this);
                    if (adapter != null) {
                        // Feeds the loading flag to the adapter; skipped until the adapter exists.
                        adapter.setLoading(Intrinsics.areEqual(state, RestResourceState.Companion.getLOADING()));
                    }
                }

                @Override
                public void onChanged(Object o) {
                    onLoadingStateChanged((RestResourceState) o);
                }
            });
            z.getScrollPosition().observe(lifecycleActivity, new Observer() {
                public final void onScrollPositionChanged(Long position) {
                    TopSectionAdapter adapter = BaseTopSectionFragment.getAdapter(BaseTopSectionFragment.this);
                    // Null positions are ignored, keeping the adapter's previous position.
                    if (adapter != null && position != null) {
                        adapter.setScrollPosition(position);
                    }
                }

                @Override
                public void onChanged(Object o) {
                    onScrollPositionChanged((Long) o);
                }
            });
        }
        return z;
    }

    /**
     * Subclasses may override to supply their own default start filter.
     */
    public TopFilter getStartFilter() {
        return this.startFilter;
    }

    /**
     * Null until something sets the filter LiveData.
     */
    public final TopFilter getCurrentFilter() {
        return (TopFilter) getViewModelInstance().getFilterLiveData().getValue();
    }

    public final TopSectionViewModel getViewModelInstance() {
        // The first call runs createViewModel; later calls return the same instance.
        return (TopSectionViewModel) viewModel$delegate.getValue();
    }

    public final TopSection getSectionType() {
        // The section comes from the view model, so calling this creates the view model if it does
        // not exist yet.
        return getViewModelInstance().getSection();
    }

    public final TopFilter getArgStartFilter() {
        return (TopFilter) argStartFilter$delegate.getValue();
    }

    // Toggles playback for playable items; returns false for items that are not playable
    public final boolean handleItemSelection(TopItem<?> item) {
        // A null item fails all three checks and returns false, so the dereferences below always
        // see a non-null item.
        if (!((item != null ? item.getItem() : null) instanceof Beat)
                && !((item != null ? item.getItem() : null) instanceof Track)
                && !((item != null ? item.getItem() : null) instanceof Battle)) {
            return false;
        }
        // Casts that do not match the payload's type become null. If the payload is already the
        // player's current item, playback toggles between pause and resume; otherwise playItem
        // starts it.
        AppConfig appConfig = AppConfig.INSTANCE;
        Object item1 = item.getItem();
        Track track = (Track) (!(item1 instanceof Track) ? null : item1);
        Object item2 = item.getItem();
        Battle battle = (Battle) (!(item2 instanceof Battle) ? null : item2);
        Object item3 = item.getItem();
        if (appConfig.isCurrentItem(track, battle, (Beat) (!(item3 instanceof Beat) ? null : item3))) {
            if (appConfig.isPlaying()) {
                AppConfig.pausePlayback$default(appConfig, false, 1, null);
            } else {
                AppConfig.resumePlayback$default(appConfig, false, 0L, 3, null);
            }
        } else {
            playItem(item);
        }
        // The adapter hears of the selection in both cases; returning true tells the click
        // listener not to fall through to openItem.
        TopSectionAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.onItemSelected(item);
        }
        return true;
    }

    /**
     * Sets up the list with a linear layout manager, a new adapter with its listeners, spacing
     * decoration and pull-to-refresh; it requires the inflated view.
     */
    public final void setupRecyclerView(Bundle bundle) {
        int rvTopItems = R.id.rvTopItems;
        Object cachedView = ((RecyclerViewWithEmptyView) getCachedView(rvTopItems));
        Intrinsics.checkNotNullExpressionValue(cachedView, "rvTopItems");
        ((RecyclerView) cachedView).setLayoutManager(new LinearLayoutManagerWrapper(getLifecycleActivity()));
        // The track-selection flag from the arguments is passed to the adapter; the remaining
        // constructor parameter keeps its default.
        TopSectionAdapter adapter = new TopSectionAdapter(getSectionType(), isTrackSelection(), null, 4, null);
        // Both click variants behave the same: playable items toggle playback, everything else
        // goes to openItem. The view argument is ignored.
        adapter.setItemClickListener(new ItemClickListener<TopItem<?>>() {
            @Override
            public void onItemClick(TopItem<?> item) {
                Intrinsics.checkNotNullParameter(item, "item");
                if (!BaseTopSectionFragment.shouldHandleItemSelection(BaseTopSectionFragment.this, item)) {
                    BaseTopSectionFragment.dispatchItemClick(BaseTopSectionFragment.this, item);
                }
            }

            @Override
            public void onItemClickWithView(View view, TopItem<?> item) {
                if (!BaseTopSectionFragment.shouldHandleItemSelection(BaseTopSectionFragment.this, item)) {
                    BaseTopSectionFragment.dispatchItemClick(BaseTopSectionFragment.this, item);
                }
            }

        });
        // Long clicks go to onItemLongClick, an empty hook that subclasses can override.
        adapter.setItemLongClickListener(new BeatItemListener() {
            public final void invokeItemAction(View view, TopItem<?> item) {
                BaseTopSectionFragment.this.onItemLongClick(view, item);
            }

            @Override
            public void onItemClick(View view, Object o) {
                invokeItemAction(view, (TopItem<?>) o);
            }
        });
        // The select action returns the item to the calling activity through setResultAndFinish.
        adapter.setItemSelectListener(new BeatItemListener() {
            public final void invokeItemAction(View view, TopItem<?> item) {
                BaseTopSectionFragment.this.setResultAndFinish(view, item);
            }

            @Override
            public void onItemClick(View view, Object o) {
                invokeItemAction(view, (TopItem<?>) o);
            }
        });
        Unit unit = Unit.INSTANCE;
        // The field is assigned only once all listeners are attached; the observers registered
        // earlier tolerate the null before this point.
        this.adapter = adapter;
        Object cachedView2 = ((RecyclerViewWithEmptyView) getCachedView(rvTopItems));
        Intrinsics.checkNotNullExpressionValue(cachedView2, "rvTopItems");
        ((RecyclerView) cachedView2).setAdapter(this.adapter);
        ((RecyclerViewWithEmptyView) getCachedView(rvTopItems)).addItemDecoration(new ItemSpacingDecoration(getLifecycleActivity(), R.dimen.margin_medium, R.dimen.margin_small, R.dimen.margin_small, false, 0, 48, null));
        ((SwipeRefreshLayout) getCachedView(R.id.swipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                ((RecyclerViewWithEmptyView) BaseTopSectionFragment.this.getCachedView(R.id.rvTopItems)).scrollToPosition(0);
                BaseTopSectionFragment.getViewModel(BaseTopSectionFragment.this).refresh();
            }
        });
    }

    public final boolean isTrackSelection() {
        // Unboxes the lazily read flag; it is false when no arguments were set.
        return ((Boolean) trackSelectionFlag$delegate.getValue()).booleanValue();
    }

    /**
     * No action by default.
     */
    public void onItemLongClick(View view, TopItem<?> item) {
    }

    /**
     * Creates configured section fragments; the arguments it writes are the only source for the
     * lazy delegates and createViewModel.
     */
    public static final class Factory {
        public Factory() {
        }

        /**
         * Used by the static Factory field; the argument is ignored.
         */
        public Factory(DefaultConstructorMarker jj) {
            this();
        }

        /**
         * Maps BEAT to BeatTopFragment, CREW to CrewTopFragment and the seven other listed
         * sections to FeedTopFragment; any other value throws IllegalArgumentException. Section
         * and filter are stored by enum name so they can be parsed back. A null filter stores a
         * null string, which StartFilterProvider passes on to getSafe.
         */
        public final BaseFragment createFragment(TopSection section, TopFilter filter, boolean z) {
            Intrinsics.checkNotNullParameter(section, "section");
            BaseTopSectionFragment fragment;
            switch (section) {
                case BEAT:
                    fragment = new BeatTopFragment();
                    break;
                case BENJI:
                case ARTIST:
                case ROOKIE:
                case BATTLER:
                case TRACK:
                case BATTLE:
                case JUDGE:
                    fragment = new FeedTopFragment();
                    break;
                case CREW:
                    fragment = new CrewTopFragment();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown top section: " + section);
            }
            Bundle bundle = new Bundle();
            bundle.putString("ARG_SECTION", section.name());
            bundle.putString("ARG_START_FILTER", filter != null ? filter.name() : null);
            bundle.putBoolean("ARG_IS_TRACK_SELECTION", z);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Resolves ARG_START_FILTER through TopFilter.getSafe; a null string is passed when the
     * fragment has no arguments or no filter was given.
     */
    private final class StartFilterProvider extends Lambda<TopFilter> implements Function0<TopFilter> {
        public StartFilterProvider() {
            super(0);
        }

        @Override
        public final TopFilter invoke() {
            TopFilter.Companion companion = TopFilter.Companion;
            Bundle arguments = BaseTopSectionFragment.this.getArguments();
            return companion.getSafe(arguments != null ? arguments.getString("ARG_START_FILTER") : null);
        }
    }

    /**
     * Yields false when there are no arguments or the key is missing, since getBoolean defaults to
     * false.
     */
    private final class TrackSelectionProvider extends Lambda<Boolean> implements Function0<Boolean> {

        public TrackSelectionProvider() {
            super(0);
        }

        @Override
        public final Boolean invoke() {
            Bundle arguments = BaseTopSectionFragment.this.getArguments();
            return arguments != null && arguments.getBoolean("ARG_IS_TRACK_SELECTION");
        }
    }

    /**
     * Backs the viewModel delegate, so createViewModel runs on first access and its result is
     * cached.
     */
    private final class ViewModelProvider2 extends Lambda<TopSectionViewModel> implements Function0<TopSectionViewModel> {

        public ViewModelProvider2() {
            super(0);
        }

        @Override
        public final TopSectionViewModel invoke() {
            return BaseTopSectionFragment.fetchViewModel(BaseTopSectionFragment.this);
        }
    }
}
