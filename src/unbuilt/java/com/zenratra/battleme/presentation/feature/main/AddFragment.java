/*
 * Shows a menu of ways to add content and sends each choice to a recording, photo, notepad or
 * file-pick flow. onViewCreated first decides which buttons are visible and how they split across
 * two Flow rows. It uses either the user-aim segment or the legacy rules, then setDescriptionIcons
 * adds icons to the descriptions, wires every button and blurs the window behind. Most buttons log
 * an AddAction, launch an activity through BattleMeIntent and close the menu through the host
 * MainTabActivity. Uploads pass a storage-permission check and go through ActivityResultHelper,
 * which lives from onCreate to onDestroy; a successful pick opens the profile's promo tracks.
 */
package com.zenratra.battleme.presentation.feature.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.fragment.app.FragmentActivity;

import com.zenratra.battleme.domain.model.DraftItem;
import com.zenratra.battleme.domain.model.onboarding.UserAimSegment;
import com.zenratra.battleme.domain.model.profile.ProfileSection;
import com.zenratra.battleme.presentation.base.BattleMeIntent;
import com.zenratra.battleme.presentation.base.BillingFragment;
import com.zenratra.battleme.presentation.feature.onboarding.easymix.TalkRecordingActivity;
import com.zenratra.battleme.presentation.feature.photos.CreatePhotoActivity;
import com.zenratra.battleme.presentation.feature.studio.beat.BeatsActivity;
import com.zenratra.battleme.presentation.feature.studio.beat.BeatsFragment;
import com.zenratra.battleme.presentation.feature.studio.notepad.NotepadActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.AddAction;
import unnamed.ActivityResultHelper;
import unnamed.AnalyticsSource;
import unnamed.AnalyticsTracker;
import unnamed.AppDispatchers;
import unnamed.ArrayUtils;
import unnamed.BindingProperty;
import unnamed.BlurTransformation;
import unnamed.CollectionsConverter;
import unnamed.DeviceCapabilities;
import unnamed.DraftRepository;
import unnamed.EventLogger;
import unnamed.FeatureFlags;
import unnamed.FragmentAddBinding;
import unnamed.FragmentViewBindings;
import unnamed.KotlinIntrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.MutableListUtils;
import unnamed.PaywallLauncher;
import unnamed.ProfileNavigator;
import unnamed.ProgressCallbacks;
import unnamed.PropertyHandle;
import unnamed.PropertyRef;
import unnamed.ReflectionFactory;
import unnamed.RecordSource;
import unnamed.StoragePermissions;
import unnamed.UserManager;

public final class AddFragment extends BillingFragment {
    /**
     * Single property handle that binding.getValue receives so the delegate knows which property
     * it serves; index 0 is the binding.
     */
    public static final PropertyHandle[] $$delegatedProperties = {ReflectionFactory.property(new PropertyRef(AddFragment.class, "binding", "getBinding()Lcom/zenratra/battleme/databinding/FragmentAddBinding;", 0))};
    /**
     * Built on first read by BindingFactory from the fragment's view, so it must not be read
     * before onViewCreated or after the view is gone.
     */
    public final BindingProperty binding = FragmentViewBindings.viewBinding(this, new BindingFactory(), AppDispatchers.emptyCallback());
    /**
     * Set in onCreate and cleared in onDestroy; every use checks for null, so results and pick
     * requests outside that window are dropped.
     */
    public ActivityResultHelper activityResultHelper;
    /**
     * Emptied by _$_clearFindViewByIdCache when the view is destroyed; stays null until something
     * assigns it.
     */
    public HashMap viewCache;

    /**
     * Closes the menu for the click listeners in setDescriptionIcons and the progress callback in
     * onCreate.
     */
    public static final void access$dismiss(AddFragment addFragment) {
        addFragment.dismiss();
    }

    /**
     * Lets the upload button's listener start the permission-gated file pick.
     */
    public static final void access$onLibraryClick(AddFragment addFragment) {
        addFragment.onLibraryClick();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        // The cache may never have been created, so a null map is left alone.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        KotlinIntrinsics.checkParameterNotNull(permission, "permission");
        // Only a granted write-storage permission resumes the upload that onLibraryClick was
        // waiting on; a denial or any other permission does nothing, so the user must tap again.
        if (KotlinIntrinsics.equal(permission, "android.permission.WRITE_EXTERNAL_STORAGE") && granted) {
            onLibraryClick();
        }
    }

