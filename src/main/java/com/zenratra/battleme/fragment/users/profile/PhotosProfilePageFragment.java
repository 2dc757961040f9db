/*
 * Shows a user's photos as a paged profile section and, on the viewer's own profile, shows an
 * add-photo button while there are no photos. performRequest first lets the base class handle the
 * request. Otherwise it fetches count photos for the user, sending the last loaded feed's uid only
 * for user-started loads. Each result first updates the add-photo button, then goes to
 * onRequestSuccess. Tapping the button sends a logged-out viewer to sign-in and a logged-in one to
 * the photo-creation screen.
 */
package com.zenratra.battleme.fragment.users.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.photos.CreatePhotoActivity;
import com.zenratra.battleme.section.profile.util.ProfileListHelper;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Invite;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.GetPhotosResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AuthHelper;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import unnamed.ProfileActionCallback;
import unnamed.ResourceHelper;
import unnamed.SendToHotSource;
import unnamed.ToastHelper;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import unnamed.UserSession;

public final class PhotosProfilePageFragment extends ProfileBasePageFragment {

    /**
     * Maps view ids to views under getView(); it is emptied in onDestroyView.
     */
    public HashMap _$_findViewCache;

    /**
     * Set to true in the constructor, so isPaginated always reports paging for this section.
     */
    public final boolean loadMoreEnabled;

    public final ProfileSection profileSection;

    public PhotosProfilePageFragment() {
        this.loadMoreEnabled = true;
        this.profileSection = ProfileSection.PHOTOS;
    }

    /**
     * Entry point used by the click reference built in updateAddPhotoButton.
     */
    public static final void access$onAddPhotoClick(PhotosProfilePageFragment fragment, View view) {
        fragment.onAddPhotoClick(view);
    }

    public static final void access$updateAddPhotoButton(PhotosProfilePageFragment fragment, List list) {
        fragment.updateAddPhotoButton(list);
    }

