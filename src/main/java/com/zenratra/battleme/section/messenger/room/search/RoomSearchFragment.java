/*
 * Shows a searchable list of messenger rooms and opens a room's message screen when one is tapped.
 * onCreateView obtains and observes the view model before inflating the layout, and onViewCreated
 * then sets up the toolbar, list and search field. Typed text is trimmed and debounced on a lazily
 * created main-thread handler, so only the last change within 500 ms reaches the view model. The
 * page becoming visible also triggers a search. Pending searches and cached views are dropped in
 * onDestroyView.
 */
package com.zenratra.battleme.section.messenger.room.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.messenger.firestore.Room;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import unnamed.OnListItemClickListener;
import unnamed.RoomSearchAdapter;
import unnamed.RoomSearchViewModel;

public final class RoomSearchFragment extends BaseFragment {

    /**
     * Holds the last trimmed search text. scheduleSearch compares its length with the new text,
     * and the delayed search reads it only when it runs.
     */
    public String query = "";
    /**
     * Resolved on the first getHandler call through MainHandlerProvider, so each fragment has one
     * main-looper handler whose queued searches can all be cancelled at once.
     */
    public final Lazy<Handler> mainHandler;
    public RoomSearchViewModel viewModel;
    public RoomSearchAdapter adapter;

    /**
     * Views looked up by id in the current fragment view. It is cleared in onDestroyView, so a
     * recreated view never gets stale entries.
     */
    public HashMap<Integer, View> viewCache;

    public static final Companion Companion = new Companion(null);

    public final Handler getHandler() {
        return this.mainHandler.getValue();
    }


