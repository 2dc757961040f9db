/*
 * Shows a menu of ways to start creating content: recording audio, video, a masterclass or an easy
 * mix, uploading from the phone, posting a photo, or continuing a saved session. When the view is
 * created, either setupAimFlow or setupLegacyFlow picks which buttons are visible and splits them
 * across two ConstraintHelper rows. After that, setupDescriptions adds icons to the description
 * texts, attaches every click handler and applies the blurred background. Each launch ends with
 * dismiss, which pops the fragment from MainTabActivity. The MediaPicker exists from onCreate to
 * onDestroy, and it reports its loading through showProgress and hideProgress.
 */
package com.zenratra.battleme.section.main;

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

import com.zenratra.battleme.R;
import com.zenratra.battleme.base.binding.FragmentViewBindingDelegate;
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity;
import com.zenratra.battleme.section.photos.CreatePhotoActivity;
import com.zenratra.battleme.section.studio.beat.BeatsActivity;
import com.zenratra.battleme.section.studio.beat.BeatsFragment;
import com.zenratra.battleme.util.MediaPicker;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.onboarding.UserAimSegment;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionSource;
import unnamed.ActiveTimeTracker;
import unnamed.AimExperiment;
import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.AuthRouter;
import unnamed.BindingDelegates;
import eightbitlab.com.blurview.BlurAlgorithm;
import unnamed.ButtonSource;
import kotlin.collections.CollectionsKt;
import unnamed.DiscoverySource;
import unnamed.FragmentAddBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.KProperty;
import kotlin.collections.CollectionsKt;
import unnamed.MediaPickerCallback;
import kotlin.collections.CollectionsKt;
import unnamed.PermissionChecker;
import unnamed.ProFeatures;
import unnamed.ProfileNavigator;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import unnamed.Session;

public final class AddFragment extends BillingFragment {

    /**
     * Holds one property reference, for binding. The static initializer fills it, and getBinding
     * reads index 0 to key the delegate.
     */
    public static final KProperty[] delegatedProperties;

    /**
     * Non-null only between onCreate and onDestroy, so every use checks it for null first.
     */
    public MediaPicker picker;
    public HashMap viewCache;
    /**
     * Built in the constructor around BindingFunction; getBinding is the only reader.
     */
    public final FragmentViewBindingDelegate bindingDelegate;

    /**
     * Lets the anonymous click listeners and picker callback close the fragment through one named
     * entry point.
     */
    public static final void dismissFragment(AddFragment fragment) {
        fragment.dismiss();
    }

    /**
     * Lets the upload listener start the permission-gated picker flow.
     */
    public static final void launchPicker(AddFragment fragment) {
        fragment.openPickerIfPermitted();
    }