    /**
     * A logged-out viewer gets the sign-in flow and nothing else; a logged-in one gets the
     * create-photo intent, started only when the fragment still has an activity.
     */
    public final void onAddPhotoClick(View view) {
        if (!UserSession.INSTANCE.isLoggedIn()) {
            AuthHelper.startAuth$default(AuthHelper.INSTANCE, getLifecycleActivity(), false, false, null, 14, null);
            return;
        }
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        CreatePhotoActivity.Companion companion = CreatePhotoActivity.companion;
        FragmentActivity it = getLifecycleActivity();
        if (it != null) {
            Intrinsics.checkNotNullExpressionValue(it, "activity ?: return");
            BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(it));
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
    public boolean performRequest(int start, int count, final boolean onResume, final boolean fromUser, final boolean isFull) {
        String uid;
        if (super.performRequest(start, count, onResume, fromUser, isFull)) {
            return true;
        }
        // Unlike start, count is sent to the server; start appears only in this log.
        Logger.debug("start = " + start + " | count = " + count);
        WebApiManager.IWebApi api = WebApiManager.getWebApi();
        int userId = getUserId();
        Integer countValue = Integer.valueOf(count);
        // Only user-started loads send the uid of the adapter's last feed; otherwise the uid is
        // null, and it is also null when the adapter has no last feed.
        if (fromUser) {
            Feed lastFeed = getAdapter().getLastFeed();
            uid = lastFeed != null ? lastFeed.getUid() : null;
        } else {
            uid = null;
        }
        api.getUserPhotos(userId, countValue, uid).enqueue(new ApiCallback<GetPhotosResponse>() {
            @Override
            public void onComplete(boolean z) {
                PhotosProfilePageFragment.this.onLoadingFinished();
            }

            @Override
            public void onError(ErrorResponse pf, Throwable th) {
                PhotosProfilePageFragment.this.onLoadError(pf);
            }

            @Override
            public void onSuccess(GetPhotosResponse getPhotosResponse, ApiResponse<GetPhotosResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // The button is updated before onRequestSuccess, using the same list, which may be
                // null.
                PhotosProfilePageFragment.this.updateAddPhotoButton(getPhotosResponse != null ? getPhotosResponse.getResult() : null);
                PhotosProfilePageFragment.this.onRequestSuccess(getPhotosResponse != null ? getPhotosResponse.getResult() : null, onResume, isFull);
            }
        });
        return true;
    }

    /**
     * Acts only on the viewer's own profile: a null or empty list shows the button with the
     * post-photo text and a click handler, and a non-empty list hides it; on other profiles the
     * button is not changed.
     */
    public final void updateAddPhotoButton(List<? extends Photo> photos) {
        // The response may arrive after the fragment is detached or its view is destroyed; view
        // lookups would fail then.
        if (!isAdded() || getView() == null) {
            return;
        }
        if (isOwnProfile()) {
            boolean z = true;
            if (photos != null && !photos.isEmpty()) {
                z = false;
            }
            // For example, a null or empty list leaves z true and shows the button, while a list
            // of three photos sets z false and hides it.
            if (z) {
                TextView textView = (TextView) _$_findCachedViewById(R.id.tvAction);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.post_photo_btn);
                // Bound reference to onAddPhotoClick, looked up by name and signature
                final class AddPhotoClickReference extends FunctionReferenceImpl implements Function1 {
                    public AddPhotoClickReference(PhotosProfilePageFragment fragment) {
                        super(1, fragment, PhotosProfilePageFragment.class, "onAddPhotoClick",
                                "onAddPhotoClick(Landroid/view/View;)V", 0);
                    }

                    /**
                     * Forwards the click to onAddPhotoClick through the static bridge, using the
                     * fragment held as the reference's receiver.
                     */
                    public final void invoke(View p1) {
                        Intrinsics.checkNotNullParameter(p1, "p1");
                        PhotosProfilePageFragment.access$onAddPhotoClick((PhotosProfilePageFragment) receiver, p1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        invoke((View) o);
                        // Returning Unit gives a non-null result, which the null check in
                        // AddPhotoClickListener requires.
                        return Unit.INSTANCE;
                    }
                }
                AddPhotoClickReference listener = new AddPhotoClickReference(this);
                // Each call installs a new listener and replaces the previous one, so repeated
                // loads do not stack handlers.
                textView.setOnClickListener(new AddPhotoClickListener(listener));
            } else {
                // Only the visibility changes; the old click listener stays attached while the
                // button is hidden.
                TextView tvAction = (TextView) _$_findCachedViewById(R.id.tvAction);
                Intrinsics.checkNotNullExpressionValue(tvAction, "tvAction");
                tvAction.setVisibility(View.GONE);
            }
        }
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
                PhotosProfilePageFragment.this.showCenterText();
            }

            @Override
            public void onActionFinished(boolean z, Bundle bundle) {
                if (PhotosProfilePageFragment.this.isAdded()) {
                    PhotosProfilePageFragment.this.hideProgress();
                    if (z) {
                        // On success a missing bundle passes a null message to ToastHelper.show.
                        ToastHelper.show(bundle != null ? bundle.getString("EXTRA_SUCCESS_MESSAGE") : null);
                    } else if (!Intrinsics.areEqual(bundle != null ? Boolean.valueOf(bundle.getBoolean("EXTRA_ACTION_CANCELLED", false)) : null, Boolean.TRUE)) {
                        ToastHelper.show(bundle != null ? bundle.getString("EXTRA_ERROR_MESSAGE") : null);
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
                // Opens the send-to-hot dialog as a child fragment, with the source set by whether
                // the profile is the viewer's own.
                Intrinsics.checkNotNullParameter(feed, "feed");
                SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
                FragmentManager childFragmentManager = PhotosProfilePageFragment.this.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed, PhotosProfilePageFragment.this.isOwnProfile() ? SendToHotSource.OWN_PROFILE : SendToHotSource.OTHER_PROFILE, false, null, false, null, 120, null);
            }

            @Override
            public void onSaveCompleted() {
                ProfileListHelper.FeedActionListener.DefaultImpls.onSaveCompleted(this);
            }

            @Override
            public void onBattleHidden(Battle battle) {
                Intrinsics.checkNotNullParameter(battle, "battle");
                // Removes the hidden battle from the adapter at once, without fetching the list
                // again.
                PhotosProfilePageFragment.this.getAdapter().removeItem(battle);
            }

            @Override
            public void onRandomInviteForwarded() {
                ProfileListHelper.FeedActionListener.DefaultImpls.onRandomInviteForwarded(this);
            }

            @Override
            public void onInviteDeleted(Invite invite) {
                ProfileListHelper.FeedActionListener.DefaultImpls.onInviteDeleted(this, invite);
            }

            @Override
            public void onInviteAccepted(Invite invite) {
                ProfileListHelper.FeedActionListener.DefaultImpls.onInviteAccepted(this, invite);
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
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // When logged out, sets the button state as if no photos had loaded, before any request
        // completes.
        if (!UserSession.INSTANCE.isLoggedIn()) {
            updateAddPhotoButton(null);
        }
    }

    @Override
    public CharSequence getEmptyText() {
        // Picks the empty-list text by whether the profile is the viewer's own.
        return ResourceHelper.getString(isOwnProfile() ? R.string.photos_empty_text_mine : R.string.photos_empty_text_other);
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
