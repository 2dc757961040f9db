/*
 * Shows a bottom-sheet survey that asks how a recording sounded. Each answer is turned into
 * feedback that is logged, counted and, for some answers, sent further. setUpViews wires the close
 * button, the pro-preset checkbox, the submit and contact buttons and the free-text field. The
 * submit path may first ask for an email and then always ends in submitSurvey. submitSurvey reads
 * the checked radio button to pick a FeedbackType, may queue the recording for upload or post a
 * support ticket, logs a built message, suggests a next step in a dialog or toast, and dismisses
 * the sheet.
 */
package com.zenratra.battleme.fragment.studio;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.BillingBottomDialogFragment;
import com.zenratra.battleme.v2.model.rest.request.SupportTicketRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.service.TrackUploadService;
import com.zenratra.battleme.v2.ui.activity.section.MailActivity;

import java.io.File;

import unnamed.ActiveTimeTracker;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings;
import unnamed.AppUtil;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.FeedbackType;
import unnamed.InputCallback;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.RecordingSurveyBinding;
import unnamed.ResourceHelper;
import unnamed.Session;
import unnamed.ToastHelper;

/**
 * The view binding is created in onCreateView and read by every listener, so none of the helpers
 * may run before the view exists.
 */
public class RecordingSurveyDialogFragment extends BillingBottomDialogFragment {

    //region ===================== Constructors ===================

    public static BillingBottomDialogFragment newInstance() {
        return new RecordingSurveyDialogFragment();
    }

    //endregion

    //region ===================== Binding ===================

    public RecordingSurveyBinding binding;

    //endregion

    //region ===================== Lifecycle ===================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is not used; the inflated binding root returned below becomes the sheet
        // content, and setUpViews runs only after inflation because it dereferences binding.
        super.onCreateView(inflater, container, savedInstanceState);

        // Binding
        binding = RecordingSurveyBinding.inflate(inflater, container, false);

        // Set up views
        setUpViews();

