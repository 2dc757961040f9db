/*
 * Shows the invites of a profile's user as a profile page section and lets the viewer accept an
 * invite's track. performRequest first lets the base class handle the request. If the base class
 * declines, it fetches every invite for the user in one call and hands the list to
 * onRequestSuccess. On the viewer's own profile it also clears the unread-invite count and drops
 * pending user ids for invites addressed to this user. Item clicks and the onInviteAccepted
 * callback both accept through a MediaPicker that is built on first use and released with the
 * view.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.util.MediaPicker;
import com.zenratra.battleme.util.notification.UserUpdatesHelper;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetInvitesResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ActiveTimeTracker;
import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ItemClickListener;
import unnamed.Logger;
import unnamed.ProfileActionCallback;
import unnamed.ProfileSectionAdapter;
import unnamed.ResourceHelper;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;

public final class InvitesProfilePageFragment extends ProfileBasePageFragment {

    /**
     * Maps view ids to views found under getView(); it is created on first lookup and emptied in
     * onDestroyView so no view outlives its layout.
     */
    public HashMap _$_findViewCache;

    /**
     * Starts false and is returned by isPaginated, so this section does not page unless something
     * sets it.
     */
    public boolean loadMoreEnabled;

    /**
     * Fixed to INVITES in the constructor and returned by getProfileSection.
     */
    public final ProfileSection profileSection;

    /**
     * Null until an invite is first opened or accepted; onDestroyView releases it and resets it to
     * null, so the next view builds a fresh picker.
     */
    public MediaPicker actionHelper;

    public InvitesProfilePageFragment() {
        this.profileSection = ProfileSection.INVITES;
    }

    /**
     * Static bridge that reads actionHelper for callers holding only the fragment.
     */
    public static final MediaPicker access$getActionHelper$p(InvitesProfilePageFragment fragment) {
        return fragment.actionHelper;
    }

    /**
     * Static bridge to openInviteTrack; the invite must not be null because openInviteTrack
     * dereferences it at once.
     */
    public static final void access$openInviteTrack(InvitesProfilePageFragment fragment, Invite invite) {
        fragment.openInviteTrack(invite);
    }

    /**
     * Accepts the invite through the picker, using the track owner's id, the invite id, the feat
     * flag and whether the track is video; it does nothing when the invite has no track or the
     * track has no user.
     */
    public final void openInviteTrack(Invite invite) {
        Track track = invite.getTrack();
        // Lazy creation, so a picker exists only after the first invite is opened.
        if (this.actionHelper == null) {
            this.actionHelper = new MediaPicker(this, null);
        }
        MediaPicker mediaPicker = this.actionHelper;
        if (mediaPicker != null && track != null) {
            User user = track.getUser();
            if (user != null) {
                mediaPicker.acceptInvite(user.getUserId(), invite.getInviteId(), null, invite.isFeat(), track.isVideo(), false, null);
            }
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean performRequest(final int start, int count, final boolean onResume, final boolean fromUser, final boolean isFull) {
        // A true result from the base class means no network call is made here.
        if (super.performRequest(start, count, onResume, fromUser, isFull)) {
            return true;
        }
        // start and count appear only in this log; getInvites takes just the user id, so every
        // load returns the full invite list.
        Logger.debug("start = " + start + ", count = " + count);
        WebApiManager.getWebApi().getInvites(getUserId()).enqueue(new ApiCallback<GetInvitesResponse>() {
            @Override
            public void onComplete(boolean z) {
                // The completion flag is ignored; onLoadingFinished runs whatever its value.
                InvitesProfilePageFragment.this.onLoadingFinished();
            }

            @Override
            public void onError(ErrorResponse pf, Throwable th) {
                // Only the parsed error response reaches onLoadError; the throwable is dropped.
                InvitesProfilePageFragment.this.onLoadError(pf);
            }

            @Override
            public void onSuccess(GetInvitesResponse getInvitesResponse, ApiResponse<GetInvitesResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A null body becomes a null list, which still reaches onRequestSuccess below.
                List<Invite> result = getInvitesResponse != null ? getInvitesResponse.getResult() : null;
                if (InvitesProfilePageFragment.this.isOwnProfile()) {
                    // Only loads not started by the user clear the unread-invite count; a
                    // user-started load leaves it as it is.
                    if (!fromUser) {
                        UserUpdatesHelper.INSTANCE.clearUnreadInvites();
                    }
                    if (result != null) {
                        for (Invite invite : result) {
                            User targetUser = invite.getTargetUser();
                            // Only invites whose target is this profile's user are checked; on the
                            // viewer's own profile that is the viewer.
                            if (targetUser != null && targetUser.getUserId() == InvitesProfilePageFragment.this.getUserId()) {
                                Track inviteTrack = invite.getTrack();
                                if ((inviteTrack != null ? inviteTrack.getUser() : null) != null) {
                                    // The 0 default is never used here, because the check above
                                    // already requires the track to have a user.
                                    int i = 0;
                                    Track track = invite.getTrack();
                                    User user = track != null ? track.getUser() : null;
                                    if (user != null) {
                                        i = user.getUserId();
                                    }
                                    SubscriptionManager subscriptionManager = SubscriptionManager.INSTANCE;
                                    // For example, with pending ids {7, 9} and active id 9, an
                                    // invite from user 7 removes 7 and records an update, while an
                                    // invite from 9 is skipped because 9 is the active user.
                                    if (subscriptionManager.getPendingUserIds().contains(i) && i != subscriptionManager.getActiveUserId()) {
                                        subscriptionManager.removePendingUserId(i);
                                        ActiveTimeTracker.INSTANCE.trackUserUpdate(false, true, i);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs for every profile, whether or not the own-profile pass above ran.
                InvitesProfilePageFragment.this.onRequestSuccess(result, onResume, isFull);
            }
        });
        return true;
    }

    @Override
    public void initAdapter(ProfileSectionAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        adapter.setOnItemClickListener(new ItemClickListener() {
            public final void onInviteClick(View view, Invite invite) {
                if (invite != null) {
                    InvitesProfilePageFragment.this.openInviteTrack(invite);
                }
            }

            @Override
            public void onItemClick(View view, Object o) {
                onInviteClick(view, (Invite) o);
            }
        });
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.activity.invites", false);
    }

    @Override
    public void onPageVisible(boolean z) {
        super.onPageVisible(z);
        ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.activity.invites", true);
        // Also records a section-opened event each time the page becomes visible.
        AnalyticsEvents.INSTANCE.trackSectionOpened(1);
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public ProfileActionCallback createDataSource() {
        return new ProfileActionCallback() {
            @Override
            public void onActionStarted() {
            }

            @Override
            public void onActionFinished(boolean z, Bundle bundle) {
                if (InvitesProfilePageFragment.this.isAdded() && bundle != null) {
                    boolean z2 = false;
                    // A bundle without the cancelled flag counts as not cancelled.
                    if (!bundle.getBoolean("EXTRA_ACTION_CANCELLED", false)) {
                        z2 = true;
                    }
                    if (z2) {
                        if (z) {
                            ToastHelper.show(bundle.getString("EXTRA_SUCCESS_MESSAGE"));
                            return;
                        }
                        ToastHelper.show(bundle.getString("EXTRA_ERROR_MESSAGE"));
                    }
                }
            }
        };
    }

    @Override
    public ProfileListHelper.FeedActionListener createHelperConfig() {
        return new ProfileListHelper.FeedActionListener() {
            @Override
            public void showFeedOptions(View view, Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.FeedActionListener.DefaultImpls.showFeedOptions(this, view, feed);
            }

            @Override
            public void onFeedSentToHot(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.FeedActionListener.DefaultImpls.onFeedSentToHot(this, feed);
            }

            @Override
            public void onSaveCompleted() {
                ProfileListHelper.FeedActionListener.DefaultImpls.onSaveCompleted(this);
            }

            @Override
            public void onBattleHidden(Battle battle) {
                Intrinsics.checkNotNullParameter(battle, "battle");
                ProfileListHelper.FeedActionListener.DefaultImpls.onBattleHidden(this, battle);
            }

            @Override
            public void onRandomInviteForwarded() {
                InvitesProfilePageFragment.this.showCenterText();
                // Reloads from the start with count 20 and fromUser false, so on the viewer's own
                // profile the unread-invite count is cleared again.
                ProfileBasePageFragment.performRequest$default(InvitesProfilePageFragment.this, 0, 20, true, false, false, 16, null);
            }

            @Override
            public void onInviteDeleted(Invite invite) {
                // Removes the deleted invite from the adapter without fetching the list again.
                InvitesProfilePageFragment.this.getAdapter().removeItem(invite);
            }

            @Override
            public void onInviteAccepted(Invite invite) {
                // The picker is built on first use, as openInviteTrack builds it.
                if (InvitesProfilePageFragment.this.actionHelper == null) {
                    InvitesProfilePageFragment.this.actionHelper = new MediaPicker(InvitesProfilePageFragment.this, null);
                }
                // Accepts the invite the same way as openInviteTrack, but tolerates a null invite
                // and reads the video flag from the track a second time.
                MediaPicker mediaPicker = InvitesProfilePageFragment.this.actionHelper;
                if (mediaPicker != null && invite != null) {
                    Track track = invite.getTrack();
                    if (track != null) {
                        User user = track.getUser();
                        if (user != null) {
                            int userId = user.getUserId();
                            int inviteId = invite.getInviteId();
                            boolean isFeat = invite.isFeat();
                            Track track2 = invite.getTrack();
                            mediaPicker.acceptInvite(userId, inviteId, null, isFeat, track2 == null ? false : track2.isVideo(), false, null);
                        }
                    }
                }
            }

            @Override
            public void onFeedDeleted(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.FeedActionListener.DefaultImpls.onFeedDeleted(this, feed);
            }

            @Override
            public void onFeedPinned(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                ProfileListHelper.FeedActionListener.DefaultImpls.onFeedPinned(this, feed);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MediaPicker mediaPicker = this.actionHelper;
        if (mediaPicker != null) {
            mediaPicker.release();
        }
        this.actionHelper = null;
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The cast assumes the layout has this id; if it is missing, the lookup returns null and
        // the next line throws.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefreshLayoutProfilePage);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                InvitesProfilePageFragment.this.updateContent(null);
            }
        });
    }

    @Override
    public CharSequence getEmptyText() {
        // Picks the empty-list text by whether the profile is the viewer's own.
        return ResourceHelper.getString(isOwnProfile() ? R.string.no_invites : R.string.no_invites_of_user);
    }

    @Override
    public ProfileSection getProfileSection() {
        return this.profileSection;
    }

    @Override
    public boolean isPaginated() {
        return this.loadMoreEnabled;
    }
}
