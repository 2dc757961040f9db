/*
 * A profile page that lists a user's battles, paging through the web API. performRequest first
 * lets the base class deal with the request. When the base class does not, it fetches battles for
 * getUserId() from the given offset, passes results to onRequestSuccess and errors to onLoadError,
 * and hides progress when the call finishes. createHelperConfig supplies the feed action listener.
 * Most actions go to the interface's default implementations, while sending to hot opens a dialog
 * tagged with whether this is the viewer's own profile, and hiding a battle removes it from the
 * adapter. createDataSource reports action results as toasts.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetBattlesResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;

import unnamed.ActionCallback;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.SendSource;
import unnamed.ToastHelper;

public final class BattlesProfilePageFragment extends ProfileBasePageFragment {

    /**
     * Always true, so the list keeps requesting further pages as the user scrolls.
     */
    public final boolean isPaginated = true;

    public final ProfileSection profileSection = ProfileSection.BATTLES;

    @Override
    public boolean isPaginated() {
        return this.isPaginated;
    }

    @Override
    public ProfileSection getProfileSection() {
        return this.profileSection;
    }

    /**
     * Returns null while there is no root view. A found view is cached by id until
     * clearCachedViews runs in onDestroyView.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }


    @Override
    public ProfileListHelper.FeedActionListener createHelperConfig() {
        return new ProfileListHelper.FeedActionListener() {
            @Override
            public void onFeedDeleted(Feed feed) {
                // Passing this anonymous listener to DefaultImpls runs the interface's default
                // behaviour for this action.
                ProfileListHelper.FeedActionListener.DefaultImpls.onFeedDeleted(this, feed);
            }

            @Override
            public void onFeedPinned(Feed feed) {
                ProfileListHelper.FeedActionListener.DefaultImpls.onFeedPinned(this, feed);
            }

            @Override
            public void onInviteDeleted(Invite invite) {
                ProfileListHelper.FeedActionListener.DefaultImpls.onInviteDeleted(this, invite);
            }

            @Override
            public void showFeedOptions(View view, Feed feed) {
                ProfileListHelper.FeedActionListener.DefaultImpls.showFeedOptions(this, view, feed);
            }

            @Override
            public void onRandomInviteForwarded() {
                ProfileListHelper.FeedActionListener.DefaultImpls.onRandomInviteForwarded(this);
            }


            @Override
            public void onInviteAccepted(Invite invite) {
                ProfileListHelper.FeedActionListener.DefaultImpls.onInviteAccepted(this, invite);
            }


            @Override
            public void onFeedSentToHot(Feed feed) {
                SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
                FragmentManager childFragmentManager = BattlesProfilePageFragment.this.getChildFragmentManager();
                // The 120 mask (8+16+32+64) flags the four trailing arguments, so show$default
                // uses their default values and the false and null placeholders passed there are
                // ignored. Only the fragment manager, the feed and the send source are given
                // explicitly.
                SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed,
                        BattlesProfilePageFragment.this.isOwnProfile() ? SendSource.OWN_PROFILE : SendSource.OTHER_PROFILE,
                        false, null, false, null, 120, null);
            }

            @Override
            public void onBattleHidden(Battle battle) {
                // A hidden battle is removed from the list in place, with no reload.
                BattlesProfilePageFragment.this.getAdapter().removeItem(battle);
            }

            @Override
            public void onSaveCompleted() {
                ProfileListHelper.FeedActionListener.DefaultImpls.onSaveCompleted(this);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public boolean performRequest(int i, int i2, boolean z, boolean z2, boolean z3) {
        // When the base class returns true, no web call is made here and that result is passed
        // back.
        if (super.performRequest(i, i2, z, z2, z3)) {
            return true;
        }
        // Logs the offset and page size of each request.
        Logger.log("start = " + i + " | count = " + i2);
        WebApiManager.getInstance().getBattles(getUserId(), i, i2, false).enqueue(new ApiCallback<GetBattlesResponse>() {
            @Override
            public void onFinish(boolean z) {
                BattlesProfilePageFragment.this.hideProgress();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                BattlesProfilePageFragment.this.onLoadError(errorResponse);
            }

            @Override
            public void onSuccess(GetBattlesResponse getBattlesResponse, ApiResponse<GetBattlesResponse> apiResponse) {
                // A null response hands a null list to onRequestSuccess. The first and last flags
                // are passed through; the middle flag only reaches the base class.
                BattlesProfilePageFragment.this.onRequestSuccess(getBattlesResponse != null ? getBattlesResponse.getResult() : null, z, z3);
            }
        });
        // True tells the caller that a request is now in flight.
        return true;
    }


    @Override
    public ActionCallback createDataSource() {
        return new ActionCallback() {
            @Override
            public void onComplete(boolean success, Bundle data) {
                // Action results can arrive after the fragment has been detached; the isAdded
                // check keeps them from touching its views.
                if (BattlesProfilePageFragment.this.isAdded()) {
                    String str = null;
                    BattlesProfilePageFragment.this.hideProgress();
                    // A success always shows a toast, with null text when the bundle carries no
                    // message. A failure shows one only when EXTRA_ACTION_CANCELLED is not true,
                    // so an action the user cancelled shows nothing.
                    if (success) {
                        if (data != null) {
                            str = data.getString("EXTRA_SUCCESS_MESSAGE");
                        }
                        ToastHelper.showToast(str);
                    } else if (!Boolean.TRUE.equals(data != null ? Boolean.valueOf(data.getBoolean("EXTRA_ACTION_CANCELLED", false)) : null)) {
                        if (data != null) {
                            str = data.getString("EXTRA_ERROR_MESSAGE");
                        }
                        ToastHelper.showToast(str);
                    }
                }
            }

            @Override
            public void onRetry() {
                // A retry shows the centre text view instead of reloading here.
                BattlesProfilePageFragment.this.showCenterText();
            }
        };
    }


    @Override
    public CharSequence getEmptyText() {
        int resId;
        // Your own profile and another user's profile each get their own empty-list message.
        if (isOwnProfile()) {
            resId = R.string.no_battles;
        } else {
            resId = R.string.no_battles_of_user;
        }
        return ResourceHelper.getString(resId);
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }


    /**
     * Maps view ids to views. findCachedView creates it, and clearCachedViews empties it when the
     * view is destroyed.
     */
    public HashMap viewCache;
}