        // Return created view
        return binding.getRoot();
    }

    //endregion

    //region ===================== Helpers ===================

    public final void setUpViews() {
        // Close button
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids the exception a normal dismiss throws
                // once the host state has been saved.
                dismissAllowingStateLoss();
            }
        });

        // Pro Preset
        if (!MediaUtils.isSuperpoweredEnabled() || !MediaUtils.isProPresetAvailable()) binding.containerProPreset.setVisibility(View.GONE);
        // The box starts from the stored preference; its container is hidden above when
        // Superpowered is off or no pro preset is available.
        binding.cbProPreset.setChecked(MediaUtils.isProPresetEnabled());
        binding.cbProPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself on click, so its current value is the new
                // value that gets stored.
                boolean checked = binding.cbProPreset.isChecked();
                binding.cbProPreset.setChecked(checked);
                // Preset values before and after the change are read but not used
                Pair<Integer, Integer> presetUpdateResult = MediaUtils.getPresetSettings(true);
                presetUpdateResult.first.intValue();
                presetUpdateResult.second.intValue();

                // The new value is persisted here; reading the preset settings afterwards reflects
                // the change.
                MediaUtils.setProPresetEnabled(checked);
                presetUpdateResult = MediaUtils.getCurrentPresetSettings();
                presetUpdateResult.first.intValue();
                presetUpdateResult.second.intValue();

                Session.getInstance().isHeadsetUsed();
            }
        });

        // Submit button
        binding.layoutButtons.btnPrimary.setVisibility(View.VISIBLE);
        binding.layoutButtons.btnPrimary.setMaxLines(2);
        binding.layoutButtons.btnPrimary.setPadding(0, 0, 0, 0);
        binding.layoutButtons.btnPrimary.setText(R.string.studio_dialog_survey_submit_feedback);
        binding.layoutButtons.btnPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precedence groups this as (none of the four sound-problem answers checked) OR (a
                // developer email is stored); in either case no email is asked for, so picking
                // Robot with no stored email is the only kind of case that shows the prompt.
                if (!binding.rbDistortion.isChecked() && !binding.rbRobot.isChecked() && !binding.rbHamster.isChecked() && !binding.rbVoiceQuiet.isChecked() || !TextUtils.isEmpty(AppSettings.INSTANCE.getDeveloperEmail())) {
                    submitSurvey(null);
                    return;
                }

                DialogHelper.showInputDialog(getLifecycleActivity(), ResourceHelper.getString(R.string.enter_email_for_developers), R.string.submit, 0,
                        0, R.string.email_hint, null, false, new InputCallback() {
                            @Override
                            public void onInput(@NonNull String input) {
                                submitSurvey(input);
                            }

                            @Override
                            public void onCanceled() {
                                // Cancelling the email prompt still submits the survey, just
                                // without an address.
                                submitSurvey(null);
                            }
                        });
            }
        });

        // Contact developers
        binding.layoutButtons.containerSecondary.setVisibility(View.VISIBLE);
        binding.layoutButtons.btnSecondary.setMaxLines(2);
        binding.layoutButtons.btnSecondary.setPadding(0, 0, 0, 0);
        binding.layoutButtons.btnSecondary.setText(R.string.studio_dialog_survey_contact_developers);
        binding.layoutButtons.btnSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app mail screen and leaves the survey open.
                BattleMeIntent.startIntent(getLifecycleActivity(), MailActivity.createIntent(getLifecycleActivity()));
            }
        });

        // Other text field
        binding.rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE rather than GONE keeps the field's space so the layout does not jump,
                // and any error left by an empty Other submission is cleared on each toggle.
                binding.etOther.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                binding.etOther.setError(null);
            }
        });
    }

    public final void logDistortionFeedback(String message) {
        // Each log method wraps the message in a new Exception created inside that method, so the
        // recorded stack trace names the method and keeps the feedback types apart in the log.
        Logger.logException(new Exception(message), message);
    }

    public final void logHamsterFeedback(String message) {
        Logger.logException(new Exception(message), message);
    }

    public final void logLatencyFeedback(String message) {
        Logger.logException(new Exception(message), message);
    }

    public final void logOtherFeedback(String message) {
        Logger.logException(new Exception(message), message);
    }

    public final void logVoiceQuietFeedback(String message) {
        Logger.logException(new Exception(message), message);
    }

    public final void logRobotFeedback(String message) {
        Logger.logException(new Exception(message), message);
    }

    /**
     * Radio buttons are checked in a fixed order (latency, robot, distortion, hamster, voice
     * quiet, other, ok) and the first checked one decides the flow. email is null when none was
     * asked for or the prompt was cancelled.
     */
    public final void submitSurvey(String email) {
        Session session = Session.getInstance();
        boolean headsetUsed = session.isHeadsetUsed();
        // This runs before validation, so it has already happened even when an empty Other answer
        // stops the submit below.
        MediaUtils.onSurveySubmitted();

        String recordingPath = AppUtil.recordingPath;
        File localFile = new File(recordingPath);
        String message = "";
        FeedbackType feedback = null;

        if (binding.rbLatency.isChecked()) {
            feedback = FeedbackType.LATENCY;
        }
        else if (binding.rbRobot.isChecked()) {
            feedback = FeedbackType.ROBOT;
            // If the main recording file is gone, the fallback path is queued instead; the upload
            // name is built from the type name, such as "ROBOT", and the headset flag.
            String targetPath = localFile.exists() ? recordingPath : AppUtil.fallbackRecordingPath;
            TrackUploadService.prepareFileToUpload(targetPath, TrackUploadService.buildRecordingPath(feedback.name(), headsetUsed));
        }
        else if (binding.rbDistortion.isChecked()) {
            feedback = FeedbackType.DISTORTION;
            String targetPath = localFile.exists() ? recordingPath : AppUtil.fallbackRecordingPath;
            TrackUploadService.prepareFileToUpload(targetPath, TrackUploadService.buildRecordingPath(feedback.name(), headsetUsed));
        }
        else if (binding.rbHamster.isChecked()) {
            feedback = FeedbackType.HAMSTER;
            String targetPath = localFile.exists() ? recordingPath : AppUtil.fallbackRecordingPath;
            TrackUploadService.prepareFileToUpload(targetPath, TrackUploadService.buildRecordingPath(feedback.name(), headsetUsed));
        }
        else if (binding.rbVoiceQuiet.isChecked()) {
            feedback = FeedbackType.VOICE_QUIET;
            String targetPath = localFile.exists() ? recordingPath : AppUtil.fallbackRecordingPath;
            TrackUploadService.prepareFileToUpload(targetPath, TrackUploadService.buildRecordingPath(feedback.name(), headsetUsed));
        }
        else if (binding.rbOther.isChecked()) {
            feedback = FeedbackType.OTHER;
            message = binding.etOther.getText().toString().trim();
            // Text is trimmed first, so an entry of only spaces also counts as empty; the sheet
            // stays open with an error on the field.
            if (TextUtils.isEmpty(message)) {
                binding.etOther.setError(ResourceHelper.getString(R.string.field_empty_error));
                return;
            }
            // Send complaint to support
            SupportTicketRequest request = SupportTicketRequest.complaint("RECORDING_ISSUES", message, "tr:0");
            WebApiManager.getInstance().postSupportTicket(request).enqueue(new ApiCallback<Void>() {
                @Override
                public void onResponse(Void response, ApiResponse<Void> rawResponse) {

                }

                @Override
                public void onError(ErrorResponse response, Throwable t) {

                }

                @Override
                public void onDone(boolean isSuccess) {
                    // onDone shows the thanks toast whether the ticket post succeeded or failed;
                    // the response and error callbacks do nothing.
                    ToastHelper.showToast(R.string.thank_you);
                }
            });
        }
        else if (binding.rbOk.isChecked()) {
            // An OK answer is counted and closes the sheet at once, with no message logging and no
            // follow-up dialog.
            ActiveTimeTracker.INSTANCE.logFeedback(FeedbackType.OK);
            dismissAllowingStateLoss();
            return;
        }

        // With no answer checked, feedback is null: nothing is counted in the tracker, but the
        // message below is still built and logged as OTHER.
        if (feedback != null) {
            ActiveTimeTracker.INSTANCE.logFeedback(feedback);
        } else {
            feedback = FeedbackType.OTHER;
        }

        // message is empty for every type except Other, where it holds the trimmed text the user
        // typed.
        message = AppUtil.buildSurveyMessage(email, feedback.name(), message);

        if (feedback == FeedbackType.LATENCY) {
            logLatencyFeedback(message);
        } else if (feedback == FeedbackType.ROBOT) {
            logRobotFeedback(message);
        } else if (feedback == FeedbackType.DISTORTION) {
            logDistortionFeedback(message);
        } else if (feedback == FeedbackType.HAMSTER) {
            logHamsterFeedback(message);
        } else if (feedback == FeedbackType.VOICE_QUIET) {
            logVoiceQuietFeedback(message);
        } else {
            logOtherFeedback(message);
        }

        if (binding.rbLatency.isChecked()) {
            // Latency answers are pointed to the shift setting.
            DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.dialog_mixing_try_shift, android.R.string.ok, new ConfirmCallback() {
            });
        } else if (binding.rbRobot.isChecked() || binding.rbVoiceQuiet.isChecked() || binding.rbDistortion.isChecked()) {
            // Robot, voice-quiet and distortion answers get the preset suggestion only when
            // Superpowered is on; otherwise no follow-up is shown.
            if (MediaUtils.isSuperpoweredEnabled()) {
                DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.dialog_mixing_try_change_preset, android.R.string.ok, new ConfirmCallback() {
                });
            }
        } else {
            // Hamster, Other and no-answer cases land here: suggest turning Superpowered on, or
            // just thank the user if it is already on.
            if (!MediaUtils.isSuperpoweredEnabled()) {
                DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.dialog_mixing_try_superpowered, android.R.string.ok, new ConfirmCallback() {});
            } else {
                ToastHelper.showToast(R.string.thank_you);
            }
        }

        // Reached by every path except the empty-Other return and the OK return, which has already
        // dismissed.
        dismissAllowingStateLoss();
    }

    //endregion

}
