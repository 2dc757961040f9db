/*
 * Shows and edits the details of a messenger room, or collects the name, description, images and
 * members for a new room when the view model is in create mode. onCreateView registers the
 * LiveData observers and assigns viewModel, then onViewCreated builds the views and the members
 * adapter, so both steps work on the same model. Each room update goes through bindRoom, which
 * picks the visible sections by room kind and user role and then rebuilds the options menu through
 * onPrepareOptionsMenu. Edit mode is not stored in a field; it is the visibility of
 * containerInfoEdit, which toggleEditMode flips and isEditMode reads. Views are looked up through
 * a per-view cache, which onDestroyView empties after releasing the two image pickers.
 */
package com.zenratra.battleme.section.messenger.room.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.crew.CrewActivity;
import com.zenratra.battleme.section.dialog.verification.VerifyEmailDialogFragment;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.messenger.room.creation.RoomUserSelectionActivity;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser;
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUserKt;
import com.zenratra.battleme.v2.model.messenger.firestore.Room;
import com.zenratra.battleme.v2.model.messenger.firestore.RoomKt;
import com.zenratra.battleme.v2.model.rest.GeneralResource;
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.AppSettings2;
import unnamed.AuthDialogs;
import unnamed.BeatItemListener;
import unnamed.BeatLongItemListener;
import unnamed.InitSection;
import kotlin.collections.CollectionsKt;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ImagePicker;
import unnamed.MembersAdapter;
import unnamed.ResourceHelper;
import unnamed.RoomViewModel;
import unnamed.ServerConfig;
import kotlin.text.StringsKt;
import unnamed.ToastHelper;
import kotlin.Unit;
import unnamed.UserSession;
import unnamed.ViewExtensions;

public final class RoomDetailsFragment extends BaseFragment {

    // Fades the toolbar background in while the header image collapses
    public final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The listener can still be called after the fragment is detached; findChildView would
            // then return null and the null checks below would throw.
            if (!isAdded()) {
                return;
            }
            int offset = Math.abs(verticalOffset);
            ImageView ivBackground = (ImageView) findChildView(R.id.ivBackground);
            Intrinsics.checkNotNullExpressionValue(ivBackground, "ivBackground");
            int backgroundHeight = ivBackground.getHeight();
            Toolbar toolbarRoomDetails = (Toolbar) findChildView(R.id.toolbarRoomDetails);
            Intrinsics.checkNotNullExpressionValue(toolbarRoomDetails, "toolbarRoomDetails");
            // end is how far the bar scrolls before only the toolbar's height of the image is
            // left. For example, a 600 px image and a 150 px toolbar give 450. If end is zero or
            // negative, the check below never passes and the toolbar turns opaque at once.
            int end = backgroundHeight - toolbarRoomDetails.getHeight();

