/*
 * Shows one user's photos in a profile list. Each page is fetched from the user-photos endpoint
 * and handed to the base page through onItemsLoaded. On the viewer's own profile, the result of a
 * first-page load also decides whether the tvAction button for posting a photo is shown, and for
 * signed-out viewers updatePostButton is called with null once the view is created. A click on
 * that button reaches onAddPhotoClick through a bound method reference wrapped in
 * AddPhotoClickListener. Views are found through a lazily built per-id cache that onDestroyView
 * empties.
 */
package com.zenratra.battleme.presentation.feature.users.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.R;
import com.zenratra.battleme.data.network.WebApiManager;
import com.zenratra.battleme.domain.model.Battle;
import com.zenratra.battleme.domain.model.Invite;
import com.zenratra.battleme.domain.model.Photo;
import com.zenratra.battleme.domain.model.news.Feed;
import com.zenratra.battleme.domain.model.profile.ProfileSection;
import com.zenratra.battleme.domain.model.rest.response.ErrorResponse;
import com.zenratra.battleme.domain.model.rest.response.GetPhotosResponse;
import com.zenratra.battleme.presentation.base.BattleMeIntent;
import com.zenratra.battleme.presentation.feature.hot.SendToHotDialogFragment;
import com.zenratra.battleme.presentation.feature.photos.CreatePhotoActivity;
import com.zenratra.battleme.presentation.feature.profile.util.ProfileListHelper;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ActionListener;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AuthHelper;
import unnamed.BoundMethodReference;
import unnamed.HotSourceType;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.ToastUtils;
import unnamed.UnaryFunction;
import unnamed.Unit;
import unnamed.UserProfileType;

/**
 * Profile page listing a user's photos; pages by the uid of the last loaded item rather than by
 * offset.
 */
public final class PhotosProfilePageFragment extends ProfileBasePageFragment {
    /**
     * Maps a view id to its found view; it stays null until the first getCachedView call and is
     * emptied, not dropped, by clearViewCache.
     */
    public HashMap viewCache;
    /**
     * Fixed section reported by getSection, which tells the base page which profile section this
     * page fills.
     */
    public final ProfileSection section = ProfileSection.PHOTOS;
    /**
     * Always true here, so isPagingEnabled lets the base page request further pages.
     */
    public final boolean pagingEnabled = true;

    /**
     * Static bridge so nested code can call the click handler on a given fragment instance.
     */
    public static final void access$onAddPhotoClick(PhotosProfilePageFragment fragment, View view) {
        fragment.onAddPhotoClick(view);
    }

    /**
     * Static bridge for updatePostButton with the same shape as the one above; it takes a raw List
     * and passes it through unchanged.
     */
    public static final void access$updatePostButton(PhotosProfilePageFragment fragment, List list) {
        fragment.updatePostButton(list);
    }