    @Override
    public void clearCachedViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }


    @Override
    public void onPageVisible(final boolean b) {
        super.onPageVisible(b);
        if (b) {
            // Mask 15 marks all four leading parameters as defaulted, so no query is passed and
            // the view model's own defaults apply.
            RoomSearchViewModel.search$default(this.viewModel, null, false, false, null, 15, null);
        }
    }

    /**
     * While the fragment has no view, this returns null without caching, so a later call retries.
     * An id that is not found is cached as null and looked up again each time.
     */
    public View findCachedView(final int n) {
        if (this.viewCache == null){
            viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(n);
        if (view == null) {
            final View view2 = this.getView();
            if (view2 == null) {
                return null;
            }

            view = view2.findViewById(n);
            viewCache.put(n, view);
        }
        return view;
    }

    public RoomSearchFragment() {
        super();
        this.mainHandler = LazyKt.lazy(MainHandlerProvider.instance);
    }



    /**
     * Builds the adapter with its click handler, then gives the list a linear layout manager, the
     * adapter, and the text view shown when the list is empty.
     */
    public final void setupRecyclerView() {
        final RoomSearchAdapter adapter = new RoomSearchAdapter();
        adapter.setOnItemClickListener(new OnListItemClickListener<Room>() {
            @Override
            public void onItemClick(final View view, final Room item) {
                final FragmentActivity parentActivity = RoomSearchFragment.this.getLifecycleActivity();
                final RoomMessagesActivity.Launcher launcher = RoomMessagesActivity.launcher;
                final FragmentActivity activity = RoomSearchFragment.this.getLifecycleActivity();

                    if (activity != null) {
                        // Mask 12 defaults the two trailing optional arguments, so the intent
                        // carries only the room id. Nothing starts if the fragment has no
                        // activity.
                        final Intent intent = RoomMessagesActivity.Launcher.createIntentDefault(launcher, activity, item.getId(), null, null, 12, null);
                        BattleMeIntent.startIntent(parentActivity, intent);
                    }
            }
        });
        Unit instance = Unit.INSTANCE;
        this.adapter = adapter;
        ((TextView)this.findCachedView(R.id.tvEmptyView)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_messenger_room_empty, 0, 0);
        final  RecyclerViewWithEmptyView rvItems;

            rvItems =(RecyclerViewWithEmptyView) this.findCachedView(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManagerWrapper(getLifecycleActivity()));
        RecyclerViewWithEmptyView rvItems1 =
                (RecyclerViewWithEmptyView) findCachedView(R.id.rvItems);
            RoomSearchAdapter roomSearchAdapter = this.adapter;

            rvItems1.setAdapter(roomSearchAdapter);
            RecyclerViewWithEmptyView rvItems12 =
                    (RecyclerViewWithEmptyView) this.findCachedView(R.id.rvItems);
           rvItems12.setEmptyView((TextView) this.findCachedView(R.id.tvEmptyView));

    }

    /**
     * Runs from onViewCreated once the layout exists. The toolbar is installed only when the host
     * is a BaseActivity, and the list is built before the text listener is attached.
     */
    public final void setupSearchView() {
        //fragment --> activity
        FragmentActivity parentActivity = getLifecycleActivity();
        if (parentActivity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) parentActivity;
            baseActivity.setSupportActionBar((Toolbar) baseActivity.findViewCached(R.id.toolbar));
            final ActionBar actionBar = baseActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.activity_title_room_search);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        setupRecyclerView();
        final SearchView searchView = (SearchView) this.findCachedView(R.id.searchView);
        searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s) {

                // Each keystroke reschedules the search. Returning false from both callbacks
                // leaves SearchView's default handling in place.
                RoomSearchFragment.this.scheduleSearch(s);
                return false;

            }
        });
    }

    public final void observeViewModel() {
        // Mask 14 leaves every optional argument after the class at its default.
        final RoomSearchViewModel viewModel = (RoomSearchViewModel) BaseFragment.obtainViewModel(this, RoomSearchViewModel.class, null, null, null, 14, null);
        viewModel.getRooms().observe(this.getViewLifecycleOwner(), new Observer<List<? extends Room>>() {
            @Override
            public void onChanged(final List<? extends Room> t) {
                final RecyclerViewWithEmptyView rvItems = (RecyclerViewWithEmptyView) findCachedView(R.id.rvItems);
                final RecyclerView.LayoutManager layoutManager = rvItems.getLayoutManager();
                int atTop;
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) ((layoutManager instanceof LinearLayoutManager) ? layoutManager : null);
                // Checked before the items are replaced: only a list already showing its first row
                // is pulled back to the top, so a user who has scrolled down keeps their place.
                if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() == 0) {

                    atTop = 1;
                } else {
                    atTop = 0;
                }
                getAdapter(RoomSearchFragment.this).setItems(t);
                // keep the list at the top when new results arrive
                if (atTop!=0) {
                    RecyclerViewWithEmptyView rvItems1 =
                            (RecyclerViewWithEmptyView) findCachedView(R.id.rvItems);


                    // The 20 ms delay lets the adapter update settle before scrolling. The view is
                    // looked up again because after onDestroyView findCachedView returns null.
                    rvItems1.postDelayed( new Runnable() {
                        public final void run() {
                            RecyclerView rvItems = (RecyclerViewWithEmptyView) findCachedView(R.id.rvItems);
                            if (rvItems!=null) {
                                rvItems.scrollToPosition(0);
                            }
                        }
                    }, 20L);

                }

            }
        });

        viewModel.getLoading().observe(this.getViewLifecycleOwner(), (Observer<Boolean>)(new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean t) {
                // A true loading value calls showCenterText and a false one calls hideProgress;
                // both are inherited from BaseFragment.
                if (t) {
                    showCenterText();
                } else {
                    hideProgress();
                }
            }
        }));


        Unit aUnit = Unit.INSTANCE;
        this.viewModel = viewModel;
    }


    /**
     * Debounces typing: trims the text, stores it as the query and replaces any pending search
     * with one that runs 500 ms later. Example: with query "ab", new text "  " trims to empty, so
     * query becomes "" and, since 0 < 2, an empty search is scheduled. With query already "", the
     * same text returns early and leaves any pending search alone.
     */
    public final void scheduleSearch(final String s) {
        final String trim = StringsKt.trim((CharSequence) s).toString();
        final int length = this.query.length();
        final int length2 = trim.length();
        if (length2 < 1) {
            this.query = "";
            // the query was already empty, nothing to search again
            if (length2 >= length) {
                return;
            }
        } else {
            this.query = trim;
        }
        // debounce: search 500 ms after the last change
        this.getHandler().removeCallbacksAndMessages(null);
        // isAdded is checked both when posting and when the callback runs, since the fragment can
        // be detached during the 500 ms wait.
        if (this.isAdded()) {
            this.getHandler().postDelayed((Runnable) new Runnable() {
                @Override
                public final void run() {
                    if (RoomSearchFragment.this.isAdded()) {
                        // Mask 14 passes only the query, read at run time rather than captured, so
                        // it is the latest stored text.
                        RoomSearchViewModel.search$default(getViewModel(RoomSearchFragment.this), getQuery(RoomSearchFragment.this), false, false, null, 14, null);
                    }
                }
            }, 500L);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The return value of super is ignored in favour of the room search layout.
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.observeViewModel();
        return layoutInflater.inflate(R.layout.fragment_room_search, viewGroup, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending search so it cannot fire for a view that is gone, then drops the
        // cached views of the destroyed view.
        this.getHandler().removeCallbacksAndMessages(null);
        this.clearCachedViews();
    }


    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.setupSearchView();
    }

    /**
     * getAdapter, getQuery and getViewModel are how the anonymous callbacks reach the fragment's
     * fields.
     */
    public static final RoomSearchAdapter getAdapter(final RoomSearchFragment fragment) {
        final RoomSearchAdapter adapter = fragment.adapter;
        return adapter;
    }

    public static final String getQuery(RoomSearchFragment binder) {
        return binder.query;
    }

    public static final RoomSearchViewModel getViewModel(final RoomSearchFragment fragment) {
        final RoomSearchViewModel viewModel = fragment.viewModel;
        return viewModel;
    }

    /**
     * Static entry point that forwards text to scheduleSearch, with the same debouncing.
     */
    public static final void forwardQuery(RoomSearchFragment binder, String s) {
        binder.scheduleSearch(s);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the fragment with no arguments bundle; all of its state is built in its
         * lifecycle callbacks.
         */
        public final RoomSearchFragment newInstance() {
            return new RoomSearchFragment();
        }
    }
}
