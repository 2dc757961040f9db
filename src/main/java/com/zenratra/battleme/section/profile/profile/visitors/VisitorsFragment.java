/*
 * Loads, page by page, the users who viewed a given user's profile and shows them through the
 * shared user list screen. Each request sends the user id, a view-time cursor and the list offset.
 * Once onDataLoaded has run, the cursor holds the last visitor's view time, and extractItems turns
 * each page's wrappers into Visitor items. The user id is read lazily from the fragment arguments,
 * and cached views are dropped when the view is destroyed.
 */
package com.zenratra.battleme.section.profile.profile.visitors;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.fragment.users.list.UserListFragment;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.GetVisitorsResponse;
import com.zenratra.battleme.v2.model.statistics.Visitor;
import com.zenratra.battleme.v2.model.statistics.VisitorWrapper;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.FollowUsersListAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import unnamed.ResourceHelper;
import unnamed.UsersAdapter;

public final class VisitorsFragment extends UserListFragment<GetVisitorsResponse> {

    public HashMap viewCache;

    @Override
    public void clearCachedViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    static {
        new VisitorsFragment.Companion((DefaultConstructorMarker) null);
    }

    public final Lazy userIdLazy;
    public final String emptyViewText;
    /**
     * Time cursor sent with each request. It starts at construction time, resets to now on a
     * first-page load, and then takes the view time of the last loaded visitor.
     */
    public long lastViewTime;

    @Override
    public void requestUsers(int offset, boolean first, boolean fromCache, MutableLiveData<RestResource<List<User>>> data, ApiCallback<GetVisitorsResponse> callback, String query) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // A first-page load restarts from the current time, so it does not resume from an earlier
        // page's cursor.
        if (first) {
            this.lastViewTime = System.currentTimeMillis();
        }

        // Example: a first call at time T with offset 0 sends T. If that page ends with a visitor
        // seen at L and onDataLoaded has stored L, the next request sends L with its offset.
        WebApiManager.getApi().getProfileStatisticVisitorsList(this.getUserId(), this.lastViewTime, offset).enqueue(callback);
    }

    @Override
    public FollowUsersListAdapter createAdapter() {

        return new UsersAdapter();

    }


    /**
     * Resolved once by userIdLazy. It is -1 when the arguments lack "EXTRA_USER_ID" and 0 when the
     * fragment has no arguments at all.
     */
    public final int getUserId() {
        return ((Number) this.userIdLazy.getValue()).intValue();
    }

    @Override
    public void onDataLoaded(GetVisitorsResponse data) {

        // A null response, a null result or an empty result leaves the cursor unchanged.
        if (data != null) {

            List<VisitorWrapper> result = data.getResult();
            if (result != null) {

                VisitorWrapper wrapper;
                wrapper = CollectionsKt.lastOrNull(result);
                if (wrapper != null) {
                    lastViewTime = wrapper.getLastViewTime();
                }
            }
        }


    }

    @Override
    public List<User> extractItems(GetVisitorsResponse data) {
        if (data != null) {
            List<VisitorWrapper> result = data.getResult();
            if (result != null) {
                // Initial capacity equals the result count, because a List is a Collection and
                // reports its size.
                ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(result, 10));
                Iterator iterator = result.iterator();

                while (iterator.hasNext()) {

                    VisitorWrapper it = (VisitorWrapper) iterator.next();

                    list.add(new Visitor(it.getLastViewTime(), it.getViewer()));
                }

                return (List<User>) list;

            }
        }

        // Null when the response or its result is missing; an empty result gives an empty list
        // instead.
        return null;
    }


    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // Before the view exists or after it is gone, getView is null, so the lookup returns null
        // and caches nothing.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the super call drops views of the destroyed layout, so a recreated view
        // is looked up afresh.
        this.clearCachedViews();
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public String getEmptyText() {
        return emptyViewText;

    }

    {

        // Reads the user id from the fragment arguments on first access
        final class UserIdLambda extends Lambda implements Function0 {

            public UserIdLambda() {
                super(0);
            }

            public final int readUserId() {
                Bundle arguments = VisitorsFragment.this.getArguments();
                return arguments != null ? arguments.getInt("EXTRA_USER_ID", -1) : 0;
            }

            @Override
            public Object invoke() {
                return readUserId();
            }
        }

        this.userIdLazy = LazyKt.lazy(new UserIdLambda());

        this.emptyViewText = ResourceHelper.getString(com.zenratra.battleme.R.string.statistics_visitors_empty_view_text);
        this.lastViewTime = System.currentTimeMillis();
    }
}