            if (offset < end) {
                // Alpha grows linearly from 0 at rest toward 1 at end. An offset of 225 out of 450
                // gives 0.5, and (int)(0.5 * 255) = 127, which is formatted as the two hex digits
                // 7F.
                float alpha = (float) offset / end;
                // Keeps everything after the first three characters of the colour's hex string.
                // The format call then places the computed alpha digits right after '#', in front
                // of that remainder.
                String colorStart = AndroidUtils.getColorHex(R.color.bg_action_bar_main).substring(3);
                Intrinsics.checkNotNullExpressionValue(colorStart, "this as java.lang.String).substring(startIndex)");
                String color = String.format("#%02X" + colorStart, Arrays.copyOf(new Object[]{Integer.valueOf((int) (alpha * 255))}, 1));
                ((Toolbar) findChildView(R.id.toolbarRoomDetails)).setBackgroundColor(Color.parseColor(color));
            } else {
                ((Toolbar) findChildView(R.id.toolbarRoomDetails)).setBackgroundColor(AndroidUtils.getColor(R.color.bg_action_bar_main));
            }
        }
    };

    /**
     * Filled lazily by findChildView and keyed by view id. It holds views of the current view
     * hierarchy only and is emptied in onDestroyView.
     */
    public HashMap cachedViews;
    /**
     * Assigned at the end of observeViewModel, which runs in onCreateView, before setupViews reads
     * it in onViewCreated.
     */
    public RoomViewModel viewModel;
    /**
     * Set by initMembersAdapter during setupViews. Observers and updateMembers use it afterwards.
     * LiveData only delivers once the view lifecycle has started, which is after onViewCreated.
     */
    public MembersAdapter adapterMembers;
    /**
     * Created on the first tap of the icon or background edit button and reused after that. Both
     * pickers are released and set back to null in onDestroyView.
     */
    public ImagePicker iconPicker;
    public ImagePicker backgroundPicker;
    /**
     * The picker opened most recently. Permission results are sent to it, so the camera or gallery
     * opens for the image the user was choosing.
     */
    private ImagePicker activePicker;


    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Builds the members adapter from the create mode and from whatever room the view model holds
     * at this moment. Roles, editing and the long-press menu are decided once here. Later,
     * bindRoom only changes the surrounding views, and updateCrewRestrictions only removes editing
     * for crew rooms.
     */
    public final void initMembersAdapter() {
        FrameLayout containerAddMembers = (FrameLayout) findChildView(R.id.containerAddMembers);
        containerAddMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FragmentActivity it = getLifecycleActivity();
                if (it == null) {
                    return;
                }
                RoomUserSelectionActivity.Companion companion = RoomUserSelectionActivity.Companion;
                Intrinsics.checkNotNullExpressionValue(it, "activity ?: return@setOnClickListener");
                // Request code 11 is matched in onActivityResult, which passes the returned users
                // to addMembers.
                startActivityForResult(companion.createIntent(it, true, viewModel.getRoomType()), 11);
            }
        });

        MembersAdapter adapter = new MembersAdapter();

        // In create mode the list is editable, so picked users can be removed before the room
        // exists.
        if (viewModel.isCreateMode()) {
            adapter.setEditable(true);
        }

        Room room = viewModel.getRoom();
        if (room != null) {
            adapter.setShowRoles(!RoomKt.isAllUsersChat(room));
            // For a loaded room this replaces the create-mode setting. The list is editable for
            // the owner, or for an admin of a private group; for example, an admin of an all-users
            // chat gets false.
            adapter.setEditable(RoomKt.isMeOwner(room) || RoomKt.isGroupPrivate(room) && RoomKt.isMeAdmin(room));
        }
        adapter.setOnMemberClickListener(new BeatItemListener<MessengerUser>() {
            @Override
            public final void onItemClick(View v, MessengerUser user) {
                openProfile(user.getUserId(), MessengerUserKt.toGlobal(user));
            }
        });

        Room room1 = viewModel.getRoom();
        // Only the owner gets the long-press menu; a null room counts as not being the owner.
        if (room1 != null ? RoomKt.isMeOwner(room1) : false) {
            adapter.setOnMemberLongClickListener(new BeatLongItemListener<MessengerUser>() {
                @Override
                public boolean onItemLongClick(View view, MessengerUser item) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(item, "item");
                    // The return value tells the adapter whether the long press was consumed.
                    // showMemberMenu returns false for the user's own row or when the menu would
                    // be empty.
                    return showMemberMenu(view, item);
                }
            });
        }

        adapter.setOnMemberRemoveListener(new BeatItemListener<MessengerUser>() {
            @Override
            public final void onItemClick(View view1, MessengerUser user) {
                Intrinsics.checkNotNullExpressionValue(user, "user");
                // Goes through removeMember, which asks for confirmation first unless the room is
                // still being created.
                removeMember(user);
            }
        });

        // The listener needs both the adapter, to reset its state, and this fragment, to reach the
        // view model for the reload.
        adapter.setOnRefreshClickListener(new MembersRefreshClickListener(adapter, this));

        adapterMembers = adapter;
        RecyclerView recyclerView = (RecyclerView) findChildView(R.id.rvMembers);
        recyclerView.setAdapter(adapterMembers);
        // updateMembers only restores the top scroll position when the layout manager is a
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(recyclerView.getContext()));
    }

    /**
     * Called from onViewCreated, once viewModel and the layout both exist. It sets the initial
     * visibility for create or view mode, attaches the click handlers and fills in the section
     * headers.
     */
    public final void setupViews() {
        ((AppBarLayout) findChildView(R.id.appBarLayout)).addOnOffsetChangedListener(offsetChangedListener);

        initMembersAdapter();

        // Create mode starts directly in the edit layout. Because isEditMode reads
        // containerInfoEdit's visibility, it also returns true for the whole creation flow.
        if (viewModel.isCreateMode()) {
            LinearLayout containerInfo = (LinearLayout) findChildView(R.id.containerInfo);
            Intrinsics.checkNotNullExpressionValue(containerInfo, "containerInfo");
            containerInfo.setVisibility(View.GONE);

            ConstraintLayout containerInfoName = (ConstraintLayout) findChildView(R.id.containerInfoName);
            Intrinsics.checkNotNullExpressionValue(containerInfoName, "containerInfoName");
            containerInfoName.setVisibility(View.INVISIBLE);

            LinearLayout containerInfoEdit = (LinearLayout) findChildView(R.id.containerInfoEdit);
            Intrinsics.checkNotNullExpressionValue(containerInfoEdit, "containerInfoEdit");
            containerInfoEdit.setVisibility(View.VISIBLE);

            ImageView ivChangeBackground = (ImageView) findChildView(R.id.ivChangeBackground);
            Intrinsics.checkNotNullExpressionValue(ivChangeBackground, "ivChangeBackground");
            ivChangeBackground.setVisibility(View.VISIBLE);

            ImageView ivEditIcon = (ImageView) findChildView(R.id.ivEditIcon);
            Intrinsics.checkNotNullExpressionValue(ivEditIcon, "ivEditIcon");
            ivEditIcon.setVisibility(View.VISIBLE);

            // Public groups get their own name hint; other types keep the hint from the layout.
            if (Intrinsics.areEqual(viewModel.getRoomType(), "groupPublic")) {
                EditText etName = (EditText) findChildView(R.id.etName);
                etName.setHint(R.string.public_chat_create_name_hint);
            }

            FrameLayout containerAddMembers = (FrameLayout) findChildView(R.id.containerAddMembers);
            Intrinsics.checkNotNullExpressionValue(containerAddMembers, "containerAddMembers");
            containerAddMembers.setVisibility(View.VISIBLE);

        } else {
            // An existing room starts with the read-only info shown and the image edit buttons
            // hidden. INVISIBLE keeps the buttons' space in the layout, while GONE removes it.
            LinearLayout containerInfoEdit = (LinearLayout) findChildView(R.id.containerInfoEdit);
            Intrinsics.checkNotNullExpressionValue(containerInfoEdit, "containerInfoEdit");
            containerInfoEdit.setVisibility(View.GONE);

            LinearLayout containerInfo = (LinearLayout) findChildView(R.id.containerInfo);
            Intrinsics.checkNotNullExpressionValue(containerInfo, "containerInfo");
            containerInfo.setVisibility(View.VISIBLE);

            ConstraintLayout containerInfoName = (ConstraintLayout) findChildView(R.id.containerInfoName);
            Intrinsics.checkNotNullExpressionValue(containerInfoName, "containerInfoName");
            containerInfoName.setVisibility(View.VISIBLE);

            ImageView ivChangeBackground = (ImageView) findChildView(R.id.ivChangeBackground);
            Intrinsics.checkNotNullExpressionValue(ivChangeBackground, "ivChangeBackground");
            ivChangeBackground.setVisibility(View.INVISIBLE);

            ImageView ivEditIcon = (ImageView) findChildView(R.id.ivEditIcon);
            Intrinsics.checkNotNullExpressionValue(ivEditIcon, "ivEditIcon");
            ivEditIcon.setVisibility(View.INVISIBLE);
        }

        FloatingActionButton fabCreate = (FloatingActionButton) findChildView(R.id.fabCreate);
        fabCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Create mode is tested first, because isEditMode is also true while creating.
                if (viewModel.isCreateMode()) {
                    boolean roomPrivate = Intrinsics.areEqual(viewModel.getRoomType(), "groupPrivate");
                    // A non-premium user who has already reached the server's private-group limit
                    // is stopped here, before anything is sent.
                    if (roomPrivate && isPrivateGroupLimitReached()) {
                        int privateGroupsLimit = ServerConfig.Limits.INSTANCE.getPrivateGroupsLimit();
                        ToastHelper.showToast(ResourceHelper.getFormattedString(R.string.messenger_warn_limit_create_private_groups, privateGroupsLimit), false);
                        return;
                    }

                    List<MessengerUser> membersList = adapterMembers.getItems();
                    // A private group needs at least two entries in the member list; for example,
                    // a list of size 1 only shows a toast.
                    if (Intrinsics.areEqual(viewModel.getRoomType(), "groupPrivate") && membersList.size() < 2) {
                        ToastHelper.showToast(R.string.chat_creation_warn_add_one_member, false);
                        return;
                    }

                    EditText etName = (EditText) findChildView(R.id.etName);
                    Intrinsics.checkNotNullExpressionValue(etName, "etName");
                    CharSequence text = etName.getText();
                    // An empty name falls back to the members' joined names. Members A, B and C
                    // give "A, B, C". With 51 members, the first 50 are joined and ", ..." is
                    // appended.
                    boolean emptyName = text == null || text.length() == 0;
                    // Without a typed name the room is named after up to 50 of its members
                    String str = emptyName ? CollectionsKt.joinToString(membersList, ", ", "", "", 50, "...", UserNameSelector.INSTANCE) : ((EditText) findChildView(R.id.etName)).getText().toString();

                    EditText etDescription = (EditText) findChildView(R.id.etDescription);
                    Intrinsics.checkNotNullExpressionValue(etDescription, "etDescription");
                    String obj = etDescription.getText().toString();
                    // The result comes back through getResultLiveData, where onCreateRoomResult
                    // finishes the activity on success.
                    viewModel.createRoom(str, obj, membersList);
                } else if (isEditMode()) {
                    // Outside create mode the button only saves while edit mode is open. The
                    // result comes back through onUpdateRoomResult, which leaves edit mode on
                    // success.
                    RoomViewModel model = viewModel;
                    EditText etName2 = (EditText) findChildView(R.id.etName);
                    Intrinsics.checkNotNullExpressionValue(etName2, "etName");
                    String obj2 = etName2.getText().toString();
                    EditText etDescription2 = (EditText) findChildView(R.id.etDescription);
                    Intrinsics.checkNotNullExpressionValue(etDescription2, "etDescription");
                    model.updateRoom(obj2, etDescription2.getText().toString());
                }
            }
        });
        ((ImageView) findChildView(R.id.ivGroupEdit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                onEditClick();
            }
        });
        ((ImageView) findChildView(R.id.ivEditIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                // The picker is created on first use and kept, so later taps reuse it. Recording
                // it as active lets onPermissionResult continue with it after a permission prompt.
                ImagePicker picker = iconPicker != null ? iconPicker : createImagePicker(true);
                picker.open();
                iconPicker = picker;
                activePicker = picker;
            }
        });
        ((ImageView) findChildView(R.id.ivChangeBackground)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                // Same pattern as the icon button, but with the background picker, whose request
                // codes differ.
                ImagePicker picker = backgroundPicker != null ? backgroundPicker : createImagePicker(false);
                picker.open();
                backgroundPicker = picker;
                activePicker = picker;
            }
        });

        // Header texts depend only on the room type in the view model, so they can be set before
        // any room arrives.
        updateSectionHeaders();
    }

    /**
     * Gets the RoomViewModel, passing the host activity, and registers every observer against the
     * view lifecycle owner. The observers therefore stop with the view and are registered again on
     * the next onCreateView.
     */
    public final void observeViewModel() {
        RoomViewModel model = (RoomViewModel) BaseFragment.getOrCreateViewModel(this, RoomViewModel.class, null, getLifecycleActivity(), null, 10, null);

        model.getResultLiveData().observe(getViewLifecycleOwner(), new Observer<GeneralResource<? extends Object, Exception>>() {
            @Override
            public final void onChanged(GeneralResource<? extends Object, Exception> resource) {
                // A loading resource only shows progress. Any other state hides progress and is
                // routed by mode, because the same LiveData carries both create and update
                // results.
                if (resource.isLoading()) {
                    showProgress();
                } else {
                    hideProgress();
                    if (viewModel.isCreateMode()) {
                        onCreateRoomResult(resource);
                    } else {
                        onUpdateRoomResult(resource);
                    }
                }
            }
        });

        model.getRoomLiveData().observe(getViewLifecycleOwner(), new Observer<Room>() {
            @Override
            public final void onChanged(Room room) {
                // Null rooms are ignored, so the last bound state stays on screen.
                if (room != null) {
                    bindRoom(room);
                }
            }
        });

        model.getNameLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it2) {
                TextView tvNameValue = (TextView) findChildView(R.id.tvNameValue);
                Intrinsics.checkNotNullExpressionValue(tvNameValue, "tvNameValue");
                // Both the read-only text and the edit field get the value. confirmDiscardChanges
                // later restores the field from the text and compares the fields through the view
                // model.
                tvNameValue.setText(it2);
                ((EditText) findChildView(R.id.etName)).setText(it2);
            }
        });

        model.getDescriptionLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it2) {
                TextView tvDescriptionValue = (TextView) findChildView(R.id.tvDescriptionValue);
                Intrinsics.checkNotNullExpressionValue(tvDescriptionValue, "tvDescriptionValue");
                tvDescriptionValue.setText(it2);
                ((EditText) findChildView(R.id.etDescription)).setText(it2);
            }
        });

        model.getIconLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it2) {
                Room room = viewModel.getRoom();
                // The emitted value is not used; the avatar is reloaded from the current room's
                // stored icon. This replaces any picked image shown in the view, but leaves the
                // pending path in the view model untouched.
                loadIconImage(room != null ? room.getIcon() : null);
            }
        });

        model.getBackgroundLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it2) {
                Room room = viewModel.getRoom();
                // Like the icon observer, this ignores the emitted value and reloads the room's
                // stored background image.
                loadBackgroundImage(room != null ? room.getBgImage() : null);
            }
        });

        model.getMembersLiveData().observe(getViewLifecycleOwner(), new Observer<List<MessengerUser>>() {
            @Override
            public final void onChanged(List<MessengerUser> it2) {
                updateMembers(it2);
            }
        });

        model.getProgressLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it2) {
                // The emitted Boolean goes into the adapter's second loading flag, the same flag
                // the refresh listener sets to true.
                MembersAdapter.setLoadingState(adapterMembers, false, it2, 1, null);
            }
        });

        model.getMembersCountLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it2) {
                TextView tvMembersValue = (TextView) findChildView(R.id.tvMembersValue);
                Intrinsics.checkNotNullExpressionValue(tvMembersValue, "tvMembersValue");
                tvMembersValue.setText(it2);
            }
        });

        model.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String errorStr) {
                FragmentManager fm;
                // Null or empty errors are ignored; any other error first hides progress.
                if (errorStr != null && errorStr.length() > 0) {
                    hideProgress();
                    FragmentActivity activity = getLifecycleActivity();
                    if (activity != null) {
                        fm = activity.getSupportFragmentManager();
                    } else {
                        fm = null;
                    }
                    // The VERIFICATION_NEEDED code opens the email verification dialog when a
                    // fragment manager is available. Otherwise, including when the activity is
                    // gone, the raw string is shown as a toast.
                    boolean verificationNeeded = Intrinsics.areEqual(errorStr, "VERIFICATION_NEEDED");
                    if (verificationNeeded && fm != null) {
                        VerifyEmailDialogFragment.Companion.show(fm, InitSection.CHAT_NEW);
                    } else {
                        ToastHelper.showToast(errorStr);
                    }
                }
            }
        });

        // Assigned after the observers are registered. The callbacks read this field, and LiveData
        // only calls them once the view lifecycle has started, by which time it is set.
        viewModel = model;
    }

    /**
     * Edit mode is derived from the edit container's visibility rather than stored, so it is false
     * while there is no view.
     */
    public final boolean isEditMode() {
        LinearLayout linearLayout = (LinearLayout) findChildView(R.id.containerInfoEdit);
        return linearLayout != null && linearLayout.getVisibility() == View.VISIBLE;
    }

    public final boolean isPrivateGroupLimitReached() {
        // Premium users are never limited. Otherwise, for example, a limit of 3 with 3 private
        // groups already created returns true.
        return !AppSettings2.INSTANCE.isPremium() && UserSession.INSTANCE.getCurrentUser().getCreatedPrivateGroups().size() >= ServerConfig.Limits.INSTANCE.getPrivateGroupsLimit();
    }

    /**
     * Returns true when it handled the request itself. In edit mode for an existing room, it
     * either leaves edit mode directly or, when the view model reports changes, asks for
     * confirmation first. It returns false when detached, in create mode, or when not editing.
     */
    public final boolean confirmDiscardChanges() {
        if (!isAdded()) {
            return false;
        }
        if (!viewModel.isCreateMode() && isEditMode()) {
            EditText etName = (EditText) findChildView(R.id.etName);
            Intrinsics.checkNotNullExpressionValue(etName, "etName");
            String obj = etName.getText().toString();
            EditText etDescription = (EditText) findChildView(R.id.etDescription);
            Intrinsics.checkNotNullExpressionValue(etDescription, "etDescription");
            // Only name and description are passed for comparison; picked images are not part of
            // this check.
            if (viewModel.hasChanges(obj, etDescription.getText().toString())) {
                DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.dialog_profile_edit_body, R.string.action_discard_changed, R.string.cancel, new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean positive) {
                        // On confirm the edits are undone. The fields are refilled from the
                        // read-only texts, and each image is reloaded from the room only if a new
                        // one had been picked. Then both pending paths are cleared.
                        toggleEditMode();
                        EditText etName2 = (EditText) findChildView(R.id.etName);
                        TextView tvNameValue = (TextView) findChildView(R.id.tvNameValue);
                        Intrinsics.checkNotNullExpressionValue(tvNameValue, "tvNameValue");
                        etName2.setText(tvNameValue.getText());
                        EditText etDescription2 = (EditText) findChildView(R.id.etDescription);
                        TextView tvDescriptionValue = (TextView) findChildView(R.id.tvDescriptionValue);
                        Intrinsics.checkNotNullExpressionValue(tvDescriptionValue, "tvDescriptionValue");
                        etDescription2.setText(tvDescriptionValue.getText());
                        if (viewModel.getPendingIcon() != null) {
                            Room room = viewModel.getRoom();
                            loadIconImage(room != null ? room.getIcon() : null);
                        }
                        viewModel.setPendingIcon(null);
                        if (viewModel.getPendingBackground() != null) {
                            Room room2 = viewModel.getRoom();
                            loadBackgroundImage(room2 != null ? room2.getBgImage() : null);
                        }
                        viewModel.setPendingBackground(null);
                    }
                });
            } else {
                toggleEditMode();
            }
            return true;
        }
        return false;
    }

    public final void onEditClick() {
        toggleEditMode();
    }

    /**
     * On success, the host activity gets RESULT_OK with the new room under EXTRA_CHAT_CREATED
     * (null when the data is not a Room), and is then finished. On failure, a toast shows the
     * error's message.
     */
    public final void onCreateRoomResult(GeneralResource<? extends Object, Exception> resource) {
        if (resource.isSuccessful()) {
            Activity it = getLifecycleActivity();
            if (it != null) {
                Intent intent = new Intent();
                Object data = resource.getData();
                intent.putExtra("EXTRA_CHAT_CREATED", data instanceof Room ? (Parcelable) data : null);
                Unit unit = Unit.INSTANCE;
                it.setResult(-1, intent);
            }
            Activity it2 = getLifecycleActivity();
            if (it2 != null) {
                it2.finish();
            }
        } else {
            Exception error = resource.getError();
            ToastHelper.showToast("Cannot create chat: " + (error != null ? error.getLocalizedMessage() : null));
        }
    }

    @Override
    public void onPageVisible(boolean firstTime) {
        super.onPageVisible(firstTime);
        updateActionBarTitle();
    }

    /**
     * A successful save closes edit mode; a failure keeps it open and shows the error in a toast.
     */
    public final void onUpdateRoomResult(GeneralResource<? extends Object, Exception> resource) {
        if (resource.isSuccessful()) {
            toggleEditMode();
        } else {
            Exception error = resource.getError();
            ToastHelper.showToast("Cannot create chat: " + (error != null ? error.getLocalizedMessage() : null));
        }
    }

    /**
     * Only numeric user ids open a profile. A null or non-numeric id, or a missing activity,
     * returns false, which the options menu passes on as not handled.
     */
    public final boolean openProfile(String userId, User user) {
        FragmentActivity activity = getLifecycleActivity();
        Integer userIdInt = userId != null ? StringsKt.toIntOrNull(userId) : null;
        if (userIdInt == null) {
            return false;
        }

        ProfileActivity.Companion intentFactory = ProfileActivity.Companion;
        FragmentActivity activity1 = getLifecycleActivity();
        if (activity1 == null) {
            return false;
        }
        Intrinsics.checkNotNullExpressionValue(activity1, "activity ?: return false");
        Intent intent = ProfileActivity.Companion.createIntentDefault(intentFactory, activity1, userIdInt, user, false, false, 24, null);
        BattleMeIntent.startIntent(activity, intent);
        return true;
    }

    /**
     * Returns false for the user's own row, when the room or activity is missing, or when no menu
     * item is left visible, so in those cases the long press is not consumed.
     */
    public final boolean showMemberMenu(final View view, final MessengerUser member) {
        if (Intrinsics.areEqual(member.getUserId(), String.valueOf(AppSettings2.INSTANCE.getCurrentUserId()))) {
            return false;
        }

        Room room = viewModel.getRoom();
        if (room != null) {
            FragmentActivity activity = getLifecycleActivity();
            if (activity != null) {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                if (menuInflater != null) {
                    menuInflater.inflate(R.menu.actions_room_member_options, popupMenu.getMenu());
                }

                MenuItem menuAdmin = popupMenu.getMenu().findItem(R.id.menu_room_member_change_admin);
                if (menuAdmin != null) {
                    // The admin item's title reflects the member's current role, and tapping it
                    // sends the opposite role to the view model.
                    menuAdmin.setTitle(RoomKt.isUserAdmin(room, member.getUserId()) ? R.string.chat_member_option_unset_admin : R.string.chat_member_option_set_admin);
                }

                // Removal is hidden in all-users chats; if that leaves nothing visible, the menu
                // is not shown.
                if (RoomKt.isAllUsersChat(room)) {
                    MenuItem menuRemove = popupMenu.getMenu().findItem(R.id.menu_room_member_delete);
                    if (menuRemove != null) {
                        menuRemove.setVisible(false);
                    }
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        Intrinsics.checkNotNullExpressionValue(item, "item");
                        int itemId = item.getItemId();
                        switch (itemId) {
                            case R.id.menu_room_member_change_admin:
                                // Uses the room captured when the menu was built, so the toggle
                                // flips the role as it was at that time.
                                viewModel.setAdmin(!RoomKt.isUserAdmin(room, member.getUserId()), member.getUserId());
                                break;
                            case R.id.menu_room_member_delete:
                                removeMember(member);
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });

                Menu menu = popupMenu.getMenu();
                if (!menu.hasVisibleItems()) {
                    return false;
                }
                popupMenu.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Flips every section between the edit and view layouts based on the current visibility. While
     * editing, the edit fields, image buttons and save button appear, and the info, member header
     * and member list are hidden; leaving edit mode reverses this.
     */
    public final void toggleEditMode() {
        boolean editMode = !isEditMode();

        LinearLayout containerInfoEdit = (LinearLayout) findChildView(R.id.containerInfoEdit);
        Intrinsics.checkNotNullExpressionValue(containerInfoEdit, "containerInfoEdit");
        containerInfoEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);

        LinearLayout containerInfo = (LinearLayout) findChildView(R.id.containerInfo);
        Intrinsics.checkNotNullExpressionValue(containerInfo, "containerInfo");
        containerInfo.setVisibility(editMode ? View.GONE : View.VISIBLE);

        ConstraintLayout containerInfoName = (ConstraintLayout) findChildView(R.id.containerInfoName);
        Intrinsics.checkNotNullExpressionValue(containerInfoName, "containerInfoName");
        containerInfoName.setVisibility(editMode ? View.GONE : View.VISIBLE);

        ImageView ivChangeBackground = (ImageView) findChildView(R.id.ivChangeBackground);
        Intrinsics.checkNotNullExpressionValue(ivChangeBackground, "ivChangeBackground");
        ivChangeBackground.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

        ImageView ivEditIcon = (ImageView) findChildView(R.id.ivEditIcon);
        Intrinsics.checkNotNullExpressionValue(ivEditIcon, "ivEditIcon");
        ivEditIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

        LinearLayout containerMembersHeader = (LinearLayout) findChildView(R.id.containerMembersHeader);
        Intrinsics.checkNotNullExpressionValue(containerMembersHeader, "containerMembersHeader");
        containerMembersHeader.setVisibility(editMode ? View.GONE : View.VISIBLE);

        RecyclerView rvMembers = (RecyclerView) findChildView(R.id.rvMembers);
        Intrinsics.checkNotNullExpressionValue(rvMembers, "rvMembers");
        // INVISIBLE keeps the list's space in the layout while editing, unlike the GONE used for
        // the header.
        rvMembers.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);

        FloatingActionButton fabCreate = (FloatingActionButton) findChildView(R.id.fabCreate);
        Intrinsics.checkNotNullExpressionValue(fabCreate, "fabCreate");
        fabCreate.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // Entering edit mode focuses the name field; leaving it hides the keyboard from that
        // field.
        if (editMode) {
            ((EditText) findChildView(R.id.etName)).requestFocus();
        } else {
            EditText editText = (EditText) findChildView(R.id.etName);
            AndroidUtils.hideKeyboard((EditText) editText);
        }
    }

    public final void loadBackgroundImage(String imagePath) {
        FragmentActivity activity = getLifecycleActivity();
        ImageView ivBackground = (ImageView) findChildView(R.id.ivBackground);
        Intrinsics.checkNotNullExpressionValue(ivBackground, "ivBackground");
        // Takes either a local file path from a picker or the room's stored image path and shows
        // it in the header background.
        ImageLoader.loadImage(activity, ivBackground, imagePath, false, ImageSection.RADIO, false, false, null, 0, null, null, 2024, null);
    }

    public final void loadIconImage(String imagePath) {
        FragmentActivity activity = getLifecycleActivity();
        CircleImageView ivAvatar = (CircleImageView) findChildView(R.id.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(ivAvatar, "ivAvatar");
        Room room = viewModel.getRoom();
        // Personal rooms get the avatar placeholder; other rooms, or no room, get the group chat
        // placeholder.
        ImageLoader.loadImage(activity, ivAvatar, imagePath, false, ImageSection.THUMB, false, false, null, room != null && RoomKt.isPersonal(room) ? R.drawable.ic_placeholder_avatar : R.drawable.ic_placeholder_group_chat_icon, null, null, 1768, null);
    }

    @Override
    public void onPermissionResult(String permission, boolean isGranted) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        // A granted camera or storage permission resumes the action on the active picker, falling
        // back to the icon picker and then the background picker. Denials and other permissions do
        // nothing.
        if (isGranted) {
            if (Intrinsics.areEqual(permission, "android.permission.CAMERA")) {
                // Uses the picker that was opened last, which is the one that asked for the
                // permission.
                ImagePicker mediaPicker = activePicker != null ? activePicker : iconPicker;
                if (mediaPicker == null) {
                    mediaPicker = backgroundPicker;
                }
                if (mediaPicker != null) {
                    mediaPicker.openCamera();
                }
            } else if (Intrinsics.areEqual(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ImagePicker mediaPicker2 = activePicker != null ? activePicker : iconPicker;
                if (mediaPicker2 == null) {
                    mediaPicker2 = backgroundPicker;
                }
                if (mediaPicker2 != null) {
                    mediaPicker2.openGallery();
                }
            }
        }
    }

    /**
     * Replaces the adapter's items. If the first row was fully visible before, it scrolls back to
     * the top once the new items are laid out, so rows added above stay in view.
     */
    public final void updateMembers(List<MessengerUser> list) {
        RecyclerView rvMembers = (RecyclerView) findChildView(R.id.rvMembers);
        Intrinsics.checkNotNullExpressionValue(rvMembers, "rvMembers");
        RecyclerView.LayoutManager layoutManager = rvMembers.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            layoutManager = null;
        }
        LinearLayoutManager layoutManager2 = (LinearLayoutManager) layoutManager;
        // Read before setItems, because afterwards the position reflects the new list.
        boolean scrollToTop = layoutManager2 != null && layoutManager2.findFirstCompletelyVisibleItemPosition() == 0;
        MembersAdapter.setLoadingState(adapterMembers, false, false, 3, null);
        adapterMembers.setItems(list);

        // In create mode the save button is shown on every members update. In view mode the
        // adapter's first loading flag is true only when the view model reports that members are
        // not loading.
        if (viewModel.isCreateMode()) {
            showCreateButton(list);
        } else {
            MembersAdapter.setLoadingState(adapterMembers, !viewModel.isMembersLoading(), false, 2, null);
        }

        if (scrollToTop) {
            RecyclerView rvMembers2 = (RecyclerView) findChildView(R.id.rvMembers);
            // Posted so the scroll runs after the RecyclerView has processed the new items.
            rvMembers2.post(new Runnable() {
                @Override
                public final void run() {
                    ((RecyclerView) findChildView(R.id.rvMembers)).scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Sets the member section header and the add button text for public and private groups; other
     * or null types keep the layout's texts. The hash comparison only narrows the choice, and
     * equals confirms the exact string.
     */
    public final void updateSectionHeaders() {
        String roomType = viewModel.getRoomType();
        if (roomType != null) {
            int hashCode = roomType.hashCode();
            if (hashCode != -663926268) {
                if (hashCode == 673872328 && roomType.equals("groupPublic")) {
                    TextView tvSectionMembers = (TextView) findChildView(R.id.tvSectionMembers);
                    tvSectionMembers.setText(R.string.chat_section_header_admins);
                    TextView tvAddMembers = (TextView) findChildView(R.id.tvAddMembers);
                    tvAddMembers.setText(R.string.messenger_group_add_admins);
                }
            } else if (roomType.equals("groupPrivate")) {
                TextView tvSectionMembers2 = (TextView) findChildView(R.id.tvSectionMembers);
                tvSectionMembers2.setText(R.string.chat_section_header_members);
                TextView tvAddMembers2 = (TextView) findChildView(R.id.tvAddMembers);
                tvAddMembers2.setText(R.string.messenger_group_add_members);
            }
        }
    }

    /**
     * Called for every non-null room update. All-users chats, private groups and personal rooms
     * each have a branch, and a room matching none leaves those sections unchanged. The shared
     * part then sets the description, mute state and notifications, loads members if needed, and
     * refreshes the headers and menu. Crew restrictions are applied last, so they override the
     * visibility set here.
     */
    public final void bindRoom(Room room) {
        if (RoomKt.isAllUsersChat(room)) {
            LinearLayout containerInfoGeneral = (LinearLayout) findChildView(R.id.containerInfoGeneral);
            Intrinsics.checkNotNullExpressionValue(containerInfoGeneral, "containerInfoGeneral");
            containerInfoGeneral.setVisibility(View.GONE);

            LinearLayout containerMembersHeader = (LinearLayout) findChildView(R.id.containerMembersHeader);
            Intrinsics.checkNotNullExpressionValue(containerMembersHeader, "containerMembersHeader");
            containerMembersHeader.setVisibility(View.VISIBLE);

            // Admins may edit the chat, but only the owner sees the add-members button.
            if (RoomKt.isMeAdmin(room)) {
                ImageView ivGroupEdit = (ImageView) findChildView(R.id.ivGroupEdit);
                Intrinsics.checkNotNullExpressionValue(ivGroupEdit, "ivGroupEdit");
                ivGroupEdit.setVisibility(View.VISIBLE);

                if (RoomKt.isMeOwner(room)) {
                    FrameLayout containerAddMembers = (FrameLayout) findChildView(R.id.containerAddMembers);
                    Intrinsics.checkNotNullExpressionValue(containerAddMembers, "containerAddMembers");
                    containerAddMembers.setVisibility(View.VISIBLE);
                } else {
                    FrameLayout containerAddMembers2 = (FrameLayout) findChildView(R.id.containerAddMembers);
                    Intrinsics.checkNotNullExpressionValue(containerAddMembers2, "containerAddMembers");
                    containerAddMembers2.setVisibility(View.GONE);
                }
            } else {
                ImageView ivGroupEdit2 = (ImageView) findChildView(R.id.ivGroupEdit);
                Intrinsics.checkNotNullExpressionValue(ivGroupEdit2, "ivGroupEdit");
                ivGroupEdit2.setVisibility(View.GONE);

                FrameLayout containerAddMembers3 = (FrameLayout) findChildView(R.id.containerAddMembers);
                Intrinsics.checkNotNullExpressionValue(containerAddMembers3, "containerAddMembers");
                containerAddMembers3.setVisibility(View.GONE);

                // Non-admins of an official chat see no member header, and the collapsing
                // toolbar's scroll flags are replaced by the single value 16.
                if (RoomKt.isOfficial(room)) {
                    LinearLayout containerMembersHeader2 = (LinearLayout) findChildView(R.id.containerMembersHeader);
                    Intrinsics.checkNotNullExpressionValue(containerMembersHeader2, "containerMembersHeader");
                    containerMembersHeader2.setVisibility(View.GONE);

                    CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findChildView(R.id.collapsingToolbar);
                    Intrinsics.checkNotNullExpressionValue(collapsingToolbar, "collapsingToolbar");
                    ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
                    if (!(layoutParams instanceof AppBarLayout.LayoutParams)) {
                        layoutParams = null;
                    }
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
                    if (params != null) {
                        params.setScrollFlags(16);
                    }
                }
            }

            TextView tvNameValue = (TextView) findChildView(R.id.tvNameValue);
            int roomTypeIcon = R.drawable.ic_room_type_group_public;
            // Official rooms get a second drawable at the end of the name; 0 means no drawable.
            int roomContentTypeIcon = RoomKt.isOfficial(room) ? R.drawable.ic_room_content_type_official : 0;
            tvNameValue.setCompoundDrawablesRelativeWithIntrinsicBounds(roomTypeIcon, 0, roomContentTypeIcon, 0);

        } else if (RoomKt.isGroupPrivate(room)) {
            LinearLayout containerMembersHeader3 = (LinearLayout) findChildView(R.id.containerMembersHeader);
            Intrinsics.checkNotNullExpressionValue(containerMembersHeader3, "containerMembersHeader");
            containerMembersHeader3.setVisibility(View.VISIBLE);

            FrameLayout containerAddMembers4 = (FrameLayout) findChildView(R.id.containerAddMembers);
            Intrinsics.checkNotNullExpressionValue(containerAddMembers4, "containerAddMembers");
            containerAddMembers4.setVisibility(View.VISIBLE);

            LinearLayout containerInfoGeneral2 = (LinearLayout) findChildView(R.id.containerInfoGeneral);
            Intrinsics.checkNotNullExpressionValue(containerInfoGeneral2, "containerInfoGeneral");
            containerInfoGeneral2.setVisibility(View.VISIBLE);

            ImageView ivGroupEdit3 = (ImageView) findChildView(R.id.ivGroupEdit);
            Intrinsics.checkNotNullExpressionValue(ivGroupEdit3, "ivGroupEdit");
            ivGroupEdit3.setVisibility(View.VISIBLE);

            TextView tvNameValue2 = (TextView) findChildView(R.id.tvNameValue);
            int roomTypeIcon2 = R.drawable.ic_room_type_group_private;
            tvNameValue2.setCompoundDrawablesRelativeWithIntrinsicBounds(roomTypeIcon2, 0, 0, 0);
        } else if (RoomKt.isPersonal(room)) {
            // Personal rooms hide the member and edit controls and set the same collapsing toolbar
            // scroll flags as official chats.
            FrameLayout containerAddMembers5 = (FrameLayout) findChildView(R.id.containerAddMembers);
            Intrinsics.checkNotNullExpressionValue(containerAddMembers5, "containerAddMembers");
            containerAddMembers5.setVisibility(View.GONE);

            LinearLayout containerInfoGeneral3 = (LinearLayout) findChildView(R.id.containerInfoGeneral);
            Intrinsics.checkNotNullExpressionValue(containerInfoGeneral3, "containerInfoGeneral");
            containerInfoGeneral3.setVisibility(View.VISIBLE);

            LinearLayout containerMembersHeader4 = (LinearLayout) findChildView(R.id.containerMembersHeader);
            Intrinsics.checkNotNullExpressionValue(containerMembersHeader4, "containerMembersHeader");
            containerMembersHeader4.setVisibility(View.GONE);

            ImageView ivGroupEdit4 = (ImageView) findChildView(R.id.ivGroupEdit);
            Intrinsics.checkNotNullExpressionValue(ivGroupEdit4, "ivGroupEdit");
            ivGroupEdit4.setVisibility(View.GONE);

            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findChildView(R.id.collapsingToolbar);
            Intrinsics.checkNotNullExpressionValue(collapsingToolbar, "collapsingToolbar");
            ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
            if (!(layoutParams instanceof AppBarLayout.LayoutParams)) {
                layoutParams = null;
            }
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
            if (params != null) {
                params.setScrollFlags(16);
            }
        }
        LinearLayout containerInfoDescription = (LinearLayout) findChildView(R.id.containerInfoDescription);
        Intrinsics.checkNotNullExpressionValue(containerInfoDescription, "containerInfoDescription");
        String descr = room.getDescription();
        // An empty or null description hides the whole description row.
        containerInfoDescription.setVisibility((descr == null || descr.length() == 0) ? View.GONE : View.VISIBLE);

        ImageView ivMuted = (ImageView) findChildView(R.id.ivMuted);
        Intrinsics.checkNotNullExpressionValue(ivMuted, "ivMuted");
        // The muted icon shows when either the room is muted or the current user is muted in it.
        ivMuted.setVisibility(room.isMuted() || RoomKt.isMeMuted(room) ? View.VISIBLE : View.GONE);

        CheckBox checkboxNotifications = (CheckBox) findChildView(R.id.checkboxNotifications);
        Intrinsics.checkNotNullExpressionValue(checkboxNotifications, "checkboxNotifications");
        // On the first bind no checked listener exists yet, so this does not call setMuted. On
        // later binds the previous listener is still attached and fires only if the state changes,
        // passing the room's own mute state back.
        checkboxNotifications.setChecked(!RoomKt.isMeMuted(room));
        ((ImageView) findChildView(R.id.notificationsImage)).setOnClickListener(new View.OnClickListener() {
            // Tapping the image flips the checkbox, which then goes through the checked listener
            // below.
            @Override
            public final void onClick(View v) {
                CheckBox checkboxNotifications2 = (CheckBox) RoomDetailsFragment.this.findChildView(R.id.checkboxNotifications);
                Intrinsics.checkNotNullExpressionValue(checkboxNotifications2, "checkboxNotifications");
                CheckBox checkboxNotifications3 = (CheckBox) RoomDetailsFragment.this.findChildView(R.id.checkboxNotifications);
                Intrinsics.checkNotNullExpressionValue(checkboxNotifications3, "checkboxNotifications");
                checkboxNotifications2.setChecked(!checkboxNotifications3.isChecked());
            }
        });
        ((CheckBox) findChildView(R.id.checkboxNotifications)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means notifications are on, so the view model gets the inverse as its
                // muted flag.
                viewModel.setMuted(!isChecked);
            }
        });

        LinearLayout containerMembersHeader5 = (LinearLayout) findChildView(R.id.containerMembersHeader);
        Intrinsics.checkNotNullExpressionValue(containerMembersHeader5, "containerMembersHeader");
        // Members load only when their header is visible and the list is still empty, so repeated
        // room updates do not reload them.
        if (containerMembersHeader5.getVisibility() == View.VISIBLE && adapterMembers.getItemCount() == 0) {
            viewModel.loadMembers(null);
        }

        updateSectionHeaders();

        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // Makes the activity rebuild its menu, so onPrepareOptionsMenu reflects the new room.
            activity.invalidateOptionsMenu();
        }

        updateCrewRestrictions(room);
    }

    /**
     * Installs this fragment's toolbar as the activity's action bar with an up arrow. A title is
     * set only when creating a public or private group, as the create verb plus the type name; in
     * every other case the title is set to null.
     */
    public final void updateActionBarTitle() {
        FragmentActivity activity = getLifecycleActivity();
        BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
        if (baseActivity != null) {
            baseActivity.setSupportActionBar((Toolbar) findChildView(R.id.toolbarRoomDetails));
            ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
            ActionBar supportActionBar2 = baseActivity.getSupportActionBar();
            if (supportActionBar2 != null) {
                String title = null;
                if (viewModel.isCreateMode()) {
                    String roomType = viewModel.getRoomType();
                    if (roomType != null) {
                        int hashCode = roomType.hashCode();
                        if (hashCode != -663926268) {
                            if (hashCode == 673872328 && roomType.equals("groupPublic")) {
                                title = ResourceHelper.getString(R.string.create_verb) + " " + ResourceHelper.getString(R.string.messenger_chat_type_group_public);
                            }
                        } else if (roomType.equals("groupPrivate")) {
                            title = ResourceHelper.getString(R.string.create_verb) + " " + ResourceHelper.getString(R.string.messenger_chat_type_group_private);
                        }
                    }
                }
                supportActionBar2.setTitle(title);
            }
        }
    }

    /**
     * Crew rooms cannot be changed here. The add and edit controls are hidden, and the adapter
     * loses editing and long-press, overriding what initMembersAdapter and bindRoom set.
     */
    public final void updateCrewRestrictions(Room room) {
        if (RoomKt.isCrew(room)) {
            FrameLayout containerAddMembers = (FrameLayout) findChildView(R.id.containerAddMembers);
            Intrinsics.checkNotNullExpressionValue(containerAddMembers, "containerAddMembers");
            containerAddMembers.setVisibility(View.GONE);
            ImageView ivGroupEdit = (ImageView) findChildView(R.id.ivGroupEdit);
            Intrinsics.checkNotNullExpressionValue(ivGroupEdit, "ivGroupEdit");
            ivGroupEdit.setVisibility(View.GONE);
            adapterMembers.setEditable(false);
            adapterMembers.setOnMemberLongClickListener(null);
        }
    }

    public final void confirmLeaveRoom() {
        // Does nothing while no room is loaded. All-users chats get the unsubscribe warning; other
        // rooms get the delete-and-leave warning.
        Room room = viewModel.getRoom();
        if (room != null) {
            DialogHelper.showConfirmDialog(getLifecycleActivity(), RoomKt.isAllUsersChat(room) ? R.string.warn_messenger_unsubscribe_public_chat : R.string.warn_messenger_delete_and_leave_group, R.string.crew_leave_warning_action_leave, R.string.cancel, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean z) {
                    viewModel.leaveRoom();
                }
            });
        }
    }

    /**
     * During creation the user is dropped from the list at once. For an existing room a
     * confirmation comes first; in an all-users chat its text and button speak of dismissing an
     * admin rather than deleting.
     */
    public final void removeMember(final MessengerUser member) {
        if (viewModel.isCreateMode()) {
            RoomViewModel.removeUser(viewModel, member, false, false, 6, null);
            return;
        }

        Room room = viewModel.getRoom();
        if (room != null) {
            DialogHelper.showConfirmDialog(getLifecycleActivity(), RoomKt.isAllUsersChat(room) ? R.string.warn_messenger_dismiss_as_admin : R.string.warn_messenger_delete_member, RoomKt.isAllUsersChat(room) ? R.string.chat_member_option_unset_admin : R.string.delete, R.string.cancel, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean z) {
                    RoomViewModel.removeUser(viewModel, member, false, false, 6, null);
                }
            });
        }
    }

    /**
     * Looks up each view once per id and caches it. Before the view exists, or after it is
     * destroyed, it returns null and caches nothing. A null from findViewById is stored too, but
     * since it reads as a miss, the lookup is simply repeated next time.
     */
    public View findChildView(int id) {
        HashMap viewCache = cachedViews;
        if (viewCache == null) {
            viewCache = new HashMap();
            cachedViews = viewCache;
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            View view1 = getView();
            if (view1 == null) {
                return null;
            }
            view = view1.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both pickers, which is why their request codes never overlap.
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker mediaPicker = iconPicker;
        if (mediaPicker != null) {
            mediaPicker.handleActivityResult(requestCode, resultCode, data);
        }
        ImagePicker mediaPicker2 = backgroundPicker;
        if (mediaPicker2 != null) {
            mediaPicker2.handleActivityResult(requestCode, resultCode, data);
        }

        // 11: members picked in RoomUserSelectionActivity
        if (requestCode == 11 && resultCode == -1 && data != null) {
            addMembers(data.getParcelableArrayListExtra("EXTRA_SELECTED_USERS"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        // Item visibility is then adjusted for the current room in onPrepareOptionsMenu.
        inflater.inflate(R.menu.actions_room_details, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Observers are registered before the layout is inflated; this also assigns viewModel in
        // time for setupViews in onViewCreated.
        observeViewModel();
        return inflater.inflate(R.layout.fragment_room_details, container, false);
    }

    @Override
    public void onDestroyView() {
        // The pickers belong to the destroyed view. They are released and cleared so the next view
        // creates new ones, and activePicker is dropped so no permission result reaches a released
        // picker.
        ImagePicker mediaPicker = iconPicker;
        if (mediaPicker != null) {
            mediaPicker.release();
        }
        iconPicker = null;

        ImagePicker mediaPicker2 = backgroundPicker;
        if (mediaPicker2 != null) {
            mediaPicker2.release();
        }
        backgroundPicker = null;
        activePicker = null;

        super.onDestroyView();
        // Cleared after super, so the next view hierarchy starts with an empty cache.
        clearCachedViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_room_crew_open:
                Room room = viewModel.getRoom();
                String crewUid = room != null ? room.getCrewUid() : null;
                // A missing crew uid becomes an empty string; the item is then reported as handled
                // without opening anything.
                if (crewUid == null) {
                    crewUid = "";
                }

                if (crewUid.length() > 0) {
                    BattleMeIntent battleMeIntent = BattleMeIntent.INSTANCE;
                    FragmentActivity activity = getLifecycleActivity();
                    CrewActivity.Companion companion = CrewActivity.Companion;
                    FragmentActivity activity1 = getLifecycleActivity();
                    if (activity1 == null) {
                        return false;
                    }
                    Intrinsics.checkNotNullExpressionValue(activity1, "activity ?: return false");
                    battleMeIntent.startClearTop(activity, CrewActivity.Companion.createIntent$default(companion, activity1, crewUid, null, 4, null));
                }
                return true;
            case R.id.menu_room_personal_view:
                Room room2 = viewModel.getRoom();
                String openProfile = room2 != null ? RoomKt.getPersonalOtherUserId(room2) : null;
                // Returns false when the other user's id is missing or not numeric.
                return openProfile(openProfile, null);
            case R.id.menu_room_leave:
                confirmLeaveRoom();
                return true;
            case R.id.menu_room_join_public_chat:
                // A logged-out user gets the login dialog instead of joining.
                if (!AppSettings2.INSTANCE.isLoggedIn()) {
                    AuthDialogs.showLoginDialog(AuthDialogs.INSTANCE, getLifecycleActivity(), false, false, null, 14, null);
                } else {
                    viewModel.joinPublicChat();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        // Only turns items on, by room kind. Personal rooms show the profile item, and public
        // groups show join or leave depending on official status and membership. Crew groups show
        // the crew item, and other private groups show leave.
        Room room = viewModel.getRoom();
        if (room != null) {
            if (RoomKt.isPersonal(room)) {
                MenuItem menuItem = menu.findItem(R.id.menu_room_personal_view);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            } else if (RoomKt.isGroupPublic(room)) {
                MenuItem menuJoinPublicChat = menu.findItem(R.id.menu_room_join_public_chat);
                if (menuJoinPublicChat != null) {
                    menuJoinPublicChat.setVisible(!RoomKt.isOfficial(room) && !RoomKt.isMeJoined(room));
                }
                MenuItem menuLeavePublicChat = menu.findItem(R.id.menu_room_leave);
                if (menuLeavePublicChat != null) {
                    // Leave shows only for a joined, non-official public group, and join only for
                    // a non-joined, non-official one, so official chats show neither.
                    menuLeavePublicChat.setVisible((RoomKt.isOfficial(room) || !RoomKt.isMeJoined(room)) ? false : true);
                }
            } else if (RoomKt.isGroupPrivate(room)) {
                if (RoomKt.isCrew(room)) {
                    MenuItem crewMenuItem = menu.findItem(R.id.menu_room_crew_open);
                    if (crewMenuItem != null) {
                        crewMenuItem.setVisible(RoomKt.isCrew(room));
                    }
                } else {
                    MenuItem menuLeaveRoom = menu.findItem(R.id.menu_room_leave);
                    if (menuLeaveRoom != null) {
                        menuLeaveRoom.setVisible(true);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public final void addMembers(List<? extends User> list) {
        // Checks the member limit before adding users picked in the selection screen; a null or
        // empty list is ignored.
        if (list == null || list.isEmpty()) {
            return;
        }

        int i = -1;
        // Only the group and groupPrivate types count toward the limit. Other types keep -1, which
        // stays below any non-negative limit.
        if (Intrinsics.areEqual(viewModel.getRoomType(), "group") || Intrinsics.areEqual(viewModel.getRoomType(), "groupPrivate")) {
            int currentUsersNumber;
            if (viewModel.isCreateMode()) {
                List<MessengerUser> members = (List<MessengerUser>) viewModel.getMembersLiveData().getValue();
                // While creating, the count comes from the members LiveData, or 0 when it has no
                // value yet; otherwise it comes from the loaded room.
                currentUsersNumber = members != null ? members.size() : 0;
            } else {
                currentUsersNumber = RoomKt.getNumberOfUsers(viewModel.getRoom());
            }
            // For example, 3 current members plus 5 picked gives 8; with a limit of 6, an alert is
            // shown and nobody is added.
            i = currentUsersNumber + list.size();
        }
        int privateGroupMembersLimit = ServerConfig.Limits.INSTANCE.getPrivateGroupMembersLimit();
        if (i > privateGroupMembersLimit) {
            int privateGroupMembersLimit2 = ServerConfig.Limits.INSTANCE.getPrivateGroupMembersLimit();
            DialogHelper.showAlert(getLifecycleActivity(), ResourceHelper.getFormattedString(R.string.messenger_group_private_members_limit_warn, privateGroupMembersLimit2), R.string.got_it, null);
            return;
        }

        RoomViewModel.addMembersToRoom(viewModel, list, false, 2, null);
    }

    public final void showCreateButton(List<MessengerUser> list) {
        FloatingActionButton fabCreate = (FloatingActionButton) findChildView(R.id.fabCreate);
        Intrinsics.checkNotNullExpressionValue(fabCreate, "fabCreate");
        fabCreate.setVisibility(View.VISIBLE);
    }

    public final ImagePicker createImagePicker(final boolean isIcon) {
        // The icon picker uses request codes 100 to 102 and the background picker 103 to 105.
        // onActivityResult hands each result to both pickers, so the two sets must stay apart.
        ImagePicker mediaPicker = new ImagePicker(this, isIcon ? 100 : 103, isIcon ? 101 : 104, isIcon ? 102 : 105, new ImagePicker.Callback() {
            @Override
            public void onImageSelected(File imageFile) {
                Intrinsics.checkNotNullParameter(imageFile, "imageFile");
                // A picked file is shown at once and stored as pending in the view model;
                // confirmDiscardChanges clears it again when edits are discarded.
                if (isIcon) {
                    loadIconImage(imageFile.getAbsolutePath());
                    viewModel.setPendingIcon(imageFile.getAbsolutePath());
                } else {
                    loadBackgroundImage(imageFile.getAbsolutePath());
                    viewModel.setPendingBackground(imageFile.getAbsolutePath());
                }
            }
        });
        return mediaPicker;
    }

    static {
        new Companion(null);
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


}
