/*
 * Lists the followers of the user whose id is passed in the fragment arguments, loading them from
 * the web API one page at a time. The base list fragment calls requestUsers, which uses the
 * adapter's loaded count as the offset. It also calls openUserProfile and
 * openUserProfileWithTransition to open a row's profile. Two lazily computed values, the user id
 * and whether it is the signed-in user, choose both the time-tracking key used between resume and
 * pause and one flag passed when opening a profile. A small id-to-view cache is filled on lookup
 * and cleared in onDestroyView.
 */
package com.zenratra.battleme.fragment.users.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.GetUsersWithTimeResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.activity.section.FollowersActivity;
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

import unnamed.ActiveTimeTracker;
import unnamed.ApiCallback;
import unnamed.AppSettings;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;

public final class FollowersFragment extends UserListFragment<GetUsersWithTimeResponse> {

    //region ===================== Lifecycle ===================

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared together with the view hierarchy so that a recreated view never
        // gets views from the destroyed one.
        clearCachedViews();
    }

    //endregion

    //region ===================== Overridden ===================

    @Override
    public void requestUsers(int limit, boolean shouldClearData, boolean shouldClearAdapter, MutableLiveData<RestResource<List<User>>> data, ApiCallback<GetUsersWithTimeResponse> apiResponse, String originalQuery) {
        int offset;
        // A refresh restarts at offset 0; otherwise paging continues after what the adapter holds,
        // for example 20 loaded rows with limit 20 requests rows 21 to 40.
        if (shouldClearData) {
            offset = 0;
        } else {
            offset = getAdapter().getLoadedItemCount();
        }

        // The callback supplied by the base class receives the response; this method only starts
        // the request.
        WebApiManager.getInstance().getUserFollowers(getUserId(), offset, limit).enqueue(apiResponse);
    }

    @NotNull
    @Override
    public String getEmptyText() {
        return emptyText;
    }

    @Override
    public void openUserProfile(User user) {
        // Nothing is started once the fragment is detached; the later null check on the activity
        // covers the time between detach and isAdded.
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getLifecycleActivity();
        ProfileActivity.Companion intentFactory = ProfileActivity.COMPANION;
        FragmentActivity activity1 = getLifecycleActivity();
        if (activity1 == null) return;

        // Mask 16 leaves the last flag at its default value
        BattleMeIntent.startIntent(activity, intentFactory.createIntentDefault(intentFactory, activity1, user.getUserId(), user, isOwnProfile() && !FollowersActivity.Companion.isTrialShown(), false, 16, null));
    }

    @Override
    public void openUserProfileWithTransition(User user, View view) {
        if (!isAdded()) {
            return;
        }

        // avatarView stays null when no row view is given or the row has no avatar child.
        View avatarView = null;
        if (view != null) {
            avatarView = view.findViewById(R.id.ivAvatar);
        }
        if (avatarView != null) {
            FragmentActivity activity = getLifecycleActivity();
            ProfileActivity.Companion intentFactory = ProfileActivity.COMPANION;
            FragmentActivity activity1 = getLifecycleActivity();
            if (activity1 == null) return;

            BattleMeIntent.startIntent(activity, intentFactory.createIntentDefault(intentFactory, activity1, user.getUserId(), user, isOwnProfile() && !FollowersActivity.Companion.isTrialShown(), false, 16, null));
        } else {
            FragmentActivity activity = getLifecycleActivity();
            ProfileActivity.Companion intentFactory = ProfileActivity.COMPANION;
            FragmentActivity activity1 = getLifecycleActivity();
            if (activity1 == null) return;

            BattleMeIntent.startIntent(activity, intentFactory.createIntentDefault(intentFactory, activity1, user.getUserId(), user, isOwnProfile() && !FollowersActivity.Companion.isTrialShown(), false, 16, null), avatarView);
        }
    }

    //endregion

    //region ===================== Activity Tracking ===================

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the active-time counter for this list only runs while the
        // fragment is in the foreground.
        setTimeActiveTracking(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTimeActiveTracking(true);
    }

    //endregion

    //region ===================== Companion ===================

    public static final class Companion {
        public Companion() {
        }
    }

    //endregion

    //region ===================== Getters / Setters ===================

    public static final int getUserIdFrom(FollowersFragment fragment) {
        return fragment.getUserId();
    }

    public final int getUserId() {
        // The first call reads the arguments and the Lazy keeps that value, so later argument
        // changes are not seen.
        return ((Number) this.userId.getValue()).intValue();
    }

    public final boolean isOwnProfile() {
        // Computed once from the user id and the signed-in id at first use; a later change of
        // signed-in user does not update it.
        return (Boolean) this.ownProfileFlag.getValue();
    }

    public final void setTimeActiveTracking(final boolean isTracking) {
        ActiveTimeTracker atTracker = ActiveTimeTracker.INSTANCE;
        // The tracking key depends on whether the list belongs to the signed-in user's own
        // profile.
        atTracker.setTracking(isOwnProfile()
                ? "time.active.ownProfile.followers"
                : "time.active.userProfile.followers", isTracking);
    }

    //endregion

    //region ===================== Properties ===================

    public final Lazy userId = LazyKt.lazy(new Function0() {
        @NotNull
        @Override
        public Object invoke() {
            return getUserIdArgument();
        }

        private int getUserIdArgument() {
            Bundle arguments = getArguments();
            // A bundle without the key gives -1, and no bundle at all gives 0; neither matches a
            // real user id in the own-profile check.
            return arguments != null ? arguments.getInt("EXTRA_USER_ID", -1) : 0;
        }
    });

    //endregion

    //region ===================== Properties ===================

    public final Lazy ownProfileFlag = LazyKt.lazy(new Function0() {
        @NotNull
        @Override
        public Object invoke() {
            return isOwnProfileCheck();
        }

        private boolean isOwnProfileCheck() {
            return getUserIdFrom(FollowersFragment.this) == AppSettings.INSTANCE.getCurrentUserId();
        }
    });

    {
        // The title string is resolved but not kept
        ResourceHelper.getString(R.string.followers);
    }

    /**
     * Resolved when the fragment is constructed, so the resources must already be reachable at
     * that point.
     */
    public final String emptyText = ResourceHelper.getString(R.string.no_followers);

    //endregion

    //region ===================== Override ===================

    @Override
    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A miss, including a previously stored null, falls through to findViewById and stores
        // that result again.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Without a root view nothing is cached, so a later call after the view exists
                // still finds the view.
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    //endregion

    public HashMap viewCache;
}
