/*
 * Shows a user's battles as a paged profile section, fetching each page from the web API.
 * loadItems lets the base class claim a request first; otherwise it queues a getBattles call whose
 * callback reports results, errors and completion to base class hooks. The refresh listener
 * reloads the list when an action starts and, when it ends, hides progress and toasts the outcome.
 * The item listener passes most events to default handlers but opens the send-to-hot dialog and
 * routes battle clicks to the list helper. A lazily built map caches looked-up views and is
 * emptied in onDestroyView.
 */
package com.zenratra.battleme.presentation.feature.users.profile;

import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.data.network.WebApiManager;
import com.zenratra.battleme.domain.model.Battle;
import com.zenratra.battleme.domain.model.Invite;
import com.zenratra.battleme.domain.model.news.Feed;
import com.zenratra.battleme.domain.model.profile.ProfileSection;
import com.zenratra.battleme.domain.model.rest.response.ErrorResponse;
import com.zenratra.battleme.domain.model.rest.response.GetBattlesResponse;
import com.zenratra.battleme.presentation.feature.hot.SendToHotDialogFragment;
import com.zenratra.battleme.presentation.feature.profile.util.ProfileListHelper;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ActionListener;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.HotSourceType;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.ToastUtils;

public final class BattlesProfilePageFragment extends ProfileBasePageFragment {
    public final ProfileSection section = ProfileSection.BATTLES;
    public final boolean pagingEnabled = true;
    /**
     * Maps a resource id to its found View; stays null until the first getCachedView call creates
     * it.
     */
    public HashMap viewCache;

    @Override
    public ActionListener createRefreshListener() {
        return new ActionListener() {
            @Override
            public void onActionStarted() {
                // Starting an action reloads the list at once, before the action's result arrives.
                refreshList();
            }

            @Override
            public void onActionFinished(boolean success, Bundle data) {
                // Skips all UI work once the fragment is no longer added, since the action can
                // finish after it has left its activity.
                if (isAdded()) {
                    hideProgress();
                    // A success toast with null data shows a null message.
                    if (success) {
                        ToastUtils.show(data != null ? data.getString("EXTRA_SUCCESS_MESSAGE") : null);
                    } else if (!Intrinsics.areEqual(data != null
                            ? Boolean.valueOf(data.getBoolean("EXTRA_ACTION_CANCELLED", false)) : null, Boolean.TRUE)) {
                        ToastUtils.show(data != null ? data.getString("EXTRA_ERROR_MESSAGE") : null);
                    }
                }

            }

        };
    }

    @Override
    public ProfileListHelper.ItemActionListener createItemListener() {
        return new ProfileListHelper.ItemActionListener() {
            @Override
            public void onJudgeClick(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.ItemActionListener.DefaultImpls.onJudgeClick(this, feed);
            }

            @Override
            public void onMoreClick(View view, Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.ItemActionListener.DefaultImpls.onMoreClick(this, view, feed);
            }

            @Override
            public void onSendToHotClick(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                // The hot source type depends on whether the shown profile is the viewer's own.
                SendToHotDialogFragment.Companion.show$default(SendToHotDialogFragment.Companion, BattlesProfilePageFragment.this.requireActivity(), feed, BattlesProfilePageFragment.this.isOwnProfile() ? HotSourceType.OWN_PROFILE : HotSourceType.OTHER_PROFILE, false, null, false, null, 120, null);
            }

            @Override
            public void onFeedClick(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.ItemActionListener.DefaultImpls.onFeedClick(this, feed);
            }

            @Override
            public void onInviteClick(Invite invite) {
                ProfileListHelper.ItemActionListener.DefaultImpls.onInviteClick(this, invite);
            }

            @Override
            public void onFeedDeleted(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.ItemActionListener.DefaultImpls.onFeedDeleted(this, feed);
            }

            @Override
            public void onActionClick() {
                ProfileListHelper.ItemActionListener.DefaultImpls.onActionClick(this);
            }

            @Override
            public void onSecondaryActionClick() {
                ProfileListHelper.ItemActionListener.DefaultImpls.onSecondaryActionClick(this);
            }

            @Override
            public void onInviteActionClick(Invite invite) {
                ProfileListHelper.ItemActionListener.DefaultImpls.onInviteActionClick(this, invite);
            }

            @Override
            public void onBattleClick(Battle battle) {
                Intrinsics.checkNotNullParameter(battle, "battle");
                // Battle clicks skip the default handler and go straight to the list helper.
                getListHelper().onItemClick(battle);
            }

        };
    }

    @Override
    public ProfileSection getSection() {
        return section;
    }

    @Override
    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public void clearViewCache() {
        // The map is null when no view was ever looked up, so there is nothing to clear.
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean loadItems(int offset, int count, boolean paging, boolean userUid, boolean nearby) {
        // If the base class handles the load it returns true and no API call is made here.
        if (super.loadItems(offset, count, paging, userUid, nearby)) {
            return true;
        }
        Logger.log("start = " + offset + " | count = " + count);
        // Asks for count battles starting at offset for this profile's user, e.g. offset 20 and
        // count 20 fetch the 20 items after the first 20.
        WebApiManager.getApi().getBattles(getUserId(), offset, count, false).enqueue(new ApiCallback<GetBattlesResponse>() {
            @Override
            public void onFinish(boolean success) {
                // Runs on completion whether or not the request succeeded.
                onRequestFinished();
            }

            @Override
            public void onError(ErrorResponse error, Throwable e) {
                onRequestError(error);
            }

            @Override
            public void onSuccess(GetBattlesResponse t, ApiResponse<GetBattlesResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A null response body passes a null list to onItemsLoaded.
                onItemsLoaded(t != null ? t.getResult() : null, paging, nearby);
            }

        });
        // True tells the caller a load was started; its results arrive later through the callback.
        return true;
    }

    @Override
    public CharSequence getEmptyMessage() {
        // An own profile gets the no_battles text, another user's profile the no_battles_of_user
        // text.
        return ResourceUtils.getText(isOwnProfile() ? R.string.no_battles : R.string.no_battles_of_user);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy so a recreated view is looked up afresh.
        clearViewCache();
    }

    @Override
    public View getCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        if (view == null) {
            View view2 = getView();
            // Before the view is created or after it is destroyed there is no root view, so null
            // is returned and nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(resId);
            // A null from findViewById is stored too, but reads as a miss next time, so the lookup
            // repeats.
            viewCache.put(resId, view);
        }
        return view;
    }

}
