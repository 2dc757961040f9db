/*
 * Shows one user's promo tracks in a profile list, loading them with their features by offset
 * paging. Each response item is a wrapper, which is reduced to its track or its battle before the
 * list goes to the base page through onItemsLoaded. The item listener opens the judge dialog for
 * tracks, shows feed options through the base page, and reloads the whole list after a deletion.
 * Results returned to onActivityResult can replace an edited track in place. A lazily built per-id
 * view cache is emptied in onDestroyView.
 */
package com.zenratra.battleme.presentation.feature.users.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.data.network.WebApiManager;
import com.zenratra.battleme.domain.model.Battle;
import com.zenratra.battleme.domain.model.Invite;
import com.zenratra.battleme.domain.model.Track;
import com.zenratra.battleme.domain.model.TrackAndFeatWrapper;
import com.zenratra.battleme.domain.model.news.Feed;
import com.zenratra.battleme.domain.model.profile.ProfileSection;
import com.zenratra.battleme.domain.model.rest.response.ErrorResponse;
import com.zenratra.battleme.domain.model.rest.response.GetTracksWithFeatsResponse;
import com.zenratra.battleme.presentation.feature.expert.j4j.dialog.entry.Judge4JudgeEntryPointDialogFragment;
import com.zenratra.battleme.presentation.feature.hot.SendToHotDialogFragment;
import com.zenratra.battleme.presentation.feature.profile.util.ProfileListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ActionListener;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.HotSourceType;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.ToastUtils;

/**
 * Profile page listing a user's promo tracks, loaded with their features and mixed with battles.
 */
public final class PromoTracksProfilePageFragment extends ProfileBasePageFragment {
    /**
     * Fixed section returned by getSection, identifying this page to the base profile page.
     */
    public final ProfileSection section = ProfileSection.PROMO_TRACKS;
    /**
     * Always true, so the base page may ask for further pages through loadItems.
     */
    public final boolean pagingEnabled = true;
    /**
     * View lookups cached by resource id. The map is created on first use and emptied when the
     * view is destroyed.
     */
    public HashMap viewCache;

