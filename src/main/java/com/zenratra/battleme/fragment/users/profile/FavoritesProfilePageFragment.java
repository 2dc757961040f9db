/*
 * A profile page that lists a user's favorites, a mixed list of battles and tracks fetched page by
 * page from the web API. performRequest unwraps each FavoriteWrapper into its track or battle
 * before passing the list to onRequestSuccess. On this page the add-to-playlist action instead
 * asks whether to delete the favorite; on confirmation, removeFavorite calls the API and then
 * drops the item from the adapter. Each time the view is created, a fixed header text view is put
 * into containerHeader. Deleted feeds and hidden battles are removed from the adapter directly,
 * without a reload.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.record.FavoriteWrapper;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetFavoritesResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionCallback;
import unnamed.AndroidUtils;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.SendSource;
import unnamed.ToastHelper;
import unnamed.UserUtil;

/**
 * Show feed favorites (battles and tracks)
 */
public final class FavoritesProfilePageFragment extends ProfileBasePageFragment {

    /**
     * Always true, so further pages are requested as the list scrolls.
     */
    public final boolean isPaginated = true;

    public final ProfileSection profileSection = ProfileSection.FAVORITES;

    @Override
    public boolean isPaginated() {
        return this.isPaginated;
    }

    @Override
    public ProfileSection getProfileSection() {
        return this.profileSection;
    }

