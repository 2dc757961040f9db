/*
 * Adds following to the searchable user list. It swaps in a FollowUsersListAdapter and, on top of
 * the base listeners, hooks its follow control to a FollowClickListener that calls setFollowState.
 * setFollowState updates the row at once, then sends a follow or unfollow request. A successful
 * follow also completes the onboarding follow task and tracks an analytics event before
 * onFollowChanged runs. The fragment keeps its own view cache, which replaces the base one for
 * lookups and clearing.
 */
package com.zenratra.battleme.fragment.users.list;

import android.view.View;

import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;

import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ContinueHelper;
import unnamed.ErrorUtils;
import unnamed.FollowUsersListAdapter;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ListResponse;
import unnamed.OnboardingManager;
import kotlin.Unit;
import unnamed.UsersListAdapter;

public abstract class UserListFragment<ResponseType extends ListResponse> extends SearchableUsersListFragment<ResponseType> {

    public HashMap childViewCache;

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.childViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * The adapter is updated before the request is sent, so the row changes without waiting for
     * the server; a failed request only shows a message through ErrorUtils.
     */
    public final void setFollowState(UsersListAdapter usersListAdapter, User user, boolean z) {
		Intrinsics.checkNotNullParameter(usersListAdapter, "adapter");
		Intrinsics.checkNotNullParameter(user, "user");
        ContinueHelper.updateFollowState(usersListAdapter, user, z, null, 4, null);
        if (z) {
            WebApiManager.getService().followUser(user.getUserId()).enqueue(createFollowCallback(user, true));
        } else {
            WebApiManager.getService().unfollowUser(user.getUserId()).enqueue(createFollowCallback(user, false));
        }
    }

    @Override
    public FollowUsersListAdapter createAdapter() {
        return new FollowUsersListAdapter();
    }

    /**
     * z records whether this was a follow. Reply effects apply only while the fragment is
     * attached, and the onboarding and analytics steps only for follows.
     */
    public final ApiCallback<Unit> createFollowCallback(final User user, final boolean z) {
        return new ApiCallback<Unit>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                ErrorUtils.showError(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(Unit unit, ApiResponse<Unit> apiResponse) {
				Intrinsics.checkNotNullParameter(apiResponse, "response");
                if (isAdded()) {
                    if (z) {
                        OnboardingManager.completeTask(OnboardingManager.INSTANCE, getChildFragmentManager(), Onboarding.Task.FOLLOW_SOMEONE, false, null, 12, null);
                        AnalyticsEvents.INSTANCE.trackFollowUser();
                    }
                    onFollowChanged(user, z);
                }
            }
        };
    }

    public void onFollowChanged(User user, boolean z) {
		Intrinsics.checkNotNullParameter(user, "user");
    }

    /**
     * Overrides the base lookup with childViewCache, so the base viewCache4 stays empty for this
     * class and its subclasses.
     */
    @Override
    public View findCachedView(int i) {
        if (this.childViewCache == null) {
            this.childViewCache = new HashMap();
        }
        View view = (View) this.childViewCache.get(i);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View childView = view2.findViewById(i);
        this.childViewCache.put(Integer.valueOf(i), childView);
        return childView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void setupAdapterListeners(UsersListAdapter adapter) {
		Intrinsics.checkNotNullParameter(adapter, "adapter");
        super.setupAdapterListeners(adapter);
        // The follow listener is added only when the adapter is a FollowUsersListAdapter, which
        // createAdapter here returns unless a subclass overrides it.
        FollowUsersListAdapter followAdapter = (FollowUsersListAdapter) (adapter instanceof FollowUsersListAdapter ? adapter : null);
        if (followAdapter != null) {
			followAdapter.setOnFollowClickListener(new FollowClickListener(this, adapter));
        }
    }
}
