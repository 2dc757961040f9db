/*
 * Bottom sheet where the user picks recording options and can record a five-second test sample,
 * have it processed and play it back. The options are input source, format, filter, bitrate,
 * channels and, on devices whose maximum rate exceeds 44100, the sample rate. setupViews loads the
 * stored choices from MediaUtils into the views; saveSettings writes them back before each test
 * recording and on pause, and raises presetChanged when any value differs. Recording, processing
 * and playback chain through callbacks and the shared handler, and onPause cancels every pending
 * handler task. When the view is destroyed after a change, the parent MixingFragment and Session
 * are told.
 */
package com.zenratra.battleme.section.studio.record;

import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.studio.MixingFragment;
import com.zenratra.battleme.v2.base.dialog.BillingBottomDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtil;
import unnamed.AudioEngineViewModel;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.PermissionChecker;
import unnamed.PrerecordingOptionsBinding;
import unnamed.ResourceHelper;
import unnamed.Session;
import unnamed.ToastHelper;
import kotlin.Unit;

public class PrerecordingOptionsBottomSheetFragment extends BillingBottomDialogFragment {
    /**
     * Created in onCreateView. Every method that reads it assumes the view exists, and the async
     * callbacks check isAdded before touching it.
     */
    public PrerecordingOptionsBinding binding;
    /**
     * Created in onCreate, so it posts to the looper of the thread running onCreate. It holds the
     * delayed stop and the delayed processing so onPause can cancel both.
     */
    public Handler handler;
    /**
     * Once true it stays true, because saveSettings only ORs new differences into it;
     * onDestroyView checks it.
     */
    public boolean presetChanged;
    /**
     * Set by either button and never cleared here. Once it is set, onPause stops the engine and
     * saveSettings pushes the input source and buffer size to it.
     */
    public boolean recordingStarted;
    public AudioEngineViewModel recorder;

