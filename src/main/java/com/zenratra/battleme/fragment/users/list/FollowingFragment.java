/*
 * Lists the users that the user in the fragment arguments follows, paging through the web API by
 * offset. When the current list shows an unfollow, the row is dropped from the adapter at once. As
 * in the followers list, two lazily computed values decide whether this is the signed-in user's
 * own list, which picks the active-time tracking key used between resume and pause. A small
 * id-to-view cache backs view lookups.
 */
package com.zenratra.battleme.fragment.users.list;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.GetUsersWithTimeResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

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

public final class FollowingFragment extends UserListFragment<GetUsersWithTimeResponse> {

    //region ===================== Requests ===================

    @Override
    public void requestUsers(int limit, boolean override, boolean lastResponse,
                             MutableLiveData<RestResource<List<User>>> owner,
                             ApiCallback<GetUsersWithTimeResponse> apiResponse, String action) {
        // override true restarts at 0; otherwise the next page starts after the rows already
        // loaded, e.g. offset 40 when 40 rows are shown.
        final int offset = override ? 0 : getAdapter().getLoadedItemCount();

        WebApiManager.getInstance().getUserFollowing(getUserId(), offset, limit).enqueue(apiResponse);
    }

    @Override
    public void onFollowChanged(User user, boolean isFollowing) {
        // Only unfollows remove rows, and only while attached; a new follow does not add anyone
        // here.
        if (!isFollowing && this.isAdded()) {
            getAdapter().removeUser(user);
        }
    }

    @NotNull
    @Override
    public String getEmptyText() {
        return this.emptyText;
    }

    //endregion

    //region ===================== Activity Tracking ===================

    @Override
    public void onPause() {
        super.onPause();
        // Stops the counter on pause; onResume restarts it, so only foreground time is counted.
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

    public static final int getUserIdFrom(FollowingFragment fragment) {
        return fragment.getUserId();
    }

    public final int getUserId() {
        // Computed on first use from the arguments and kept by the Lazy for the fragment's
        // lifetime.
        return ((Number) this.userId.getValue()).intValue();
    }

    public final boolean isOwnProfile() {
        return (Boolean) this.ownProfileFlag.getValue();
    }

    public final void setTimeActiveTracking(final boolean isTracking) {
        ActiveTimeTracker atTracker = ActiveTimeTracker.INSTANCE;
        // The own-profile and other-profile cases are counted under separate keys.
        atTracker.setTracking(isOwnProfile()
                ? "time.active.ownProfile.following"
                : "time.active.userProfile.following", isTracking);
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
            // A missing key yields -1 and a missing bundle yields 0.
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
            // Cached on first read; a later change of the signed-in user is not reflected.
            return getUserIdFrom(FollowingFragment.this) == AppSettings.INSTANCE.getCurrentUserId();
        }
    });

    {
        // The title string is resolved but not kept
        ResourceHelper.getString(R.string.following);
    }

    public final String emptyText = ResourceHelper.getString(R.string.no_followings);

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

        // A miss, including a stored null, falls back to findViewById and caches that result.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Returns without caching while no view exists, so a later lookup can still
                // succeed.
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
