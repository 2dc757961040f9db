/*
 * Shows the promo-tracks section of a user profile as a paginated list on top of
 * ProfileBasePageFragment. performRequest asks the web API for one page of the user's promo tracks
 * with feats. It flattens each returned wrapper into a track or battle feed item and hands the
 * list to onRequestSuccess, while progress is hidden in onFinished and errors go to onLoadError.
 * Two listener factories give the base class its reactions to feed actions (pin, hide, delete,
 * send to hot, playlist) and to finished background actions (toasts). A lazily built id-to-view
 * map caches view lookups until the view is destroyed, and an edited track returned from another
 * screen is patched into the adapter.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.TrackAndFeatWrapper;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetTracksWithFeatsResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionProgressListener;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.SendToHotSection;
import unnamed.ToastHelper;

public final class PromoTracksProfilePageFragment extends ProfileBasePageFragment {

    /**
     * Fixed section identity, reported to the base class through getProfileSection.
     */
    public final ProfileSection profileSection = ProfileSection.PROMO_TRACKS;
    /**
     * Always true, so isPaginated tells the base class to keep loading further pages.
     */
    public final boolean loadMoreEnabled = true;
    /**
     * Map from view id to found view, created on first use by getCachedView and emptied in
     * onDestroyView.
     */
    public HashMap viewCache21;

    /**
     * Empties the view cache in place without dropping the map, and does nothing if the map was
     * never created.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache21;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean performRequest(int offset, int limit, boolean fromDb, boolean reset, boolean showProgress) {
        // When the base class reports that it already handled the request, no network call is made
        // here.
        if (super.performRequest(offset, limit, fromDb, reset, showProgress)) {
            return true;
        }
        Logger.debug("start = " + offset + " | count = " + limit);
        // The call is queued asynchronously, and its results arrive later in the callbacks below,
        // which call back into the fragment.
        WebApiManager.getWebApi().getUserPromoTracksWithFeats(getUserId(), offset, limit).enqueue(new ApiCallback<GetTracksWithFeatsResponse>() {
            @Override
            public void onFinished(boolean success) {
                // Runs after both success and error, so the progress indicator is hidden whatever
                // the outcome.
                PromoTracksProfilePageFragment.this.hideProgress();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable t) {
                PromoTracksProfilePageFragment.this.onLoadError(errorResponse);
            }

            @Override
            public void onSuccess(GetTracksWithFeatsResponse response, ApiResponse<GetTracksWithFeatsResponse> apiResponse) {
                Intrinsics.checkNotNullParameter(apiResponse, "response");
                // Starts empty so that a null response or a null result still reaches
                // onRequestSuccess as an empty page.
                ArrayList<Feed> feedWithBattles = new ArrayList<>();
                if (response != null) {
                    Iterable<TrackAndFeatWrapper> result = response.getResult();
                    if (result != null) {
                        // Each wrapper holds either a track or a battle; the track wins
                        for (TrackAndFeatWrapper wrapper : result) {
                            Track track = wrapper.getTrack();
                            if (track != null) {
                                feedWithBattles.add(wrapper.getTrack());
                            } else {
                                Battle battle = wrapper.getBattle();
                                // A wrapper with neither a track nor a battle is dropped, so a
                                // page can hold fewer items than limit.
                                if (battle != null) {
                                    feedWithBattles.add(wrapper.getBattle());
                                }
                            }
                        }
                    }
                }
                // fromDb and showProgress are passed through unchanged from the original request.
                PromoTracksProfilePageFragment.this.onRequestSuccess(feedWithBattles, fromDb, showProgress);
            }
        });
        return true;
    }

    @Override
    public ProfileSection getProfileSection() {
        return this.profileSection;
    }

    @Override
    public CharSequence getEmptyText() {
        // Chooses the empty-list message by whether the profile shown is the viewer's own.
        return ResourceHelper.getString(isOwnProfile() ? R.string.no_solo_tracks : R.string.no_solo_tracks_of_user);
    }

    @Override
    public boolean isPaginated() {
        return this.loadMoreEnabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 with a non-null intent is handled here, and any other result goes
        // to the base class alone.
        if (requestCode == 111 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("EXTRA_EDITED_TRACK")) {
                Bundle extras2 = data.getExtras();
                if (extras2 != null) {
                    Track track = (Track) extras2.getParcelable("EXTRA_EDITED_TRACK");
                    if (track != null) {
                        // Replaces the matching track in the adapter in place, so the list
                        // reflects the edit without a reload.
                        getAdapter().updateTrack(track);
                    }
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied once the view is gone so that getCachedView cannot hand back views from the
        // destroyed hierarchy.
        clearViewCache();
    }

    /**
     * Returns the view with id i, searching the current root view on a miss and storing the
     * result. It returns null while the fragment has no view. A null lookup is stored too, but
     * since get then yields null, the next call searches again.
     */
    public View getCachedView(int i) {
        if (this.viewCache21 == null) {
            this.viewCache21 = new HashMap();
        }
        View view = (View) this.viewCache21.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache21.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public ActionProgressListener createDataSource() {
        return new ActionProgressListener() {

            @Override
            public void onActionStarted() {
                PromoTracksProfilePageFragment.this.showCenterText();
            }

            @Override
            public void onActionFinished(boolean z, Bundle bundle) {
                // Results that arrive after the fragment is detached are ignored, so no toast or
                // progress change happens then.
                if (PromoTracksProfilePageFragment.this.isAdded()) {
                    PromoTracksProfilePageFragment.this.hideProgress();
                    if (z) {
                        String str = null;
                        // On success shows the bundle's success message, and with no bundle the
                        // text passed is null.
                        ToastHelper.show(bundle != null ? bundle.getString("EXTRA_SUCCESS_MESSAGE") : str);
                        return;
                    }
                    // The error toast is skipped only when the bundle flags the action as
                    // cancelled. A null bundle compares unequal to true, so the toast still shows,
                    // with a null message.
                    if (!Intrinsics.areEqual(bundle != null ? Boolean.valueOf(bundle.getBoolean("EXTRA_ACTION_CANCELLED", false)) : null, true)) {
                        String str2 = null;
                        ToastHelper.show(bundle != null ? bundle.getString("EXTRA_ERROR_MESSAGE") : str2);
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
                // The options button opens the add-to-playlist flow, with true passed as is to
                // onAddToPlaylistClick.
                PromoTracksProfilePageFragment.this.onAddToPlaylistClick(view, feed, true);
            }

            @Override
            public void onFeedSentToHot(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
                FragmentManager childFragmentManager = PromoTracksProfilePageFragment.this.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                // Opens the send-to-hot dialog in the child fragment manager, tagging the source
                // as own or other profile, while the remaining arguments take the dialog's
                // defaults.
                SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed, PromoTracksProfilePageFragment.this.isOwnProfile() ? SendToHotSection.OWN_PROFILE : SendToHotSection.OTHER_PROFILE, false, null, false, null, 120, null);
            }

            // The following delegate to the interface's default implementations
            @Override
            public void onSaveCompleted() {
                ProfileListHelper.FeedActionListener.DefaultImpls.onSaveCompleted(this);
            }

            @Override
            public void onBattleHidden(Battle battle) {
                Intrinsics.checkNotNullParameter(battle, "battle");
                // Hidden battles and pinned feeds are refreshed in place in the adapter, whereas a
                // deleted feed reloads the list and scrolls to the top.
                PromoTracksProfilePageFragment.this.getAdapter().updateItem(battle);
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
            public void onInviteDeleted(Invite invite) {
                ProfileListHelper.FeedActionListener.DefaultImpls.onInviteDeleted(this, invite);
            }

            @Override
            public void onFeedPinned(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                PromoTracksProfilePageFragment.this.getAdapter().updateItem(feed);
            }

            @Override
            public void onFeedDeleted(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                PromoTracksProfilePageFragment.this.reloadScrollToTop();
            }
        };
    }
}
