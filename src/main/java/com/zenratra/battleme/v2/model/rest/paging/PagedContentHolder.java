/*
 * Bundles what a paged list screen observes and triggers: a live paged list, two live load states
 * and a refresh callback. All four are handed in at construction and returned unchanged by the
 * getters.
 */
package com.zenratra.battleme.v2.model.rest.paging;

import androidx.lifecycle.LiveData;

import com.zenratra.battleme.v2.model.rest.RestResourceState;

import kotlin.jvm.functions.Function0;
import androidx.paging.PagedList;
import kotlin.Unit;

public class PagedContentHolder<T> {

    private final LiveData<PagedList<T>> pagedList;

    /**
     * Load state for the list as a whole, kept in its own LiveData apart from the refresh state.
     */
    private final LiveData<RestResourceState> resourceState;

    private final LiveData<RestResourceState> refreshState;

    /**
     * Kotlin function type taking no arguments; calling invoke() runs whatever refresh the creator
     * supplied, and this class never calls it itself.
     */
    private final Function0<Unit> refresh;

    public PagedContentHolder(LiveData<PagedList<T>> pagedList,
                              LiveData<RestResourceState> resourceState,
                              LiveData<RestResourceState> refreshState,
                              Function0<Unit> refresh) {
        this.pagedList = pagedList;
        this.resourceState = resourceState;
        this.refreshState = refreshState;
        this.refresh = refresh;
    }

    public final LiveData<PagedList<T>> getPagedList() {
        return pagedList;
    }

    public final Function0<Unit> getRefresh() {
        return refresh;
    }

    public final LiveData<RestResourceState> getRefreshState() {
        return refreshState;
    }

    public final LiveData<RestResourceState> getResourceState() {
        return resourceState;
    }
}