    /**
     * Returns null while there is no root view. Found views are cached by id until onDestroyView
     * clears the map.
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
                // Unlike the default handler, a deleted feed is taken out of this list at once.
                FavoritesProfilePageFragment.this.getAdapter().removeItem(feed);
            }

            @Override
            public void onFeedPinned(Feed feed) {
                // These actions use the interface's default behaviour, with this listener passed
                // as the receiver.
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
                FragmentManager childFragmentManager = FavoritesProfilePageFragment.this.getChildFragmentManager();
                // The 120 mask (8+16+32+64) makes show$default use the defaults for the four
                // trailing arguments, so only the fragment manager, the feed and the send source
                // take effect.
                SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed,
                        FavoritesProfilePageFragment.this.isOwnProfile() ? SendSource.OWN_PROFILE : SendSource.OTHER_PROFILE,
                        false, null, false, null, 120, null);
            }

            @Override
            public void onBattleHidden(Battle battle) {
                FavoritesProfilePageFragment.this.getAdapter().removeItem(battle);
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
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The header is added after super so that getView is set, because addLegacyHeader looks up
        // containerHeader through findCachedView.
        addLegacyHeader();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // The selection is cleared only when the page is really out of sight, so a selected item
        // is not kept across hidden pages.
        if (!isVisibleToUser()) {
            setSelectedItem(null);
        }
    }

    @Override
    public boolean performRequest(int i, int i2, boolean z, boolean z2, boolean z3) {
        // When the base class returns true, no favorites request is made here.
        if (super.performRequest(i, i2, z, z2, z3)) {
            return true;
        }
        Logger.log("start = " + i + " | count = " + i2);
        WebApiManager.getInstance().getFavorites(getUserId(), i, i2).enqueue(new ApiCallback<GetFavoritesResponse>() {
            @Override
            public void onFinish(boolean z) {
                FavoritesProfilePageFragment.this.hideProgress();
            }


            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                FavoritesProfilePageFragment.this.onLoadError(errorResponse);
            }


            @Override
            public void onSuccess(GetFavoritesResponse getFavoritesResponse, ApiResponse<GetFavoritesResponse> apiResponse) {
                // The raw list holds both Track and Battle items in the order the server returned
                // them.
                ArrayList arrayList = new ArrayList();
                if (getFavoritesResponse != null) {
                    Iterable<FavoriteWrapper> favoriteWrappers = getFavoritesResponse.getFavoriteWrappers();
                    if (favoriteWrappers != null) {
                        for (FavoriteWrapper favoriteWrapper : favoriteWrappers) {
                            // isTrack decides which getter is read, and a wrapper whose item is
                            // null is skipped. For example, 5 wrappers where one battle is null
                            // give 4 list items.
                            if (favoriteWrapper.isTrack()) {
                                Track track = favoriteWrapper.getTrack();
                                if (track != null) {
                                    arrayList.add(track);
                                }
                            } else {
                                Battle battle = favoriteWrapper.getBattle();
                                if (battle != null) {
                                    arrayList.add(battle);
                                }
                            }
                        }
                    }
                }
                // The first and last flags are passed on unchanged; a null response gives an empty
                // list rather than null.
                FavoritesProfilePageFragment.this.onRequestSuccess(arrayList, z, z3);
            }
        });
        return true;
    }


    @Override
    public ActionCallback createDataSource() {
        return new ActionCallback() {
            @Override
            public void onComplete(boolean success, Bundle data) {
                if (FavoritesProfilePageFragment.this.isAdded()) {
                    String str = null;
                    FavoritesProfilePageFragment.this.hideProgress();
                    // A cancelled action stays silent. Otherwise success and failure differ only
                    // in which message key is read, and a null bundle still shows a toast with
                    // null text.
                    if (!Boolean.TRUE.equals(data != null ? Boolean.valueOf(data.getBoolean("EXTRA_ACTION_CANCELLED", false)) : null)) {
                        if (data != null) {
                            str = data.getString(success ? "EXTRA_SUCCESS_MESSAGE" : "EXTRA_ERROR_MESSAGE");
                        }
                        ToastHelper.showToast(str);
                    }
                }
            }


            @Override
            public void onRetry() {
            }
        };
    }


    @Override
    public void onAddToPlaylistClick(View view, final Feed feed, boolean z) {
        // On this page the playlist button offers deletion. Confirming the dialog calls
        // removeFavorite with the tapped feed.
        DialogHelper.showConfirmation(getLifecycleActivity(), R.string.dialog_favorites_legacy_delete_body,
                R.string.delete, R.string.cancel, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                FavoritesProfilePageFragment.this.removeFavorite(feed);
            }
        });
    }

    public final void removeFavorite(final Feed feed) {
        // The 1 or 0 flag tells the API which kind of id follows. For example, a Track with id 7
        // sends the signed-in user's id, 7 and 0.
        int isBattle = feed instanceof Battle ? 1 : 0;
        int id;
        if (isBattle != 0) {
            id = ((Battle) feed).getBattleId();
        } else {
            // A feed that is neither a Battle nor a Track has no favorite id, so no request is
            // made.
            if (!(feed instanceof Track)) {
                return;
            }
            id = ((Track) feed).getTrackId();
        }
        // The request uses the signed-in user's id from UserUtil, not getUserId() of the profile
        // being shown.
        WebApiManager.getInstance().removeFromFavorites(UserUtil.INSTANCE.getUserId(), id, isBattle).enqueue(new ApiCallback<FavoriteWrapper>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable th) {
                // Mask 2 makes handleError$default use the default for its second parameter, so
                // the 0 passed there is ignored.
                ErrorUtils.handleError$default(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(FavoriteWrapper favoriteWrapper, ApiResponse<FavoriteWrapper> apiResponse) {
                // The response can arrive after the fragment has been detached; only an attached
                // fragment updates its adapter.
                if (FavoritesProfilePageFragment.this.isAdded()) {
                    FavoritesProfilePageFragment.this.getAdapter().removeItem(feed);
                }
            }
        });
    }

    @Override
    public CharSequence getEmptyText() {
        return ResourceHelper.getString(R.string.no_favorites);
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise it clears containerHeader before
     * adding the header, so creating the view again does not stack headers.
     */
    public final void addLegacyHeader() {
        if (isAdded()) {
            int containerHeader = R.id.containerHeader;
            ((FrameLayout) findCachedView(containerHeader)).removeAllViews();
            FrameLayout layout = (FrameLayout) findCachedView(containerHeader);
            View view = getView();
            // The text view takes its Context from the root view, which onViewCreated guarantees
            // exists at this point.
            TextView header = new TextView(view != null ? view.getContext() : null);
            header.setText(R.string.favorites_legacy_header);
            header.setTextColor(AndroidUtils.getColor(R.color.black_almost_no_transparency));
            header.setGravity(Gravity.CENTER);
            AndroidUtils androidUtils = AndroidUtils.INSTANCE;
            // The padding is 16dp left and right and 5dp top and bottom, converted to pixels for
            // the current screen density.
            header.setPadding(androidUtils.dpToPx(16.0F), androidUtils.dpToPx(5.0F),
                    androidUtils.dpToPx(16.0F), androidUtils.dpToPx(5.0F));
            // The header fills the container's width and is as tall as its text.
            layout.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Maps view ids to views. findCachedView fills it lazily and clearCachedViews empties it in
     * onDestroyView.
     */
    public HashMap viewCache;
}