    public final void dismiss() {
        // The menu belongs to MainTabActivity; under any other host, or once detached, this does
        // nothing and the menu stays open.
        if (getActivity() instanceof MainTabActivity) {
            Object activity = getActivity();
            if (!(activity instanceof MainTabActivity)) {
                activity = null;
            }
            MainTabActivity mainTabActivity = (MainTabActivity) activity;
            if (mainTabActivity != null) {
                mainTabActivity.closeAddMenu();
            }
        }
    }

    /**
     * Reads the binding through its delegate; valid only while the fragment's view exists.
     */
    public final FragmentAddBinding getBinding() {
        return (FragmentAddBinding) this.binding.getValue(this, $$delegatedProperties[0]);
    }

    /**
     * Adds an icon to each of the four description texts, then wires all seven buttons and
     * attaches the background blur. Each step is nested under a non-null getActivity. If the
     * fragment detaches partway, the remaining icons, every listener and the blur are all skipped.
     */
    public final void setDescriptionIcons(final FragmentAddBinding fragmentAddBinding) {
        TextView textView = fragmentAddBinding.tvAddDescriptionSolo;
        KotlinIntrinsics.checkValueNotNull(textView, "tvAddDescriptionSolo");
        CharSequence soloText = textView.getText().toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(soloText);
        // Two spaces are appended and the icon covers only the last one, leaving a one-space gap;
        // a four-character text becomes six characters and the span runs from index 5 to 6.
        stringBuilder.append("  ");
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            spannableString.setSpan(new ImageSpan(activity, com.zenratra.battleme.R.drawable.ic_add_text_mic), spannableString.length() - 1, spannableString.length(), 0);
            TextView textView2 = fragmentAddBinding.tvAddDescriptionSolo;
            KotlinIntrinsics.checkValueNotNull(textView2, "tvAddDescriptionSolo");
            textView2.setText(spannableString);
            textView = fragmentAddBinding.tvAddDescriptionBattle;
            KotlinIntrinsics.checkValueNotNull(textView, "tvAddDescriptionBattle");
            // Same two-spaces-plus-icon step, repeated for the battle, collab and draft
            // descriptions, each with its own drawable.
            String battleText = textView.getText().toString();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(battleText);
            stringBuilder2.append("  ");
            SpannableString spannableString2 = new SpannableString(stringBuilder2.toString());
            FragmentActivity activity2 = getActivity();
            if (activity2 != null) {
                spannableString2.setSpan(new ImageSpan(activity2, com.zenratra.battleme.R.drawable.ic_add_text_battle), spannableString2.length() - 1, spannableString2.length(), 0);
                TextView textView3 = fragmentAddBinding.tvAddDescriptionBattle;
                KotlinIntrinsics.checkValueNotNull(textView3, "tvAddDescriptionBattle");
                textView3.setText(spannableString2);
                textView3 = fragmentAddBinding.tvAddDescriptionCollab;
                KotlinIntrinsics.checkValueNotNull(textView3, "tvAddDescriptionCollab");
                String collabText = textView3.getText().toString();
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(collabText);
                stringBuilder3.append("  ");
                spannableString2 = new SpannableString(stringBuilder3.toString());
                FragmentActivity activity3 = getActivity();
                if (activity3 != null) {
                    spannableString2.setSpan(new ImageSpan(activity3, com.zenratra.battleme.R.drawable.ic_add_text_feat), spannableString2.length() - 1, spannableString2.length(), 0);
                    textView3 = fragmentAddBinding.tvAddDescriptionCollab;
                    KotlinIntrinsics.checkValueNotNull(textView3, "tvAddDescriptionCollab");
                    textView3.setText(spannableString2);
                    textView3 = fragmentAddBinding.tvAddDescriptionDraft;
                    KotlinIntrinsics.checkValueNotNull(textView3, "tvAddDescriptionDraft");
                    String draftText = textView3.getText().toString();
                    StringBuilder stringBuilder4 = new StringBuilder();
                    stringBuilder4.append(draftText);
                    stringBuilder4.append("  ");
                    spannableString2 = new SpannableString(stringBuilder4.toString());
                    FragmentActivity activity4 = getActivity();
                    if (activity4 != null) {
                        spannableString2.setSpan(new ImageSpan(activity4, com.zenratra.battleme.R.drawable.ic_add_text_draft), spannableString2.length() - 1, spannableString2.length(), 0);
                        textView3 = fragmentAddBinding.tvAddDescriptionDraft;
                        KotlinIntrinsics.checkValueNotNull(textView3, "tvAddDescriptionDraft");
                        textView3.setText(spannableString2);
                        fragmentAddBinding.btnRecordAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // The action is logged before the null check below, so a tap while
                                // detached is still logged but launches nothing and leaves the
                                // menu open.
                                EventLogger.INSTANCE.logAddAction(AddAction.AUDIO);
                                FragmentActivity hostActivity = AddFragment.this.getActivity();
                                BeatsActivity.Companion companion = BeatsActivity.Companion;
                                FragmentActivity context = AddFragment.this.getActivity();
                                if (context == null) {
                                    return;
                                }
                                KotlinIntrinsics.checkValueNotNull(context, "activity ?: return@setOnClickListener");
                                // The menu closes only after the launch call returns.
                                BattleMeIntent.launch(hostActivity, companion.createIntent(context, RecordSource.PLUS_RECORD_AUDIO, BeatsFragment.Companion.audioArgs(null, null)));
                                AddFragment.access$dismiss(AddFragment.this);
                            }
                        });
                        fragmentAddBinding.btnRecordVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                EventLogger.INSTANCE.logAddAction(AddAction.VIDEO);
                                // Video recording is premium-only: premium users get the source
                                // tracked and the beats screen in video mode, and everyone else
                                // sees the paywall while the menu stays open.
                                if (UserManager.INSTANCE.isPremium()) {
                                    AnalyticsTracker.INSTANCE.trackVideoRecordSource(AnalyticsSource.PLUS_BUTTON);
                                    FragmentActivity hostActivity = AddFragment.this.getActivity();
                                    BeatsActivity.Companion companion = BeatsActivity.Companion;
                                    FragmentActivity context = AddFragment.this.getActivity();
                                    if (context == null) {
                                        return;
                                    }
                                    KotlinIntrinsics.checkValueNotNull(context, "activity ?: return@setOnClickListener");
                                    BattleMeIntent.launch(hostActivity, companion.createIntent(context, RecordSource.PLUS_RECORD_VIDEO, BeatsFragment.Companion.videoArgs(-1, -1, null)));
                                    AddFragment.access$dismiss(AddFragment.this);
                                    return;
                                }
                                PaywallLauncher.show(PaywallLauncher.INSTANCE, AddFragment.this.getActivity(), false, false, null, 14, null);
                            }
                        });
                        fragmentAddBinding.btnUploadFromPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                EventLogger.INSTANCE.logAddAction(AddAction.LIBRARY);
                                // Logged on every tap, even when the permission check then holds
                                // back the pick.
                                AddFragment.access$onLibraryClick(AddFragment.this);
                            }
                        });
                        fragmentAddBinding.btnPostPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                EventLogger.INSTANCE.logAddAction(AddAction.PHOTO);
                                FragmentActivity hostActivity = AddFragment.this.getActivity();
                                CreatePhotoActivity.Companion companion = CreatePhotoActivity.Companion;
                                FragmentActivity context = AddFragment.this.getActivity();
                                if (context == null) {
                                    return;
                                }
                                KotlinIntrinsics.checkValueNotNull(context, "activity ?: return@setOnClickListener");
                                BattleMeIntent.launch(hostActivity, companion.createIntent(context));
                                AddFragment.access$dismiss(AddFragment.this);
                            }
                        });
                        fragmentAddBinding.btnContinueSession.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // With no current draft the tap closes the menu without logging or
                                // launching anything.
                                DraftItem draftItem = DraftRepository.INSTANCE.getCurrentDraft();
                                if (draftItem != null) {
                                    EventLogger.INSTANCE.logAddAction(AddAction.CONTINUE_SESSION);
                                    FragmentActivity hostActivity = AddFragment.this.getActivity();
                                    NotepadActivity.Companion companion = NotepadActivity.Companion;
                                    // requireActivity throws IllegalStateException if the fragment
                                    // is detached, unlike the getActivity checks in the audio,
                                    // video and photo handlers.
                                    FragmentActivity requireActivity = AddFragment.this.requireActivity();
                                    KotlinIntrinsics.checkValueNotNull(requireActivity, "requireActivity()");
                                    BattleMeIntent.launch(hostActivity, NotepadActivity.Companion.newIntent(companion, requireActivity, RecordSource.PLUS_CONTINUE_SESSION, draftItem, null, null, null, null, null, null, 504, null));
                                }
                                AddFragment.access$dismiss(AddFragment.this);
                            }
                        });
                        fragmentAddBinding.btnRecordMasterclass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                EventLogger.INSTANCE.logAddAction(AddAction.MASTERCLASS);
                                FragmentActivity hostActivity = AddFragment.this.getActivity();
                                BeatsActivity.Companion companion = BeatsActivity.Companion;
                                // Also uses requireActivity, so a tap while detached throws rather
                                // than returning quietly; the same holds for EasyMix below.
                                FragmentActivity requireActivity = AddFragment.this.requireActivity();
                                KotlinIntrinsics.checkValueNotNull(requireActivity, "requireActivity()");
                                BattleMeIntent.launch(hostActivity, companion.createIntent(requireActivity, RecordSource.PLUS_TRY_MASTERCLASS, BeatsFragment.Companion.masterclassArgs()));
                                AddFragment.access$dismiss(AddFragment.this);
                            }
                        });
                        fragmentAddBinding.btnRecordEasyMix.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                EventLogger.INSTANCE.logAddAction(AddAction.EASYMIX);
                                FragmentActivity hostActivity = AddFragment.this.getActivity();
                                TalkRecordingActivity.Companion companion = TalkRecordingActivity.Companion;
                                FragmentActivity requireActivity = AddFragment.this.requireActivity();
                                KotlinIntrinsics.checkValueNotNull(requireActivity, "requireActivity()");
                                BattleMeIntent.launch(hostActivity, TalkRecordingActivity.Companion.newIntent(companion, requireActivity, null, false, 6, null));
                                AddFragment.access$dismiss(AddFragment.this);
                            }
                        });
                        // Runs last, and only when every earlier getActivity check passed.
                        applyBackgroundBlur(fragmentAddBinding);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded unfiltered to the helper; after onDestroy the helper is null
        // and results are ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        ActivityResultHelper activityResultHelper2 = this.activityResultHelper;
        if (activityResultHelper2 != null) {
            activityResultHelper2.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onStarted shows the local spinner and onFinished hides it, whatever the outcome.
        this.activityResultHelper = new ActivityResultHelper(this, new ProgressCallbacks() {
            @Override
            public void onStarted() {
                AddFragment.this.showProgress();
            }

            @Override
            public void onFinished(boolean success, Bundle bundle) {
                AddFragment.this.hideProgress();
                // The isAdded check stops a result that arrives after the fragment left its
                // activity from navigating or closing the menu; a failed result only hides
                // progress.
                if (AddFragment.this.isAdded() && success) {
                    ProfileNavigator.openProfile(AddFragment.this.getActivity(), ProfileSection.PROMO_TRACKS);
                    AddFragment.access$dismiss(AddFragment.this);
                }
            }
        }, null, 4, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released and the field cleared, so later onActivityResult or
        // onLibraryClick calls see null and do nothing.
        ActivityResultHelper activityResultHelper = this.activityResultHelper;
        if (activityResultHelper != null) {
            activityResultHelper.release();
        }
        this.activityResultHelper = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view cache together with the view.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        KotlinIntrinsics.checkParameterNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // The user-aim flag picks the segment-based layout or the legacy one; both only set
        // visibility and row membership.
        if (FeatureFlags.INSTANCE.isUserAimEnabled()) {
            FragmentAddBinding fragmentAddBinding = getBinding();
            KotlinIntrinsics.checkValueNotNull(fragmentAddBinding, "binding");
            layoutAimButtons(fragmentAddBinding);
        } else {
            FragmentAddBinding fragmentAddBinding2 = getBinding();
            KotlinIntrinsics.checkValueNotNull(fragmentAddBinding2, "binding");
            layoutLegacyButtons(fragmentAddBinding2);
        }
        // Runs for both layouts and is where every click listener is set, so the buttons have no
        // handlers until it returns.
        FragmentAddBinding fragmentAddBinding3 = getBinding();
        KotlinIntrinsics.checkValueNotNull(fragmentAddBinding3, "binding");
        setDescriptionIcons(fragmentAddBinding3);
    }

    public AddFragment() {
        // Hands the fragment_add layout to BillingFragment.
        super(com.zenratra.battleme.R.layout.fragment_add);
    }

    /**
     * Blurs the window behind the menu, using the activity's decor view as the blur root and its
     * current background as the clear drawable.
     */
    public final void applyBackgroundBlur(FragmentAddBinding fragmentAddBinding) {
        View view;
        Activity activity = getActivity();
        if (activity == null) {
            view = null;
        } else {
            Window window = activity.getWindow();
            view = window == null ? null : window.getDecorView();
        }
        Object obj = view;
        // A missing activity or window, or a decor view that isn't a ViewGroup, leaves the menu
        // without blur.
        if (!(obj instanceof ViewGroup)) {
            obj = null;
        }
        ViewGroup viewGroup = (ViewGroup) obj;
        if (viewGroup != null) {
            Drawable background = viewGroup.getBackground();
            try {
                BlurTransformation blurTransformation = new BlurTransformation(getActivity());
                // Radius 12, fixed transformation, auto-update off; any exception during this
                // setup is swallowed and the menu works without blur.
                fragmentAddBinding.blurView.attachTo(viewGroup).setClearDrawable(background).setAlgorithm(blurTransformation).setRadius(12.0f).setFixedTransformation(true).setAutoUpdate(false);
            } catch (Exception ignored) {
            }
        }
    }

    public final void showProgress() {
        // isAdded guards against helper callbacks after the fragment left its activity; visibility
        // 0 is VISIBLE.
        if (isAdded()) {
            View view = getBinding().includedProgress.progress;
            KotlinIntrinsics.checkValueNotNull(view, "binding.includedProgress.progress");
            view.setVisibility(0);
        }
    }

    @Override
    public void hideProgress() {
        // The parent's hideProgress runs even when detached; only hiding the local spinner (8,
        // GONE) depends on isAdded.
        super.hideProgress();
        if (isAdded()) {
            View view = getBinding().includedProgress.progress;
            KotlinIntrinsics.checkValueNotNull(view, "binding.includedProgress.progress");
            view.setVisibility(8);
        }
    }

    public final void onLibraryClick() {
        // With write access already granted the helper opens a file picker; otherwise nothing is
        // picked now, and onPermissionResult re-enters this method once the write permission is
        // granted.
        if (StoragePermissions.checkWritePermission(StoragePermissions.INSTANCE, null, this, 1, null)) {
            ActivityResultHelper activityResultHelper = this.activityResultHelper;
            if (activityResultHelper != null) {
                ActivityResultHelper.pickFile(activityResultHelper, false, 0, 3, null);
            }
        }
    }

    /**
     * canPostPhoto needs a positive user id, canUpload an unrestricted device, hasDraft a current
     * draft. Rows are built from view ids with null entries dropped, so a hidden option leaves no
     * gap.
     */
    public final void layoutLegacyButtons(FragmentAddBinding fragmentAddBinding) {
        boolean canPostPhoto = UserManager.INSTANCE.getUserId() > 0;
        boolean canUpload = !DeviceCapabilities.INSTANCE.isUploadRestricted();
        boolean hasDraft = DraftRepository.INSTANCE.hasCurrentDraft();
        int i = 0;
        ConstraintHelper constraintHelper;
        // With neither a draft nor a photo option, everything fits one row of audio, upload and
        // video, and the second row is emptied; an upload-restricted device gets just audio and
        // video.
        if (!hasDraft && !canPostPhoto) {
            constraintHelper = fragmentAddBinding.flowFirstRow;
            KotlinIntrinsics.checkValueNotNull(constraintHelper, "flowFirstRow");
            Integer[] ids = new Integer[3];
            TextView textView = fragmentAddBinding.btnRecordAudio;
            KotlinIntrinsics.checkValueNotNull(textView, "btnRecordAudio");
            ids[0] = Integer.valueOf(textView.getId());
            Integer uploadId = null;
            TextView textView2;
            if (canUpload) {
                textView2 = fragmentAddBinding.btnUploadFromPhone;
                KotlinIntrinsics.checkValueNotNull(textView2, "btnUploadFromPhone");
                uploadId = Integer.valueOf(textView2.getId());
            }
            ids[1] = uploadId;
            textView2 = fragmentAddBinding.btnRecordVideo;
            KotlinIntrinsics.checkValueNotNull(textView2, "btnRecordVideo");
            ids[2] = Integer.valueOf(textView2.getId());
            constraintHelper.setReferencedIds(CollectionsConverter.toIntArray(ArrayUtils.listOfNotNull(ids)));
            constraintHelper = fragmentAddBinding.flowSecondRow;
            KotlinIntrinsics.checkValueNotNull(constraintHelper, "flowSecondRow");
            constraintHelper.setReferencedIds(new int[0]);
        } else {
            // Otherwise the first row is upload, video, photo and the second row is continue then
            // audio, unfiltered. Continue is referenced even without a draft and set to GONE
            // below. Example: a signed-in user with no draft on an unrestricted device gets
            // upload, video, photo above continue (hidden) and audio.
            ConstraintHelper constraintHelper2 = fragmentAddBinding.flowFirstRow;
            KotlinIntrinsics.checkValueNotNull(constraintHelper2, "flowFirstRow");
            Integer[] ids = new Integer[3];
            Integer uploadId = null;
            TextView textView5;
            if (canUpload) {
                textView5 = fragmentAddBinding.btnUploadFromPhone;
                KotlinIntrinsics.checkValueNotNull(textView5, "btnUploadFromPhone");
                uploadId = Integer.valueOf(textView5.getId());
            }
            ids[0] = uploadId;
            textView5 = fragmentAddBinding.btnRecordVideo;
            KotlinIntrinsics.checkValueNotNull(textView5, "btnRecordVideo");
            ids[1] = Integer.valueOf(textView5.getId());
            Integer photoId = null;
            TextView textView6;
            if (canPostPhoto) {
                textView6 = fragmentAddBinding.btnPostPhoto;
                KotlinIntrinsics.checkValueNotNull(textView6, "btnPostPhoto");
                photoId = Integer.valueOf(textView6.getId());
            }
            ids[2] = photoId;
            constraintHelper2.setReferencedIds(CollectionsConverter.toIntArray(ArrayUtils.listOfNotNull(ids)));
            constraintHelper = fragmentAddBinding.flowSecondRow;
            KotlinIntrinsics.checkValueNotNull(constraintHelper, "flowSecondRow");
            int[] secondRowIds = new int[2];
            TextView textView7 = fragmentAddBinding.btnContinueSession;
            KotlinIntrinsics.checkValueNotNull(textView7, "btnContinueSession");
            secondRowIds[0] = textView7.getId();
            TextView textView8 = fragmentAddBinding.btnRecordAudio;
            KotlinIntrinsics.checkValueNotNull(textView8, "btnRecordAudio");
            secondRowIds[1] = textView8.getId();
            constraintHelper.setReferencedIds(secondRowIds);
        }
        // Visibility is applied after the rows are set, from the same three flags; 0 is VISIBLE
        // and 8 GONE.
        TextView textView9 = fragmentAddBinding.btnPostPhoto;
        KotlinIntrinsics.checkValueNotNull(textView9, "btnPostPhoto");
        textView9.setVisibility(canPostPhoto ? 0 : 8);
        textView9 = fragmentAddBinding.btnUploadFromPhone;
        KotlinIntrinsics.checkValueNotNull(textView9, "btnUploadFromPhone");
        textView9.setVisibility(canUpload ? 0 : 8);
        textView9 = fragmentAddBinding.btnContinueSession;
        KotlinIntrinsics.checkValueNotNull(textView9, "btnContinueSession");
        if (!hasDraft) {
            i = 8;
        }
        textView9.setVisibility(i);
    }

    /**
     * First sets visibility from the segment, sign-in and draft state. It then builds a candidate
     * first row from masterclass, EasyMix and photo, and a second list whose order depends on the
     * segment. Last, it balances the two rows.
     */
    public final void layoutAimButtons(FragmentAddBinding fragmentAddBinding) {
        int i;
        int segment = FeatureFlags.INSTANCE.getUserAimSegment();
        TextView textView = fragmentAddBinding.btnRecordMasterclass;
        KotlinIntrinsics.checkValueNotNull(textView, "btnRecordMasterclass");
        UserAimSegment.Companion companion = UserAimSegment.Companion;
        int i2 = 8;
        // Masterclass and EasyMix are hidden for segments 32, 16 and 8 and shown for any other.
        textView.setVisibility(companion.isIn(segment, 32, 16, 8) ? 8 : 0);
        textView = fragmentAddBinding.btnRecordEasyMix;
        KotlinIntrinsics.checkValueNotNull(textView, "btnRecordEasyMix");
        if (companion.isIn(segment, 32, 16, 8)) {
            i = 8;
        } else {
            i = 0;
        }
        textView.setVisibility(i);
        boolean canPostPhoto = UserManager.INSTANCE.getUserId() > 0;
        textView = fragmentAddBinding.btnPostPhoto;
        KotlinIntrinsics.checkValueNotNull(textView, "btnPostPhoto");
        if (canPostPhoto) {
            i2 = 0;
        }
        textView.setVisibility(i2);
        textView = fragmentAddBinding.btnUploadFromPhone;
        KotlinIntrinsics.checkValueNotNull(textView, "btnUploadFromPhone");
        // Upload is shown only for segments 32 and 16; audio and video keep the visibility the
        // layout gave them.
        textView.setVisibility(companion.isIn(segment, 32, 16) ? 0 : 8);
        textView = fragmentAddBinding.btnContinueSession;
        KotlinIntrinsics.checkValueNotNull(textView, "btnContinueSession");
        textView.setVisibility(DraftRepository.INSTANCE.hasCurrentDraft() ? 0 : 8);
        // Candidate first row in this order, with hidden buttons dropped; for segment 32 a
        // signed-in user gets just photo.
        TextView[] viewArr = new TextView[3];
        TextView textView2 = fragmentAddBinding.btnRecordMasterclass;
        KotlinIntrinsics.checkValueNotNull(textView2, "it");
        TextView emptySlot = null;
        viewArr[0] = textView2.getVisibility() == 0 ? textView2 : null;
        TextView textView3 = fragmentAddBinding.btnRecordEasyMix;
        KotlinIntrinsics.checkValueNotNull(textView3, "it");
        viewArr[1] = textView3.getVisibility() == 0 ? textView3 : null;
        TextView textView4 = fragmentAddBinding.btnPostPhoto;
        KotlinIntrinsics.checkValueNotNull(textView4, "it");
        viewArr[2] = textView4.getVisibility() == 0 ? textView4 : null;
        List sortedRowButtonsRaw = CollectionsConverter.toMutableList(ArrayUtils.listOfNotNull(viewArr));
        List visibleButtons;
        // For segments 32 and 16 with a draft, the list is continue, audio, then upload if visible
        // or else video, then video only when upload took the third slot; with upload and video
        // both visible this gives continue, audio, upload, video.
        if (companion.isIn(segment, 32, 16)) {
            TextView textView5 = fragmentAddBinding.btnContinueSession;
            KotlinIntrinsics.checkValueNotNull(textView5, "btnContinueSession");
            if (textView5.getVisibility() == 0) {
                TextView[] viewArr2 = new TextView[4];
                viewArr2[0] = fragmentAddBinding.btnContinueSession;
                TextView textView6 = fragmentAddBinding.btnRecordAudio;
                KotlinIntrinsics.checkValueNotNull(textView6, "it");
                viewArr2[1] = textView6.getVisibility() == 0 ? textView6 : null;
                textView6 = fragmentAddBinding.btnUploadFromPhone;
                KotlinIntrinsics.checkValueNotNull(textView6, "btnUploadFromPhone");
                TextView thirdButton;
                if (textView6.getVisibility() == 0) {
                    thirdButton = fragmentAddBinding.btnUploadFromPhone;
                } else {
                    thirdButton = fragmentAddBinding.btnRecordVideo;
                    KotlinIntrinsics.checkValueNotNull(thirdButton, "it");
                    if (thirdButton.getVisibility() != 0) {
                        thirdButton = null;
                    }
                }
                viewArr2[2] = thirdButton;
                textView6 = fragmentAddBinding.btnUploadFromPhone;
                KotlinIntrinsics.checkValueNotNull(textView6, "btnUploadFromPhone");
                if (textView6.getVisibility() == 0) {
                    textView5 = fragmentAddBinding.btnRecordVideo;
                    KotlinIntrinsics.checkValueNotNull(textView5, "it");
                    if (textView5.getVisibility() == 0) {
                        emptySlot = textView5;
                    }
                }
                viewArr2[3] = emptySlot;
                visibleButtons = ArrayUtils.listOfNotNull(viewArr2);
            } else {
                // Segments 32 and 16 without a draft: upload, audio, video, each only if visible.
                TextView[] viewArr3 = new TextView[3];
                TextView textView7 = fragmentAddBinding.btnUploadFromPhone;
                KotlinIntrinsics.checkValueNotNull(textView7, "it");
                if (textView7.getVisibility() != 0) {
                    textView7 = null;
                }
                viewArr3[0] = textView7;
                textView = fragmentAddBinding.btnRecordAudio;
                KotlinIntrinsics.checkValueNotNull(textView, "it");
                if (textView.getVisibility() != 0) {
                    textView = null;
                }
                viewArr3[1] = textView;
                TextView textView8 = fragmentAddBinding.btnRecordVideo;
                KotlinIntrinsics.checkValueNotNull(textView8, "it");
                if (textView8.getVisibility() == 0) {
                    emptySlot = textView8;
                }
                viewArr3[2] = emptySlot;
                visibleButtons = ArrayUtils.listOfNotNull(viewArr3);
            }
        } else {
            // Any other segment: continue, audio, video, then upload, each only if visible.
            TextView[] viewArr4 = new TextView[4];
            TextView textView9 = fragmentAddBinding.btnContinueSession;
            KotlinIntrinsics.checkValueNotNull(textView9, "it");
            if (textView9.getVisibility() != 0) {
                textView9 = null;
            }
            viewArr4[0] = textView9;
            textView9 = fragmentAddBinding.btnRecordAudio;
            KotlinIntrinsics.checkValueNotNull(textView9, "it");
            if (textView9.getVisibility() != 0) {
                textView9 = null;
            }
            viewArr4[1] = textView9;
            textView9 = fragmentAddBinding.btnRecordVideo;
            KotlinIntrinsics.checkValueNotNull(textView9, "it");
            if (textView9.getVisibility() != 0) {
                textView9 = null;
            }
            viewArr4[2] = textView9;
            textView9 = fragmentAddBinding.btnUploadFromPhone;
            KotlinIntrinsics.checkValueNotNull(textView9, "it");
            if (textView9.getVisibility() == 0) {
                emptySlot = textView9;
            }
            viewArr4[3] = emptySlot;
            visibleButtons = ArrayUtils.listOfNotNull(viewArr4);
        }
        List sortedButtonsRawWithClear = CollectionsConverter.toMutableList(visibleButtons);
        ConstraintHelper constraintHelper;
        ConstraintHelper constraintHelper2;
        Collection<Integer> integerList2;
        // Two rows are used when the second list has more than three buttons or the candidate
        // first row is non-empty; otherwise all buttons go into one row.
        if (sortedButtonsRawWithClear.size() > 3 || sortedRowButtonsRaw.size() != 0) {
            // Move trailing buttons up front until the first row is at least as long as the second
            while (sortedRowButtonsRaw.size() < sortedButtonsRawWithClear.size()) {
                // Example: first [photo], second [continue, audio, upload, video]. Video and then
                // upload move to the front, giving [upload, video, photo] over [continue, audio];
                // the loop stops because 3 is not less than 2.
                Object removed = MutableListUtils.removeLast(sortedButtonsRawWithClear);
                KotlinIntrinsics.checkValueNotNull(removed, "secondRowItems.removeLast()");
                sortedRowButtonsRaw.add(0, (TextView) removed);
            }
            constraintHelper = fragmentAddBinding.flowFirstRow;
            KotlinIntrinsics.checkValueNotNull(constraintHelper, "flowFirstRow");
            // Flow rows reference views by id, in list order.
            Collection<Integer> integerList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedRowButtonsRaw, 10));
            for (TextView button : (List<TextView>) sortedRowButtonsRaw) {
                KotlinIntrinsics.checkValueNotNull(button, "it");
                integerList.add(Integer.valueOf(button.getId()));
            }
            constraintHelper.setReferencedIds(CollectionsConverter.toIntArray(integerList));
            constraintHelper2 = fragmentAddBinding.flowSecondRow;
            KotlinIntrinsics.checkValueNotNull(constraintHelper2, "flowSecondRow");
            integerList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedButtonsRawWithClear, 10));
            for (TextView button : (List<TextView>) sortedButtonsRawWithClear) {
                KotlinIntrinsics.checkValueNotNull(button, "it");
                integerList2.add(Integer.valueOf(button.getId()));
            }
            constraintHelper2.setReferencedIds(CollectionsConverter.toIntArray(integerList2));
            return;
        }
        // Single-row case, e.g. segment 32, signed out, no draft: the first list is empty, so
        // upload, audio and video form one row and the second row is cleared.
        constraintHelper = fragmentAddBinding.flowFirstRow;
        KotlinIntrinsics.checkValueNotNull(constraintHelper, "flowFirstRow");
        integerList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedButtonsRawWithClear, 10));
        for (TextView button : (List<TextView>) sortedButtonsRawWithClear) {
            KotlinIntrinsics.checkValueNotNull(button, "it");
            integerList2.add(Integer.valueOf(button.getId()));
        }
        constraintHelper.setReferencedIds(CollectionsConverter.toIntArray(integerList2));
        constraintHelper2 = fragmentAddBinding.flowSecondRow;
        KotlinIntrinsics.checkValueNotNull(constraintHelper2, "flowSecondRow");
        constraintHelper2.setReferencedIds(new int[0]);
    }
}