    @Override
    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        // Only a granted write-storage permission restarts the picker; a denial or any other
        // permission is ignored. This is how openPickerIfPermitted gets a second chance after its
        // first check fails.
        Intrinsics.checkNotNullParameter(permission, "permission");
        if (Intrinsics.areEqual(permission, "android.permission.WRITE_EXTERNAL_STORAGE") && granted) {
            this.openPickerIfPermitted();
        }

    }


    /**
     * Guarded by isAdded because the picker callback can arrive after the fragment is detached,
     * when its views should not be touched.
     */
    public final void showProgress() {
        if (this.isAdded()) {
            View progress = this.getBinding().includedProgress.progress;
            Intrinsics.checkNotNullExpressionValue(progress, "binding.includedProgress.progress");
            progress.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The superclass runs first, then the local spinner is set to GONE so it takes no layout
     * space.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        if (this.isAdded()) {
            View progress = this.getBinding().includedProgress.progress;
            Intrinsics.checkNotNullExpressionValue(progress, "binding.includedProgress.progress");
            progress.setVisibility(View.GONE);
        }

    }


    /**
     * Does nothing unless the host is MainTabActivity, so in any other host the menu stays on
     * screen after a launch.
     */
    public final void dismiss() {
        if (this.getLifecycleActivity() instanceof MainTabActivity) {
            FragmentActivity lifecycleActivity = this.getLifecycleActivity();
            MainTabActivity activity = (MainTabActivity)(!(lifecycleActivity instanceof MainTabActivity) ? null : lifecycleActivity);
            if (activity != null) {
                activity.popFragmentSafely();
            }
        }

    }

    /**
     * Resolves the view binding through the delegate, using the property reference built in the
     * static initializer.
     */
    public final FragmentAddBinding getBinding() {
        return (FragmentAddBinding)this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * Appends two spaces to each of the four description texts and puts an ImageSpan over the last
     * one, so an icon replaces it and the first space keeps a gap. For example, a 10-character
     * text becomes 12 characters, with the span over index 11 to 12. Because the steps are nested,
     * a null activity at any point stops the chain: the remaining descriptions, every click
     * listener and the blur are all skipped.
     */
    public final void setupDescriptions(FragmentAddBinding binding) {
        TextView descriptionView = binding.tvAddDescriptionSolo;
        Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionSolo");
        String desc = descriptionView.getText().toString() + "  ";
        SpannableString descSolo = new SpannableString(desc);
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // Span flag 0 is passed as-is; the span covers exactly the final character.
            descSolo.setSpan(new ImageSpan(activity, R.drawable.ic_add_text_mic), descSolo.length() - 1, descSolo.length(), 0);
            descriptionView = binding.tvAddDescriptionSolo;
            Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionSolo");
            descriptionView.setText(descSolo);
            descriptionView = binding.tvAddDescriptionBattle;
            Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionBattle");
            desc = descriptionView.getText().toString() + "  ";
            descSolo = new SpannableString(desc);
            activity = getLifecycleActivity();
            if (activity != null) {
                descSolo.setSpan(new ImageSpan(activity, R.drawable.ic_add_text_battle), descSolo.length() - 1, descSolo.length(), 0);
                descriptionView = binding.tvAddDescriptionBattle;
                Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionBattle");
                descriptionView.setText(descSolo);
                descriptionView = binding.tvAddDescriptionCollab;
                Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionCollab");
                desc = descriptionView.getText().toString() + "  ";
                descSolo = new SpannableString(desc);
                activity = getLifecycleActivity();
                if (activity != null) {
                    descSolo.setSpan(new ImageSpan(activity, R.drawable.ic_add_text_feat), descSolo.length() - 1, descSolo.length(), 0);
                    descriptionView = binding.tvAddDescriptionCollab;
                    Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionCollab");
                    descriptionView.setText(descSolo);
                    descriptionView = binding.tvAddDescriptionDraft;
                    Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionDraft");
                    desc = descriptionView.getText().toString() + "  ";
                    descSolo = new SpannableString(desc);
                    activity = getLifecycleActivity();
                    if (activity != null) {
                        descSolo.setSpan(new ImageSpan(activity, R.drawable.ic_add_text_draft), descSolo.length() - 1, descSolo.length(), 0);
                        descriptionView = binding.tvAddDescriptionDraft;
                        Intrinsics.checkNotNullExpressionValue(descriptionView, "tvAddDescriptionDraft");
                        descriptionView.setText(descSolo);
                        // Each launcher below follows the same order: record the action source,
                        // start the activity, then dismiss.
                        binding.btnRecordAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                ActiveTimeTracker.instance.track(ActionSource.AUDIO);
                                FragmentActivity currentActivity = getLifecycleActivity();
                                BeatsActivity.Launcher launcher = BeatsActivity.launcher;
                                FragmentActivity context = getLifecycleActivity();
                                // Without an activity, nothing is launched and the menu stays
                                // open, but the action has already been tracked.
                                if (context != null) {
                                    Intrinsics.checkNotNullExpressionValue(context, "activity ?: return@setOnClickListener");
                                    DiscoverySource discoverySource = DiscoverySource.PLUS_RECORD_AUDIO;
                                    BattleMeIntent.startIntent(currentActivity, launcher.createIntent(context, discoverySource, BeatsFragment.Companion.forDraft(null, null)));
                                    AddFragment.dismissFragment(AddFragment.this);
                                }
                            }
                        });
                        binding.btnRecordVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                ActiveTimeTracker.instance.track(ActionSource.VIDEO);
                                // Unauthorized users are sent to the auth screen instead, and the
                                // menu is not dismissed.
                                if (AppSettings.instance.isAuthorized()) {
                                    AnalyticsEvents.instance.trackPlusButton(ButtonSource.PLUS_BUTTON);
                                    FragmentActivity currentActivity = getLifecycleActivity();
                                    BeatsActivity.Launcher launcher = BeatsActivity.launcher;
                                    FragmentActivity context = getLifecycleActivity();
                                    if (context != null) {
                                        Intrinsics.checkNotNullExpressionValue(context, "activity ?: return@setOnClickListener");
                                        DiscoverySource discoverySource = DiscoverySource.PLUS_RECORD_VIDEO;
                                        BattleMeIntent.startIntent(currentActivity, launcher.createIntent(context, discoverySource, BeatsFragment.Companion.forVideo(-1, -1, null)));
                                        AddFragment.dismissFragment(AddFragment.this);
                                    }
                                } else {
                                    AuthRouter.openAuth$default(AuthRouter.instance, getLifecycleActivity(), false, false, null, 14, null);
                                }
                            }
                        });
                        binding.btnUploadFromPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                ActiveTimeTracker.instance.track(ActionSource.LIBRARY);
                                // No dismiss here: the picker callback in onCreate closes the
                                // menu, and only after a successful load.
                                AddFragment.launchPicker(AddFragment.this);
                            }
                        });
                        binding.btnPostPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                ActiveTimeTracker.instance.track(ActionSource.PHOTO);
                                FragmentActivity currentActivity = getLifecycleActivity();
                                CreatePhotoActivity.Companion companion = CreatePhotoActivity.companion;
                                FragmentActivity context = getLifecycleActivity();
                                if (context != null) {
                                    Intrinsics.checkNotNullExpressionValue(context, "activity ?: return@setOnClickListener");
                                    BattleMeIntent.startIntent(currentActivity, companion.createIntent(context));
                                    AddFragment.dismissFragment(AddFragment.this);
                                }
                            }
                        });
                        binding.btnContinueSession.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                // The menu closes even when no draft is saved, so the tap never
                                // leaves it open.
                                DraftItem draft = Session.instance.getSavedDraft();
                                if (draft != null) {
                                    ActiveTimeTracker.instance.track(ActionSource.CONTINUE_SESSION);
                                    FragmentActivity currentActivity = getLifecycleActivity();
                                    NotepadActivity.Companion intentFactory = NotepadActivity.Companion;
                                    // Unlike the null-checked getLifecycleActivity paths,
                                    // requireActivity throws if the fragment is detached.
                                    FragmentActivity context = requireActivity();
                                    Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
                                    DiscoverySource discoverySource = DiscoverySource.PLUS_CONTINUE_SESSION;
                                    BattleMeIntent.startIntent(currentActivity, NotepadActivity.Companion.createIntentFromDraftDefault(intentFactory, context, discoverySource, draft, null, null, null, null, null, null, 504, null));
                                }

                                AddFragment.dismissFragment(AddFragment.this);
                            }
                        });
                        binding.btnRecordMasterclass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                ActiveTimeTracker.instance.track(ActionSource.MASTERCLASS);
                                FragmentActivity currentActivity = getLifecycleActivity();
                                BeatsActivity.Launcher launcher = BeatsActivity.launcher;
                                // Uses requireActivity, so a detached fragment throws here instead
                                // of silently skipping the launch.
                                FragmentActivity context = requireActivity();
                                Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
                                DiscoverySource discoverySource = DiscoverySource.PLUS_TRY_MASTERCLASS;
                                BattleMeIntent.startIntent(currentActivity, launcher.createIntent(context, discoverySource, BeatsFragment.Companion.forInitialTab()));
                                AddFragment.dismissFragment(AddFragment.this);
                            }
                        });
                        binding.btnRecordEasyMix.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                ActiveTimeTracker.instance.track(ActionSource.EASYMIX);
                                FragmentActivity currentActivity = getLifecycleActivity();
                                TalkRecordingActivity.Companion companion = TalkRecordingActivity.Companion;
                                // Also relies on requireActivity; the same throw-on-detach rule
                                // applies.
                                FragmentActivity context = requireActivity();
                                Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
                                BattleMeIntent.startIntent(currentActivity, TalkRecordingActivity.Companion.createIntentWithDefaults(companion, context, null, false, 6, null));
                                AddFragment.dismissFragment(AddFragment.this);
                            }
                        });
                        // Runs only when all four descriptions were set up, that is, when the
                        // activity was present throughout.
                        this.applyBlurBackground(binding);
                    }

                }
            }
        }

    }

    /**
     * Blurs the activity's window decor view behind binding.blurView at radius 12. The decor's own
     * background is passed as the frame-clear drawable. Auto-update keeps the blur in step as the
     * content underneath changes.
     */
    public final void applyBlurBackground(FragmentAddBinding binding) {
        Activity activity = getLifecycleActivity();
        View fallback = null;
        Window window;
        View decorView;
        if (activity != null && (window = activity.getWindow()) != null) {
            decorView = window.getDecorView();
        } else {
            decorView = null;
        }

        // The fallback is always null, so a decor view that is not a ViewGroup means no blur at
        // all.
        ViewGroup targetView = (ViewGroup)(decorView instanceof ViewGroup ? decorView : fallback);
        if (targetView != null) {
            Drawable background = targetView.getBackground();

            try {
                BlurAlgorithm blurAlgorithm = new eightbitlab.com.blurview.RenderScriptBlur(this.getLifecycleActivity());
                binding.blurView.setupWith(targetView).setFrameClearDrawable(background).setBlurAlgorithm(blurAlgorithm).setBlurRadius(12.0F).setBlurAutoUpdate(true).setHasFixedTransformationMatrix(false);
            } catch (Exception e) {
                // The blurred background is optional; the screen works without it.
            }
        }

    }

    public final void openPickerIfPermitted() {
        // When this check fails, the picker is reached again only through onPermissionResult, once
        // write-storage permission is granted.
        if (PermissionChecker.checkPermission$default(PermissionChecker.instance, null, this, 1, null)) {
            MediaPicker mediaPicker = this.picker;
            if (mediaPicker != null) {
                MediaPicker.pickMedia$default(mediaPicker, false, 0, 3, null);
            }
        }

    }

    /**
     * Three flags drive the layout. Photos are shown when the stored photo count is positive,
     * upload when ProFeatures is off, and continue when a session is active. With no session and
     * no photos, every button sits in the first row. Otherwise continue and audio go to the second
     * row. For example, with photos, no session and upload off, row one is video and photo, row
     * two is continue and audio, and continue is then set to GONE.
     */
    public final void setupLegacyFlow(FragmentAddBinding binding) {
        boolean hasPhotos = AppSettings.instance.getPhotoCount() > 0;
        boolean canUpload = !ProFeatures.instance.isEnabled();
        boolean hasSession = Session.instance.hasActiveSession();
        if (!hasSession && !hasPhotos) {
            ConstraintHelper firstRow = binding.flowFirstRow;
            Intrinsics.checkNotNullExpressionValue(firstRow, "flowFirstRow");
            // Slots left null for hidden buttons are dropped by listOfNotNull, so the first row
            // holds two or three ids.
            Integer[] ids = new Integer[3];
            TextView button = binding.btnRecordAudio;
            Intrinsics.checkNotNullExpressionValue(button, "btnRecordAudio");
            ids[0] = button.getId();
            Integer uploadId;
            if (canUpload) {
                button = binding.btnUploadFromPhone;
                Intrinsics.checkNotNullExpressionValue(button, "btnUploadFromPhone");
                uploadId = button.getId();
            } else {
                uploadId = null;
            }

            ids[1] = uploadId;
            button = binding.btnRecordVideo;
            Intrinsics.checkNotNullExpressionValue(button, "btnRecordVideo");
            ids[2] = button.getId();
            firstRow.setReferencedIds(CollectionsKt.toIntArray(CollectionsKt.listOfNotNull(ids)));
            ConstraintHelper secondRow = binding.flowSecondRow;
            Intrinsics.checkNotNullExpressionValue(secondRow, "flowSecondRow");
            // Emptied explicitly so no ids from the layout file remain in the second row.
            secondRow.setReferencedIds(new int[0]);
        } else {
            ConstraintHelper firstRow = binding.flowFirstRow;
            Intrinsics.checkNotNullExpressionValue(firstRow, "flowFirstRow");
            Integer[] ids = new Integer[3];
            Integer optionalId;
            if (canUpload) {
                TextView uploadButton = binding.btnUploadFromPhone;
                Intrinsics.checkNotNullExpressionValue(uploadButton, "btnUploadFromPhone");
                optionalId = uploadButton.getId();
            } else {
                optionalId = null;
            }

            ids[0] = optionalId;
            TextView videoButton = binding.btnRecordVideo;
            Intrinsics.checkNotNullExpressionValue(videoButton, "btnRecordVideo");
            ids[1] = videoButton.getId();
            if (hasPhotos) {
                TextView photoButton = binding.btnPostPhoto;
                Intrinsics.checkNotNullExpressionValue(photoButton, "btnPostPhoto");
                optionalId = photoButton.getId();
            } else {
                optionalId = null;
            }

            ids[2] = optionalId;
            firstRow.setReferencedIds(CollectionsKt.toIntArray(CollectionsKt.listOfNotNull(ids)));
            ConstraintHelper secondRow = binding.flowSecondRow;
            Intrinsics.checkNotNullExpressionValue(secondRow, "flowSecondRow");
            int[] secondRowIds = new int[2];
            // Continue is referenced even when no session is active; the visibility step below
            // hides it in that case.
            TextView button = binding.btnContinueSession;
            Intrinsics.checkNotNullExpressionValue(button, "btnContinueSession");
            secondRowIds[0] = button.getId();
            button = binding.btnRecordAudio;
            Intrinsics.checkNotNullExpressionValue(button, "btnRecordAudio");
            secondRowIds[1] = button.getId();
            secondRow.setReferencedIds(secondRowIds);
        }

        View view = binding.btnPostPhoto;
        Intrinsics.checkNotNullExpressionValue(view, "btnPostPhoto");
        // 0 is View.VISIBLE and 8 is View.GONE. The visibilities are set after the rows because
        // the rows are built from the flags, not from the views.
        view.setVisibility(hasPhotos ? 0 : 8);
        view = binding.btnUploadFromPhone;
        Intrinsics.checkNotNullExpressionValue(view, "btnUploadFromPhone");
        view.setVisibility(canUpload ? 0 : 8);
        view = binding.btnContinueSession;
        Intrinsics.checkNotNullExpressionValue(view, "btnContinueSession");
        view.setVisibility(hasSession ? 0 : 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the picker, which must see the results of the intents it
        // launched from this fragment.
        super.onActivityResult(requestCode, resultCode, data);
        MediaPicker mediaPicker = this.picker;
        if (mediaPicker != null) {
            mediaPicker.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker exists before the view, so the upload button always has one to use while the
        // fragment is alive.
        this.picker = new MediaPicker(this, new MediaPickerCallback() {
            @Override
            public void onLoadingStarted() {
                AddFragment.this.showProgress();
            }

            @Override
            public void onLoadingFinished(boolean success, Bundle options) {
                AddFragment.this.hideProgress();
                // On success the user is taken to the profile's PROMO_TRACKS section and the menu
                // closes. On failure, or when detached, the menu stays as it is.
                if (AddFragment.this.isAdded()) {
                    if (success) {
                        ProfileNavigator.openProfileSection(AddFragment.this.getLifecycleActivity(), ProfileSection.PROMO_TRACKS);
                        AddFragment.dismissFragment(AddFragment.this);
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPicker mediaPicker = this.picker;
        if (mediaPicker != null) {
            // Released and nulled so that late results reaching onActivityResult or
            // onPermissionResult skip the picker.
            mediaPicker.release();
        }

        this.picker = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cached views along with the view, so no stale view outlives it.
        this.clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The experiment flag chooses the layout. setupDescriptions runs after either one, so
        // listeners and blur are attached in both cases.
        if (AimExperiment.instance.isEnabled()) {
            FragmentAddBinding binding = this.getBinding();
            Intrinsics.checkNotNullExpressionValue(binding, "binding");
            this.setupAimFlow(binding);
        } else {
            FragmentAddBinding binding = this.getBinding();
            Intrinsics.checkNotNullExpressionValue(binding, "binding");
            this.setupLegacyFlow(binding);
        }

        FragmentAddBinding binding = this.getBinding();
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        this.setupDescriptions(binding);
    }

    /**
     * Sets visibilities from the experiment segment first, then builds the rows by reading those
     * visibilities back, so the two halves must stay in this order.
     */
    public final void setupAimFlow(FragmentAddBinding binding) {
        int aim = AimExperiment.instance.getSegment();
        View view = binding.btnRecordMasterclass;
        Intrinsics.checkNotNullExpressionValue(view, "btnRecordMasterclass");
        UserAimSegment.Companion segments = UserAimSegment.Companion;
        // Masterclass and easy mix are hidden for segments 32, 16 and 8. Upload, further down, is
        // shown only for 32 and 16. Segment 8 therefore hides all three.
        view.setVisibility(!segments.isIn(aim, 32, 16, 8) ? 0 : 8);
        view = binding.btnRecordEasyMix;
        Intrinsics.checkNotNullExpressionValue(view, "btnRecordEasyMix");
        view.setVisibility(!segments.isIn(aim, 32, 16, 8) ? 0 : 8);
        view = binding.btnPostPhoto;
        Intrinsics.checkNotNullExpressionValue(view, "btnPostPhoto");
        view.setVisibility(AppSettings.instance.getPhotoCount() > 0 ? 0 : 8);
        view = binding.btnUploadFromPhone;
        Intrinsics.checkNotNullExpressionValue(view, "btnUploadFromPhone");
        view.setVisibility(segments.isIn(aim, 32, 16) ? 0 : 8);
        view = binding.btnContinueSession;
        Intrinsics.checkNotNullExpressionValue(view, "btnContinueSession");
        view.setVisibility(Session.instance.hasActiveSession() ? 0 : 8);

        TextView masterclassButton = binding.btnRecordMasterclass;
        TextView easyMixButton = binding.btnRecordEasyMix;
        TextView photoButton = binding.btnPostPhoto;
        // The first row starts with the visible items among masterclass, easy mix and photo, kept
        // in that order.
        List<TextView> firstRowItems = CollectionsKt.toMutableList(CollectionsKt.listOfNotNull(new TextView[]{
                masterclassButton.getVisibility() == 0 ? masterclassButton : null,
                easyMixButton.getVisibility() == 0 ? easyMixButton : null,
                photoButton.getVisibility() == 0 ? photoButton : null}));

        TextView continueButton = binding.btnContinueSession;
        TextView audioButton = binding.btnRecordAudio;
        TextView uploadButton = binding.btnUploadFromPhone;
        TextView videoButton = binding.btnRecordVideo;
        List<TextView> secondRowCandidates;
        // Upload passes the same segment test that made it visible, so in this branch it is always
        // visible. With a session, the third slot is upload and the fourth holds video when it is
        // visible.
        if (segments.isIn(aim, 32, 16)) {
            if (continueButton.getVisibility() == 0) {
                TextView thirdItem;
                if (uploadButton.getVisibility() == 0) {
                    thirdItem = uploadButton;
                } else {
                    thirdItem = videoButton.getVisibility() == 0 ? videoButton : null;
                }

                // The video button gets its own slot only when the upload button took the third one.
                TextView fourthItem = null;
                if (uploadButton.getVisibility() == 0 && videoButton.getVisibility() == 0) {
                    fourthItem = videoButton;
                }

                secondRowCandidates = CollectionsKt.listOfNotNull(new TextView[]{
                        continueButton,
                        audioButton.getVisibility() == 0 ? audioButton : null,
                        thirdItem,
                        fourthItem});
            } else {
                secondRowCandidates = CollectionsKt.listOfNotNull(new TextView[]{
                        uploadButton.getVisibility() == 0 ? uploadButton : null,
                        audioButton.getVisibility() == 0 ? audioButton : null,
                        videoButton.getVisibility() == 0 ? videoButton : null});
            }
        } else {
            // Upload is hidden for these segments, so only continue, audio and video can appear
            // here.
            secondRowCandidates = CollectionsKt.listOfNotNull(new TextView[]{
                    continueButton.getVisibility() == 0 ? continueButton : null,
                    audioButton.getVisibility() == 0 ? audioButton : null,
                    videoButton.getVisibility() == 0 ? videoButton : null,
                    uploadButton.getVisibility() == 0 ? uploadButton : null});
        }

        List<TextView> secondRowItems = CollectionsKt.toMutableList(secondRowCandidates);
        // When the first row is empty and at most three items remain, all of them move into the
        // first row and the second row is emptied. For example, segment 32 with no photos and no
        // session gives an empty first row and a second row of upload, audio and video, which all
        // go into the first row.
        if (secondRowItems.size() <= 3 && firstRowItems.size() == 0) {
            ConstraintHelper firstRow = binding.flowFirstRow;
            Intrinsics.checkNotNullExpressionValue(firstRow, "flowFirstRow");
            Collection<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(secondRowItems, 10));
            for (TextView it : secondRowItems) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                ids.add(it.getId());
            }

            firstRow.setReferencedIds(CollectionsKt.toIntArray(ids));
            ConstraintHelper secondRow = binding.flowSecondRow;
            Intrinsics.checkNotNullExpressionValue(secondRow, "flowSecondRow");
            secondRow.setReferencedIds(new int[0]);
        } else {
            // Move trailing items up until the first row is at least as long as the second.
            while (firstRowItems.size() < secondRowItems.size()) {
                // Take segment 32 with photos and a session, starting with photo in row one and
                // continue, audio, upload and video in row two. Video moves up, then upload,
                // leaving row one as upload, video, photo and row two as continue, audio. Each
                // pass narrows the gap by two, so the loop ends.
                TextView lastItem = CollectionsKt.removeLast(secondRowItems);
                Intrinsics.checkNotNullExpressionValue(lastItem, "secondRowItems.removeLast()");
                firstRowItems.add(0, lastItem);
            }

            ConstraintHelper firstRow = binding.flowFirstRow;
            Intrinsics.checkNotNullExpressionValue(firstRow, "flowFirstRow");
            Collection<Integer> firstRowIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstRowItems, 10));
            for (TextView it : firstRowItems) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                firstRowIds.add(it.getId());
            }

            firstRow.setReferencedIds(CollectionsKt.toIntArray(firstRowIds));
            ConstraintHelper secondRow = binding.flowSecondRow;
            Intrinsics.checkNotNullExpressionValue(secondRow, "flowSecondRow");
            Collection<Integer> secondRowIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(secondRowItems, 10));
            for (TextView it : secondRowItems) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                secondRowIds.add(it.getId());
            }

            secondRow.setReferencedIds(CollectionsKt.toIntArray(secondRowIds));
        }
    }

    static {
        // Builds the property reference for binding; the delegate uses it as its key, and
        // getBinding reads it at index 0.
        KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(AddFragment.class, "binding", "getBinding()Lcom/zenratra/battleme/databinding/FragmentAddBinding;", 0))};
        delegatedProperties = properties;
    }

    public AddFragment() {
        // Passes the layout to the superclass, which inflates it. The delegate binds that inflated
        // view with the shared BindingFunction.
        super(R.layout.fragment_add);
        this.bindingDelegate = BindingDelegates.viewBinding(this, BindingFunction.instance);
    }
}