    @Override
    public ActionListener createRefreshListener() {
        // Same refresh handling as the other profile pages: starting reloads the list, and
        // finishing hides progress and shows a toast only while the fragment is attached. A
        // failure flagged as cancelled in the bundle shows no toast.
        return new ActionListener() {
            @Override
            public void onActionStarted() {
                refreshList();
            }

            @Override
            public void onActionFinished(boolean success, Bundle data) {
                if (isAdded()) {
                    hideProgress();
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
        // Unlike the other profile pages, this listener handles judge, more, feed-click and delete
        // actions itself; invite and action-button clicks still go to the interface defaults.
        return new ProfileListHelper.ItemActionListener() {
            @Override
            public void onJudgeClick(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                // Judging applies only to tracks; other feed items ignore the click.
                if (feed instanceof Track) {
                    Judge4JudgeEntryPointDialogFragment.Companion companion = Judge4JudgeEntryPointDialogFragment.Companion;
                    // requireActivity throws if the fragment is detached, so the dialog is only
                    // shown while attached.
                    FragmentActivity activity = requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                    // The dialog is placed with the activity's fragment manager, not this
                    // fragment's child manager.
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "requireActivity().supportFragmentManager");
                    // Opens the judge entry dialog with defaults for the omitted arguments, as
                    // encoded by mask 28.
                    Judge4JudgeEntryPointDialogFragment.Companion.show$default(companion, supportFragmentManager, (Track)feed, 0, null, null, 28, null);
                }

            }

            @Override
            public void onMoreClick(View view, Feed feed) {
                // The feed is checked for null, but the view may be null and is passed on as it
                // is.
                Intrinsics.checkNotNullParameter(feed, "feed");
                // More options are shown through the base page helper with the flag set to true.
                showFeedOptions(view, feed, true);
            }

            @Override
            public void onSendToHotClick(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                // The hot source is OWN_PROFILE or OTHER_PROFILE, depending on whose profile the
                // track is promoted from; 120 is the default-argument mask.
                SendToHotDialogFragment.Companion.show$default(SendToHotDialogFragment.Companion, requireActivity(), feed, isOwnProfile() ? HotSourceType.OWN_PROFILE : HotSourceType.OTHER_PROFILE, false, null, false, null, 120, null);
            }

            @Override
            public void onFeedClick(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                // Unlike the other pages, feed clicks go straight to the list helper.
                getListHelper().onItemClick(feed);
            }

            @Override
            public void onInviteClick(Invite invite) {
                // Invite clicks use the interface's default behaviour with this listener as
                // receiver.
                ProfileListHelper.ItemActionListener.DefaultImpls.onInviteClick(this, invite);
            }

            @Override
            public void onFeedDeleted(Feed feed) {
                Intrinsics.checkNotNullParameter(feed, "feed");
                // A deletion reloads the list instead of removing the single item.
                reloadAfterDelete();
            }

            @Override
            public void onActionClick() {
                // Primary and secondary action buttons have no page-specific behaviour here.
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
                // Battles mixed into this list open the same way as on the battles page, through
                // the list helper.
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
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean loadItems(int offset, int count, boolean paging, boolean userUid, boolean nearby) {
        // If the base class handles the load, for example from its own state, the request below is
        // skipped and true is returned.
        if (super.loadItems(offset, count, paging, userUid, nearby)) {
            return true;
        }
        // Offset and count are logged for every request that reaches the network.
        Logger.log("start = " + offset + " | count = " + count);
        // Offset-based paging, same as the battles page: offset 40 and count 20 asks for items 41
        // to 60.
        WebApiManager.getApi().getUserPromoTracksWithFeats(getUserId(), offset, count).enqueue(new ApiCallback<GetTracksWithFeatsResponse>() {
            @Override
            public void onFinish(boolean success) {
                // Called whether or not the request succeeded, so the base page can end its
                // loading state.
                onRequestFinished();
            }

            @Override
            public void onError(ErrorResponse error, Throwable e) {
                // Only the parsed error response goes to the base page; the throwable is ignored.
                onRequestError(error);
            }

            @Override
            public void onSuccess(GetTracksWithFeatsResponse t, ApiResponse<GetTracksWithFeatsResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // Each wrapper adds its track if present, else its battle; wrappers with neither
                // are dropped, so a page can hold fewer items than count.
                ArrayList items = new ArrayList();
                // A null body or null result leaves the list empty rather than passing null.
                if (t != null) {
                    Iterable result = t.getResult();
                    if (result != null) {
                        Iterator it = result.iterator();
                        while (it.hasNext()) {
                            TrackAndFeatWrapper item = (TrackAndFeatWrapper)it.next();
                            // A track takes precedence: a wrapper holding both a track and a
                            // battle adds only the track. For example, wrappers [trackA, battleB,
                            // empty] become [trackA, battleB].
                            if (item.getTrack() != null) {
                                items.add(item.getTrack());
                                continue;
                            }
                            // A wrapper with neither a track nor a battle is skipped, so it adds
                            // nothing.
                            if (item.getBattle() == null) {
                                continue;
                            }
                            items.add(item.getBattle());
                        }
                    }

                }

                // Always passes a list, possibly empty, even when the body is null.
                onItemsLoaded(items, paging, nearby);
            }

        });
        // True marks the load as handled here, although the items arrive later through the
        // callback.
        return true;
    }

    /**
     * Only results for request code 111 carrying an edited track are applied; the edited track
     * replaces its entry in the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class always sees the result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 111) {
            return;
        }
        // A result with no intent carries no edited track, so nothing changes.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        // The key must be present before the track is read; a result without it leaves the list as
        // it is.
        if (extras != null && extras.containsKey("EXTRA_EDITED_TRACK")) {
            Bundle extras2 = data.getExtras();
            if (extras2 != null) {
                // The extras are read again and null-checked before the parcelable is taken out,
                // and a null track is ignored.
                Track editedTrack = (Track) extras2.getParcelable("EXTRA_EDITED_TRACK");
                if (editedTrack != null) {
                    // The list helper replaces the matching track entry instead of reloading the
                    // whole list.
                    getListHelper().updateTrack(editedTrack);
                }
            }
        }

    }

    /**
     * The empty message differs for the viewer's own profile and other users'.
     */
    @Override
    public CharSequence getEmptyMessage() {
        // The text is chosen by whether the shown profile is the viewer's own.
        return ResourceUtils.getText(isOwnProfile() ? R.string.no_solo_tracks : R.string.no_solo_tracks_of_user);
    }


    @Override
    public void onDestroyView() {
        // The cache is cleared after the base teardown so no cached view outlives the layout it
        // came from.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Same per-id view cache as the other pages; null before the view exists.
     */
    @Override
    public View getCachedView(int resId) {
        // The map is created on first use, so a page whose view is never queried allocates
        // nothing.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // Before onCreateView or after onDestroyView there is no root view, and null is
                // returned without caching.
                return null;
            }
            view = view2.findViewById(resId);
            // The found view is stored under its id, so the next call for that id skips
            // findViewById.
            viewCache.put(resId, view);
        }
        return view;
    }

}