    /**
     * A null map means no lookup has happened since creation, so there is nothing to clear.
     */
    @Override
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * The offset is only logged; the request is keyed by count and the uid of the last item
     * already shown.
     */
    @Override
    public boolean loadItems(int offset, int count, boolean paging, boolean userUid, boolean nearby) {
        // The base class gets the first chance to handle the load; when it returns true no request
        // is sent and true is passed on.
        if (super.loadItems(offset, count, paging, userUid, nearby)) {
            return true;
        }
        Logger.log("start = " + offset + " | count = " + count);
        WebApiManager.IWebApi api = WebApiManager.getApi();
        int userId = getUserId();
        // Holds the cursor for the request; null asks the server for the newest photos.
        String lastUid = null;
        // With userUid false, or an empty list, lastUid stays null and the first page is
        // requested.
        if (userUid) {
            // The last item in the list helper marks where the next page starts. For example, if
            // the last shown photo has uid "p42", the request asks for count photos following it.
            Feed lastItem = getListHelper().getLastItem();
            if (lastItem != null) {
                lastUid = lastItem.getUid();
            }
        }
        // The callback runs after the request completes, so the paging and nearby flags are
        // captured from this call and read then.
        api.getUserPhotos(userId, Integer.valueOf(count), lastUid).enqueue(new ApiCallback<GetPhotosResponse>() {
            @Override
            public void onFinish(boolean success) {
                // Lets the base page end its loading state whether the request succeeded or
                // failed.
                onRequestFinished();
            }

            @Override
            public void onError(ErrorResponse error, Throwable e) {
                // The error body, which may be null, goes to the base page; the throwable is not
                // used here.
                onRequestError(error);
            }

            @Override
            public void onSuccess(GetPhotosResponse t, ApiResponse<GetPhotosResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // On a first-page load the post button is updated from the same result before the
                // items are handed to the list.
                if (!paging) {
                    // Only a first-page load decides the button, because an empty first page means
                    // the user has no photos, while an empty later page only means the list has
                    // ended.
                    PhotosProfilePageFragment.this.updatePostButton(t != null ? t.getResult() : null);
                }
                onItemsLoaded(t != null ? t.getResult() : null, paging, nearby);
            }

        });
        // True tells the caller that this page took over the load, even though the result arrives
        // later.
        return true;
    }