    public static BillingBottomDialogFragment newInstance() {
        return new PrerecordingOptionsBottomSheetFragment();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    public android.app.Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        final android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Obtained before setupViews wires the buttons, so their click handlers find the engine
        // ready.
        recorder = obtainViewModel(AudioEngineViewModel.class, this, getLifecycleActivity(), null);
        binding = PrerecordingOptionsBinding.inflate(inflater, container, false);

        setupViews();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // A change to any saved option makes the parent show its discard dialog when that parent
        // is a MixingFragment, and flags the change on the session either way.
        if (presetChanged) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof MixingFragment) {
                ((MixingFragment) fragment).showDiscardChangesDialog();
            }
            Session s = Session.getInstance();
            s.setWasPresetChanged(true);
        }
        super.onDestroyView();
    }

    @Override
    public void hideActivityLoader(String... texts) {
        // Makes the sheet's own progress view visible, the counterpart of onHideLoader hiding it;
        // the isAdded check skips this once the fragment is detached.
        if (isAdded()) {
            binding.loader.progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideLoader() {
        super.onHideLoader();

        if (isAdded()) {
            binding.loader.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops the pending five-second stop and the 500 ms processing so neither runs while
        // paused.
        handler.removeCallbacksAndMessages(null);

        if (recordingStarted) {
            recorder.stop();
        }

        // Saved before the views are reset below, so the choices on screen are kept.
        saveSettings();

        // Bitrate is stored only here, not in saveSettings: 128 when that radio is checked,
        // otherwise 160.
        MediaUtils.setBitrate((binding.bitrate128Radio.isChecked()) ? 128 : 160);

        // Returns the buttons to the idle layout: play hidden, record shown, processing views
        // gone.
        binding.buttonPlay.setText(R.string.play);
        binding.buttonPlay.setVisibility(View.INVISIBLE);
        binding.buttonRecord.setText(R.string.record);
        binding.buttonRecord.setVisibility(View.VISIBLE);
        binding.processingIndicator.setVisibility(View.GONE);
        binding.processingMessage.setVisibility(View.GONE);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If show throws, for example after the host has saved its state, the sheet is added with
        // commitAllowingStateLoss instead. The dialog still appears, but the transaction may be
        // lost on restore.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public final void setupViews() {
        // Input source 1, 2 and 3 map to their radios. Any other value selects the
        // default radio.
        int inputSource = MediaUtils.getInputSource();
        if (inputSource == 1) {
            binding.inputSourceFirstRadio.setChecked(true);
        } else if (inputSource == 2) {
            binding.inputSourceSecondRadio.setChecked(true);
        } else if (inputSource == 3) {
            binding.inputSourceThirdRadio.setChecked(true);
        } else {
            binding.inputSourceDefaultRadio.setChecked(true);
        }

        // Format 1 leaves the box unchecked and any other value checks it. saveSettings writes
        // back 1 or 2, so an unknown stored format becomes 2.
        int format = MediaUtils.getAudioFormat();
        binding.formatCheck.setChecked(format != 1);


        binding.buttonRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });

        binding.buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        binding.filterCheck.setChecked(MediaUtils.isFilterEnabled());

        binding.moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-way: nothing here hides the advanced options again.
                binding.moreOptionsRow.setVisibility(View.GONE);
                binding.advancedOptionsContainer.setVisibility(View.VISIBLE);
            }
        });

        // Any stored bitrate other than 128 shows the 160 radio.
        if (MediaUtils.getBitrate() == 128) {
            binding.bitrate128Radio.setChecked(true);
        } else {
            binding.bitrate160Radio.setChecked(true);
        }

        // Any channel count other than 1 checks the multi radio, which saveSettings stores as 3.
        if (MediaUtils.getChannels() == 1) {
            binding.singleChannelRadio.setChecked(true);
        } else {
            binding.multiChannelRadio.setChecked(true);
        }

        Pair<Integer, Integer> maxSettings = MediaUtils.getMaxRecordingSettings();
        // The sample rate choice appears only when the device supports more than 44100 Hz. The
        // spinner then holds 44100 at position 0 and the maximum at 1, e.g. [44100, 48000], and
        // saveSettings reads the rate only while this container is visible.
        if (maxSettings.first > 44100) {
            binding.sampleRateContainer.setVisibility(View.VISIBLE);

            List<Integer> list = new ArrayList<>();
            list.add(44100);
            list.add(maxSettings.first);

            ArrayAdapter<Integer> adapter =
                    new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.sampleRateSpinner.setAdapter(adapter);

            int sampleRate = MediaUtils.getSampleRate();
            // An unset rate falls back to the default recording rate.
            if (sampleRate <= 0) {
                sampleRate = MediaUtils.getDefaultRecordingSettings().first;
            }

            binding.sampleRateText.setText(ResourceHelper.getString(R.string.recording_change_sample_rate_template, maxSettings.first));
            // Only an exact match with the maximum selects position 1; every other rate selects
            // 44100.
            binding.sampleRateSpinner.setSelection(sampleRate == maxSettings.first ? 1 : 0);
        }
    }

    /**
     * Playback callback that returns null in place of Unit. A completed run seeks back to 0 so the
     * next play starts from the beginning.
     */
    private final Unit onPlaybackCompleted(Boolean completed) {
        onHideLoader();

        if (completed) {
            recorder.seekTo(0L);
        }

        return null;
    }

    /**
     * Hides the buttons and shows the processing views. It then has the engine turn the raw tmp
     * file in recordsDir into the sample file that togglePlayback plays.
     */
    private void playRecordedSample() {
        onHideLoader();

        binding.buttonPlay.setVisibility(View.INVISIBLE);
        binding.buttonRecord.setVisibility(View.GONE);
        binding.processingIndicator.setVisibility(View.VISIBLE);
        binding.processingMessage.setVisibility(View.VISIBLE);

        recorder.processRecording(new File(AppUtil.recordsDir, "tmp"), new File(AppUtil.recordsDir, "sample"), new AudioEngineViewModel.Callback() {
            @Override
            public void onSuccess(File file) {
                // The callback may arrive after the sheet is gone, so the views are touched only
                // while it is added; on success the play button is shown.
                if (isAdded()) {
                    binding.buttonPlay.setVisibility(View.VISIBLE);
                    binding.buttonPlay.setText(R.string.play);
                    binding.buttonRecord.setText(R.string.record);
                    binding.buttonRecord.setVisibility(View.VISIBLE);
                    binding.processingIndicator.setVisibility(View.GONE);
                    binding.processingMessage.setVisibility(View.GONE);
                }
            }

            private void showAudioProcessingError() {
                ToastHelper.show(R.string.error_audio_processing);
            }

            @Override
            public void onError() {
                if (isAdded()) {
                    // The toast is posted to the handler so it runs on the thread that created the
                    // handler.
                    handler.post(() -> {
                        showAudioProcessingError();
                    });
                }
            }
        });
    }

    /**
     * Runs when the engine ends a recording. An incomplete recording is ignored, and a complete
     * one is processed after 500 ms in a task that onPause can cancel.
     */
    private Unit onRecordingCompleted(Boolean completed) {
        if (!completed) {
            return null;
        }

        handler.postDelayed(() -> {
            playRecordedSample();
        }, 500);

        return null;
    }

    public final void startRecording() {
        // Without the record permission nothing happens; the checker is given this fragment.
        if (!PermissionChecker.INSTANCE.checkRecordPermission(null, this)) {
            return;
        }

        recordingStarted = true;

        Logger.log("preset: start recording");

        // A second tap while recording stops it early. The pending five-second stop is cancelled,
        // and the engine's completion callback then drives the processing.
        if (recorder.isStarted() && recorder.isRecording()) {
            handler.removeCallbacksAndMessages(null);
            recorder.stopRecording();
        } else {
            // Stops any playback and saves the options first, so the engine starts with the
            // choices now on screen.
            recorder.stop();
            saveSettings();

            recorder.start(Collections.emptyList(), true,
                    true, false, 0, -1, MediaUtils.getEngineSettings(),
                    null, (completed) -> onRecordingCompleted(completed));

            // The sample recording is stopped after five seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recorder.stopRecording();
                }
            }, 5000);

            // Shows the progress view during the recording; playRecordedSample and
            // onPlaybackCompleted hide it through onHideLoader.
            hideActivityLoader();
        }
    }

    public final void togglePlayback() {
        // Marks the engine as in use so onPause stops it.
        recordingStarted = true;

        // A tap while playing pauses through setPlaying(false) without stopping the engine.
        // Otherwise the engine is stopped and started again on the sample.
        if (recorder.isStarted() && recorder.isPlaying()) {
            recorder.setPlaying(false);
            binding.buttonPlay.setText(R.string.play);
        } else {
            recorder.stop();
            hideActivityLoader();

            List<Pair<File, Integer>> instrumentals = new ArrayList<>();
            // Plays the processed sample file at offset 0.
            final File mInstrumentalFile = new File(AppUtil.recordsDir, "sample");
            instrumentals.add(new Pair<>(mInstrumentalFile, 0));

            recorder.start(instrumentals, true,
                    false, true,
                    0, 0, MediaUtils.getEngineSettings(), null,
                    (completed) -> onPlaybackCompleted(completed));

            binding.buttonPlay.setVisibility(View.VISIBLE);
            binding.buttonPlay.setText(R.string.pause);
            binding.buttonRecord.setText(R.string.record);
            binding.buttonRecord.setVisibility(View.VISIBLE);
            binding.processingIndicator.setVisibility(View.GONE);
            binding.processingMessage.setVisibility(View.GONE);
        }
    }

    public final void saveSettings() {
        int inputType = getInputSource();
        // Each option is compared with its stored value before it is written, so presetChanged
        // catches a change to any of them.
        presetChanged = presetChanged || inputType != MediaUtils.getInputSource();
        MediaUtils.setInputSource(inputType);

        int format = binding.formatCheck.isChecked() ? 2 : 1;
        presetChanged = presetChanged || format != MediaUtils.getAudioFormat();
        MediaUtils.setAudioFormat(format);

        boolean filter = binding.filterCheck.isChecked();
        presetChanged = presetChanged || filter != MediaUtils.isFilterEnabled();
        MediaUtils.setFilterEnabled(filter);

        // Multi channel is stored as 3, not 2.
        int numberOfChannels = binding.singleChannelRadio.isChecked() ? 1 : 3;
        presetChanged = presetChanged || numberOfChannels != MediaUtils.getChannels();
        MediaUtils.setChannels(numberOfChannels);

        if (binding.sampleRateContainer.getVisibility() == View.VISIBLE) {
            Pair<Integer, Integer> maxSettings = MediaUtils.getMaxRecordingSettings();

            int selection = binding.sampleRateSpinner.getSelectedItemPosition();
            // The spinner items are Integers, unboxed by the cast.
            int sampleRate = (int) binding.sampleRateSpinner.getSelectedItem();

            // Scales the maximum buffer size by the channel setting, or doubles it for the lower sample rate
            int bufferSize;
            // With maxSettings.second = 1024, three channels give 3072. One channel gives 1024 at
            // the maximum rate (position 1) and 2048 at 44100.
            if (numberOfChannels > 1) {
                bufferSize = maxSettings.second * numberOfChannels;
            } else {
                bufferSize = selection == 1 ? maxSettings.second : maxSettings.second * 2;
            }

            // A size that is zero, negative or not a multiple of 8, or a non-positive rate, leaves
            // the stored and engine rate and buffer unchanged.
            if (bufferSize > 0 && sampleRate > 0 && bufferSize % 8 == 0) {
                presetChanged = presetChanged || sampleRate != MediaUtils.getSampleRate();

                MediaUtils.setSampleRate(sampleRate);
                MediaUtils.setBufferSize(bufferSize);

                recorder.setSampleRate(sampleRate);
                recorder.setBufferSize(bufferSize);
            }
        }

        if (recordingStarted) {
            // After a test recording or playback, the engine's buffer size is taken from the
            // stored recording settings, replacing any size set just above.
            Pair<Integer, Integer> recordingSettings = MediaUtils.getRecordingSettings(true);
            recorder.setInputSource(inputType);
            recorder.setBufferSize(recordingSettings.second);
        }
    }

    /**
     * Inverse of the mapping in setupViews. The default radio gives 0, so a stored source other
     * than 1 to 3 is saved back as 0.
     */
    public final int getInputSource() {
        if (binding.inputSourceFirstRadio.isChecked()) {
            return 1;
        }

        if (binding.inputSourceSecondRadio.isChecked()) {
            return 2;
        }

        if (binding.inputSourceThirdRadio.isChecked()) {
            return 3;
        }

        return 0;
    }
}