    /**
     * Signed-out users are sent to sign-in instead of the photo creation screen.
     */
    public final void onAddPhotoClick(View view) {
        // The login state is checked first, so a signed-out user never reaches the activity
        // lookups below.
        if (!UserProfileType.Companion.isLoggedIn()) {
            // Starts the sign-in flow from the current activity; the 30 is the default-argument
            // mask for the omitted options.
            AuthHelper.startAuth$default(AuthHelper.INSTANCE, getActivity(), false, false, null, false, 30, null);
            return;
        }
        // This activity is the context passed to BattleMeIntent.startActivity, while activity1
        // below is the one used to build the intent.
        FragmentActivity activity = getActivity();
        CreatePhotoActivity.Companion companion = CreatePhotoActivity.Companion;
        FragmentActivity activity1 = getActivity();
        // A detached fragment has no activity, so nothing is started.
        if (activity1 == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(activity1, "activity ?: return");
        // Builds the photo creation intent from the attached activity and starts it through the
        // app's intent helper.
        BattleMeIntent.startActivity(activity, companion.getIntent(activity1));
    }

    @Override
    public ActionListener createRefreshListener() {
        // Builds the listener the base page uses for refresh actions. Starting an action reloads
        // the list, and finishing it hides progress and may show a toast.
        return new ActionListener() {
            @Override
            public void onActionStarted() {
                refreshList();
            }

            @Override
            public void onActionFinished(boolean success, Bundle data) {
                // A finish callback can arrive after the fragment has been detached. In that case
                // nothing is touched, not even the progress indicator.
                if (isAdded()) {
                    hideProgress();
                    if (success) {
                        // The success text is read from the result bundle. A null bundle passes
                        // null to the toast helper.
                        ToastUtils.show(data != null ? data.getString("EXTRA_SUCCESS_MESSAGE") : null);
                    } else if (!Intrinsics.areEqual(data != null
                            ? Boolean.valueOf(data.getBoolean("EXTRA_ACTION_CANCELLED", false)) : null, Boolean.TRUE)) {
                        // Shown only when the bundle does not flag the action as cancelled. For
                        // example, a bundle with EXTRA_ACTION_CANCELLED true compares equal to
                        // TRUE and shows nothing, while a null bundle yields null, which is not
                        // equal to TRUE, so a toast with null text is shown.
                        ToastUtils.show(data != null ? data.getString("EXTRA_ERROR_MESSAGE") : null);
                    }
                }

            }

        };
    }

    @Override
    public ProfileListHelper.ItemActionListener createItemListener() {
        // Only send-to-hot and battle clicks get their own handling here; every other action goes
        // to the interface defaults with this listener as receiver.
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
                // The source type tells the dialog whether the photo is promoted from the viewer's
                // own profile or another user's; the trailing 120 is the default-argument mask.
                SendToHotDialogFragment.Companion.show$default(SendToHotDialogFragment.Companion, PhotosProfilePageFragment.this.requireActivity(), feed, PhotosProfilePageFragment.this.isOwnProfile() ? HotSourceType.OWN_PROFILE : HotSourceType.OTHER_PROFILE, false, null, false, null, 120, null);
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
                // Battle clicks go straight to the list helper, which handles opening the item.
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

    /**
     * Shows a post-photo button on the viewer's own profile while it has no photos and hides it
     * once photos exist; other profiles are left untouched.
     */
    public final void updatePostButton(List<? extends Photo> list) {
        // Results can arrive after detachment, when the cached view lookups would find no view.
        if (!isAdded()) {
            return;
        }
        // On another user's profile the tvAction button is never changed here, whatever the list
        // holds.
        if (isOwnProfile()) {
            // A null list is treated like an empty one, so the button appears.
            if (list == null || list.isEmpty()) {
                TextView tvAction = (TextView) getCachedView(R.id.tvAction);
                // 0 is View.VISIBLE, so the button appears with the post-photo label set next.
                tvAction.setVisibility(0);
                tvAction.setText(R.string.post_photo_btn);
                // Bound reference to onAddPhotoClick, looked up by name and signature
                final class AddPhotoClickReference extends BoundMethodReference implements UnaryFunction {
                    /**
                     * Binds arity 1 and this fragment as the receiver, naming onAddPhotoClick by
                     * name and JVM signature.
                     */
                    public AddPhotoClickReference(PhotosProfilePageFragment fragment) {
                        super(1, fragment, PhotosProfilePageFragment.class, "onAddPhotoClick",
                                "onAddPhotoClick(Landroid/view/View;)V", 0);
                    }

                    public final void invoke(View p1) {
                        Intrinsics.checkNotNullParameter(p1, "p1");
                        // The stored receiver is cast back to the fragment, and the static bridge
                        // forwards the view to onAddPhotoClick.
                        PhotosProfilePageFragment.access$onAddPhotoClick((PhotosProfilePageFragment) receiver, p1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        invoke((View) o);
                        // Returns Unit.INSTANCE rather than null, because AddPhotoClickListener
                        // checks that the function's result is non-null.
                        return Unit.INSTANCE;
                    }
                }
                // A new reference and listener are made on each call and replace any earlier click
                // listener on the button.
                AddPhotoClickReference clickHandler = new AddPhotoClickReference(this);
                // The listener forwards every click to onAddPhotoClick on this fragment.
                tvAction.setOnClickListener(new AddPhotoClickListener(clickHandler));
            } else {
                TextView tvAction2 = (TextView) getCachedView(R.id.tvAction);
                // Fails at once if the cached lookup returned null, before the view is hidden.
                Intrinsics.checkNotNullExpressionValue(tvAction2, "tvAction");
                // 8 is View.GONE, so the hidden button also takes up no layout space.
                tvAction2.setVisibility(8);
            }
        }
    }

    @Override
    public CharSequence getEmptyMessage() {
        // The empty-list text depends on whether the profile belongs to the viewer.
        return ResourceUtils.getText(isOwnProfile() ? R.string.photos_empty_text_mine : R.string.photos_empty_text_other);
    }


    @Override
    public void onDestroyView() {
        // The base class tears down first; the cache is emptied after, so no later lookup can
        // return a view from the destroyed layout.
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The base setup runs first, so the views exist before updatePostButton looks up tvAction.
        super.onViewCreated(view, savedInstanceState);
        // Signed-out users get no load result to drive the button, so it is set up here as for an
        // empty list.
        if (!UserProfileType.Companion.isLoggedIn()) {
            // Null takes the empty-list path, so on the viewer's own profile the post button shows
            // and a click leads to sign-in.
            updatePostButton(null);
        }
    }

    @Override
    public View getCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // With no root view, yet or anymore, nothing is looked up or stored.
                return null;
            }
            view = view2.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

}
