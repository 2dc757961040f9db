/*
 * Runs the studio mixing screen. The beat and one or two recorded voices play through an
 * AudioEngineViewModel, and seek bars set each track's volume. Per-voice effects are pushed to the
 * engine, a second voice can be recorded over playback, and the final mix is submitted through
 * MixingViewModel before TrackDescrFragment opens. The host activity, reached through
 * MixingCallback, owns the effect params and each track's duration and padding, so it must be
 * attached before most methods run. Volumes, effect lists and tried flags live in Session.state(),
 * while voice2Recorded, trackDuration and the engine's crop selection drive playback. The usual
 * order is onCreate loading effect lists, onCreateView binding views and view models,
 * onViewCreated building the player, and the prepare callbacks applying effects and volumes before
 * the 50 ms progress loop runs.
 */
package com.zenratra.battleme.fragment.studio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.studio.mixing.EffectsFragment;
import com.zenratra.battleme.section.studio.model.FxAutoTuneParams;
import com.zenratra.battleme.section.studio.model.FxDenoiseAudacityParams;
import com.zenratra.battleme.section.studio.model.FxDenoiseFftdnParams;
import com.zenratra.battleme.section.studio.model.FxEqualizerParams;
import com.zenratra.battleme.section.studio.model.FxHardTuneParams;
import com.zenratra.battleme.section.studio.model.FxItem;
import com.zenratra.battleme.section.studio.model.FxLatencyFixParams;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;
import com.zenratra.battleme.section.studio.model.EffectType;
import com.zenratra.battleme.section.studio.model.FxAutoTuneSettings;
import com.zenratra.battleme.section.studio.model.FxAutoTuneOption;
import com.zenratra.battleme.section.studio.record.PrerecordingOptionsBottomSheetFragment;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.Effect;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.record.RecordRequest;
import com.zenratra.battleme.v2.model.studio.EffectMeta;
import com.zenratra.battleme.v2.model.studio.EffectMetaKt;
import com.zenratra.battleme.v2.model.studio.RecordingTrackMeta;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.service.RecordingService;
import com.zenratra.battleme.v2.ui.view.MixingVolumeVisualizerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AnalyticsEvent;
import unnamed.AppUtil;
import unnamed.ActiveTimeTracker;
import unnamed.AudioEngineViewModel;
import unnamed.AudioMixTask;
import unnamed.AudioPositionTask;
import unnamed.BillingProduct;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.EffectChangeListener;
import kotlin.jvm.functions.Function0;
import unnamed.ListDialogCallback;
import unnamed.Logger;
import unnamed.LongPair;
import unnamed.MediaUtils;
import unnamed.MixingViewModel;
import unnamed.NoiseAnalyzer;
import unnamed.NoiseProfile;
import unnamed.OnboardingManager;
import unnamed.RecorderEvents;
import unnamed.ResourceHelper;
import unnamed.Session;
import unnamed.SettingsStore;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import unnamed.TrackPathHelper;
import kotlin.Unit;

/**
 * All clicks go to handleButtonClick, and all four seek bars report to this one listener, which
 * tells them apart by instance in onProgressChanged and by view id in onStopTrackingTouch. Engine
 * track 0 is the beat and tracks 1 and 2 are the voices, so voice indexes are shifted by one
 * wherever the mixer is called.
 */
public class MixingFragment extends BillingFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EffectChangeListener {
    /**
     * When the end of a crop moves, playback is sent to this many milliseconds before the new end;
     * see applyCropRange.
     */
    private static final int MAX_HUMP_DURATION_MS = 2000;
    /**
     * Shortest crop selection, in milliseconds, that applyCropRange accepts; shorter requests get
     * a toast and are widened on the edge that moved.
     */
    private static final int MIN_TIME_TRACK = 3000;

    /**
     * Slider step sizes used by getVolumeFactorFromProgress and, in reverse, by
     * updateVolumeProgress: the beat slider (max 20) gives 0.05 per step, so 20 steps reach 1.0.
     */
    private static final float VOLUME_STEP_BEAT = 0.05f;
    /**
     * Voice sliders start at a 0.2 floor and add 0.04 per step, so step 20 gives 0.2 + 20 × 0.04 =
     * 1.0.
     */
    private static final float VOLUME_STEP_VOICE = 0.04f;
    /**
     * Steps past 20 on the voice sliders (max 28) add 0.125 each above 1.0, so 28 gives 1 + 8 ×
     * 0.125 = 2.0, the cap.
     */
    private static final float VOLUME_STEP_OVER = 0.125f;

    /**
     * Read once at construction; it picks which beat gain RecorderEvents supplies when
     * setVolumeFromGain sets the beat slider.
     */
    public final boolean usingHeadset;

    /**
     * Formats millisecond positions and durations for the time labels, e.g. 65000 becomes "1:05".
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss", Locale.US);
    /**
     * Runs progressUpdater; each place that starts the loop first clears this handler's callbacks,
     * so a single 50 ms loop is pending at a time.
     */
    public final Handler playbackHandler = new Handler();
    /**
     * Posts engine and task results onto the main thread; this handler and the two below are built
     * in onCreateView.
     */
    public Handler uiHandler;
    /**
     * Carries the delayed steps (player ready, mixdown start, notepad, restart after delete);
     * onPause clears it, so steps still pending at pause never run.
     */
    public Handler delayHandler;
    /**
     * Cleared when a mixdown succeeds and in onPause.
     */
    public Handler workHandler;
    /**
     * Host activity, set in onAttach when it implements MixingCallback and cleared in onDetach;
     * most methods dereference it directly and so require the fragment to be attached.
     */
    public MixingCallback mMixingCallback;

    /**
     * Length of engine track 1 (voice one), read in refreshTrackState; crop limits and
     * getPlaybackDuration are measured against it.
     */
    public long trackDuration = 0;
    /**
     * Submits the final mix and runs the device offset check.
     */
    public MixingViewModel mixingPresenter;
    public ExecutorService executor;
    /**
     * Audio engine: players, effects, crop selection, recording mixdown and denoise tasks all go
     * through it.
     */
    public AudioEngineViewModel mixer;

    /**
     * Denoise task of each voice, stored by onDenoiseRequested; isRecordingTaskActive reports true
     * while either is active.
     */
    public AudioPositionTask voice1Task = null;
    public AudioPositionTask voice2Task = null;
    /**
     * Whether playback was running when a denoise request stopped it, so it is restarted once the
     * denoised file is ready or removed.
     */
    public boolean resumeAfterReprocess = false;

    public View volumesContainer;
    public ImageButton playButton;
    public ImageButton resetButton;
    public SeekBar beatVolumeSeek;
    public SeekBar recordVolumeSeek;
    public SeekBar recordVolume2Seek;
    public MixingVolumeVisualizerView volumeVisualizer1;
    public MixingVolumeVisualizerView volumeVisualizer2;
    public MixingVolumeVisualizerView volumeVisualizer3;
    public View reverbVoiceOneView;
    public View eqVoiceOneView;
    public View fxVoiceOneView;
    public View autoTuneVoiceOneView;
    public View duetVoiceOneView;
    public View reverbVoiceTwoView;
    public View eqVoiceTwoView;
    public View fxVoiceTwoView;
    public View autoTuneVoiceTwoView;
    public View duetVoiceTwoView;
    public View voiceMixer2Container;
    public ImageButton addVoiceButton;
    public ImageButton deleteVoiceButton;
    public SeekBar playBackSeek;
    public TextView startTime;
    public TextView finalTime;
    public View nextButton;
    public ScrollView notepadScroll;
    public TextView notepad;
    public View progressView;
    /**
     * True once a second voice exists; decides whether voice two is loaded, mixed and submitted.
     * Set by scheduleVolumeUpdate, a draft with a second voice file, or saved state; cleared by
     * deleteVoice2.
     */
    public boolean voice2Recorded;
    /**
     * Crop selection set aside while a second voice is recorded over the whole track;
     * onVolumeGainChanged puts it back. Null when crop was off.
     */
    public Pair<Long, Long> pendingRange;
    /**
     * Kept so the stop intent carries the same request the start intent sent.
     */
    public RecordRequest recordRequest;

    public MixingFragment() {
        Session.state().getBeatId();
        usingHeadset = Session.state().isHeadsetUsed();
        // Positions are durations, so they are formatted without the device's zone offset.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public String getScreenName() {
        return null;
    }

    /**
     * Polls the engine every 50 ms while it is playing or paused, moving the seek bar and the
     * elapsed label to the position inside the crop; once neither holds it stops posting itself
     * and the loop ends until something posts it again.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mixer.isPlaying() || mixer.isPaused()) {
                long playbackTimeMs = getCurrentPositionMs();
                startTime.setText(timeFormat.format(playbackTimeMs));
                playBackSeek.setProgress((int) playbackTimeMs);
                playbackHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Runs on the UI thread once the second voice's gain is measured: the voice-two slider is set
     * from it (a saved voice-two volume wins), all volumes go to the engine, a crop set aside by
     * startRecording is restored without seeking, and the player is rebuilt so the new voice file
     * is loaded. While not resumed only the slider changes.
     */
    private void onVolumeGainChanged(double gain) {
        hideProgress();
        setVolumeFromGain(2, gain);
        if (isResumed()) {
            pushVolumesToMixer();
            if (pendingRange != null) {
                FxVoiceParams crop = findCropParams();
                if (crop != null) {
                    crop.setRange(new LongPair<>(pendingRange.first, pendingRange.second));
                    applyCropRange(crop, false);
                }
            }
            startPlayback(true, true, true, null);
        }
    }

    /**
     * Completion callback of a denoise task, returning a Unit for the Kotlin Function0 it is
     * wrapped in. The progress is hidden once the task it checks is null or inactive, and playback
     * restarts if it was running before the request.
     */
    private Unit onDenoiseTaskFinished(FxVoiceParams params) {
        AudioPositionTask task = params.getVoiceIndex() == 0 ? voice2Task : voice1Task;
        if (task == null || !task.isActive()) {
            hideProgress();
            if (resumeAfterReprocess) {
                resetPlayback(true);
            }
        }
        return null;
    }

    /**
     * Audacity denoise progress callback; a value of 0 leaves the progress view without a percent
     * label.
     */
    private Unit showDenoiseProgress(Integer progress) {
        if (progress > 0) {
            showCenterText(progress + "%");
        }
        return null;
    }

    /**
     * Delayed tail of deleteVoice2: the player is rebuilt without voice two only when asked and
     * while the fragment is resumed; otherwise only the progress is hidden.
     */
    private void restartPlaybackIfResumed(boolean report) {
        hideProgress();
        if (report && isResumed()) {
            startPlayback(true, true, true, null);
        }
    }

    /**
     * Final step after a player is prepared: resume plays from the crop start, otherwise the
     * engine is left paused. The progress loop is restarted either way so the seek bar follows the
     * new player.
     */
    private void updatePlaybackState(boolean resume) {
        hideProgress();
        if (resume) {
            mixer.playFromPosition(getSelectionStart());
        } else {
            mixer.setPaused(true);
        }
        playbackHandler.removeCallbacksAndMessages(null);
        playbackHandler.postDelayed(progressUpdater, 50);
    }

    /**
     * Prepare callback of startPlayback. On failure a toast is posted and nothing else runs. On
     * success the effects are applied at once, onPlayerReady runs next on delayHandler, and 500 ms
     * later playback starts or stays paused per resume; pausing the fragment within that window
     * drops the pending steps.
     */
    private Unit onPlayerPrepared(boolean resume, Boolean success) {
        if (!success) {
            uiHandler.post(() -> showAudioProcessingError());
            return null;
        }
        applyEffectsToMixer();
        delayHandler.post(() -> onPlayerReady());
        delayHandler.postDelayed(() -> updatePlaybackState(resume), 500);
        return null;
    }

    /**
     * Adapts an optional Runnable to a Kotlin Function0 by returning Unit (as null); a null
     * callback is skipped.
     */
    public static Unit runIfNotNull(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
        return null;
    }

    public static void showAudioProcessingError() {
        ToastHelper.show(R.string.error_audio_processing);
    }

    /**
     * The duration is refreshed before the seek bar's max is set, so the bar spans the new crop
     * length; the progress view shown here is hidden by updatePlaybackState.
     */
    private void onPlayerReady() {
        refreshTrackState();
        pushVolumesToMixer();
        playBackSeek.setMax((int) getPlaybackDuration());
        playBackSeek.setEnabled(true);
        showProgress();
    }

    /**
     * Forwards the mix result to the host; dropped when detached.
     */
    private Unit dispatchMixingResult(Boolean success, Long outputFileId) {
        if (mMixingCallback != null) {
            mMixingCallback.onMixingFinished(success, outputFileId);
        }
        return null;
    }

    public static void showAudioProcessingErrorAfterMix() {
        ToastHelper.show(R.string.error_audio_processing);
    }

    /**
     * Hands both temp files to the engine's mixdown and starts the progress loop and visualizers.
     * On success, work pending on workHandler is dropped, the engine is paused and, 500 ms later,
     * scheduleVolumeUpdate treats the recording as the second voice. On error a toast is posted.
     */
    private void startMixdown(File tempBeatFile, File tempVoiceFile) {
        mixer.startMixdown(tempBeatFile, tempVoiceFile, new AudioEngineViewModel.MixdownCallback() {
            @Override
            public void onSuccess(File outputFile) {
                workHandler.removeCallbacksAndMessages(null);
                mixer.pause();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleVolumeUpdate(0);
                    }
                }, 500);
            }

            @Override
            public void onError() {
                uiHandler.post(() -> showError());
            }

            private void showError() {
                ToastHelper.show(R.string.error_audio_processing);
            }
        });

        playbackHandler.removeCallbacksAndMessages(null);
        playbackHandler.postDelayed(progressUpdater, 50);
        setVisualizerAnimate(true);
    }

    /**
     * Engine-recording path of startRecording: with the player prepared, effects and volumes are
     * pushed first, then the mixdown starts one second later on delayHandler.
     */
    private Unit onMixdownPrepared(File tempBeatFile, File tempVoiceFile, Boolean success) {
        if (!success) {
            uiHandler.post(() -> showAudioProcessingErrorAfterMix());
            return null;
        }
        applyEffectsToMixer();
        pushVolumesToMixer();
        delayHandler.postDelayed(() -> startMixdown(tempBeatFile, tempVoiceFile), 1000);
        return null;
    }

    /**
     * Posted 500 ms after recording starts, so it checks isAdded; the notepad is shown and
     * scrolled to the top only when the lyrics are not blank.
     */
    private void scrollNotepadIntoView() {
        if (!isAdded()) {
            return;
        }

        String lyrics = notepad.getText().toString().trim();
        if (!TextUtils.isEmpty(lyrics)) {
            notepadScroll.setVisibility(View.VISIBLE);
            notepadScroll.smoothScrollTo(0, 0);
        }
    }

    /**
     * Runs once SubscriptionManager is ready and only hides the progress shown by
     * scheduleDeferredUpdate.
     */
    private Object onDeferredUiUpdate() {
        hideProgress();
        return null;
    }

    /**
     * Sends one hard-tune value to the engine, e.g. voice 0 with paramIndex 2 sets values[2] on
     * engine track 1; an enabled effect marks hard tune as tried.
     */
    public void updateEffectParam(FxVoiceParams params, int paramIndex) {
        if (params.isEnabled()) {
            Session.state().setHardTuneTried(true);
        }

        mixer.setHardTuneParam(params.getVoiceIndex() + 1, paramIndex, params.getValues()[paramIndex]);
    }

    /**
     * Applies reverb alone on the voice's engine track, with its optional time range and no band
     * table.
     */
    public void applyReverb(FxVoiceParams params) {
        mixer.applyEffect(params.getVoiceIndex() + 1, Effect.REVERB,
                params.isRangeEnabled(),
                params.getRange().getStart(),
                params.getRange().getEnd(),
                null,
                params.getValues());
    }

    /**
     * Reapplies the whole effect chain of one voice. Labels are refreshed first, then the latency
     * fix gets a computed delay when any enabled effect is hard tune or auto-tune, and 0
     * otherwise. Each slot of the consolidated list is then applied: crop goes through
     * applyCropTried (a disabled crop is reset first so the full length returns), types with no
     * engine effect are skipped, enabled effects are applied with their range and disabled ones
     * removed. The preview is updated last.
     */
    public void applyAllEffects(int voiceIndex) {
        List<FxVoiceParams> effectParams = mMixingCallback.getEffectParams(voiceIndex, false);
        updateEffectViews(voiceIndex, effectParams);
        List<FxVoiceParams> autoTuneEffects = buildEffectParamList(voiceIndex, effectParams);

        boolean isAutoTuneUsed = false;
        for (FxVoiceParams fx : effectParams) {
            if (fx.isEnabled()) {
                if (fx instanceof FxAutoTuneParams
                        || fx instanceof FxHardTuneParams) {
                    isAutoTuneUsed = true;
                    break;
                }
            }
        }

        // The latency-fix item holds one params object per voice, picked by index; the cast relies
        // on that item's params being FxLatencyFixParams.
        FxLatencyFixParams latencyFixParams = (FxLatencyFixParams) mMixingCallback
                .getFxItem(EffectType.LATENCY_FIX)
                .getParams()
                .get(voiceIndex);
        latencyFixParams.setDelay(isAutoTuneUsed
                ? FxLatencyFixParams.Companion.computeDelay(MediaUtils.getRecordingConfig().first)
                : 0);
        // Applied before the other effects; the delay plus any manual shift goes to the engine.
        applyLatencyFix(latencyFixParams);

        for (FxVoiceParams params : autoTuneEffects) {
            if (params.getType() == EffectType.CROP) {
                if (!params.isEnabled()) {
                    params.reset();
                }
                applyCropTried(params);
            }

            Effect engineEffect = toEffect(params.getType());
            if (engineEffect == Effect.NO_EFFECT) {
                continue;
            }
            if (params.isEnabled()) {
                mixer.applyEffect(params.getVoiceIndex() + 1, engineEffect,
                        params.isRangeEnabled(),
                        params.getRange().getStart(),
                        params.getRange().getEnd(),
                        engineEffect == Effect.EQ ? FxEqualizerParams.BAND_FREQUENCIES : null,
                        params.getValues());
            } else {
                mixer.removeEffect(params.getVoiceIndex() + 1, engineEffect);
            }
        }
        updateEffectsPreview();
    }

    /**
     * The engine receives (delay + latency shift) × 1000, e.g. 0.12 + 0.03 gives 150; params of
     * any other class are ignored.
     */
    public void applyLatencyFix(FxVoiceParams params) {
        if (params instanceof FxLatencyFixParams) {
            mixer.setLatencyShift(params.getVoiceIndex() + 1,
                    (((FxLatencyFixParams) params).getDelay() + ((FxLatencyFixParams) params).getLatencyShift()) * 1000f);
        }
    }

    /**
     * gainType 1 sets voice one's slider from gain and the beat slider from the headset-dependent
     * beat gain; gainType 2 sets voice two's slider; any other value does nothing. A volume
     * already saved in the session is used instead of the gain.
     */
    public final void setVolumeFromGain(int gainType, double gain) {
        if (gainType == 1) {
            updateVolumeProgress(1, gain);
            updateVolumeProgress(0, RecorderEvents.instance.getBeatGain(usingHeadset));
        } else if (gainType == 2) {
            updateVolumeProgress(2, gain);
        }
    }

    /**
     * Here setPaused(true) is used to stop playback, as in updatePlaybackState. Keep these two
     * calls consistent with each other.
     */
    public final void pausePlayer2() {
        setVisualizerAnimate(false);
        mixer.setPaused(true);
        playButton.setSelected(false);
    }

    /**
     * Starts or resumes playback and the progress loop. If restart is false and the engine can
     * resume, nothing is rebuilt: allowResume plays from the crop start, otherwise the engine
     * stays paused. Otherwise the engine is paused and the player rebuilt from the beat at offset
     * 0 and each voice at its host duration plus padding, e.g. 1500.0 + 250.0 puts voice one at
     * 1750; voice two is added only once recorded. completionCallback is handed to the engine and
     * onPlayerPrepared finishes the start.
     */
    public final void startPlayback(boolean restart, boolean allowResume, boolean playbackOnly, Runnable completionCallback) {
        playButton.setSelected(true);
        boolean canResume = !restart && mixer.canResume();
        if (canResume) {
            if (allowResume) {
                mixer.playFromPosition(getSelectionStart());
            } else {
                mixer.setPaused(true);
            }
        } else {
            mixer.pause();
            // The float sum is truncated to int; without a host both offsets are 0.
            int voice1Offset = mMixingCallback != null
                    ? (int) (mMixingCallback.getTrackDuration(0) + mMixingCallback.getTrackPadding(0))
                    : 0;
            int voice2Offset = mMixingCallback != null
                    ? (int) (mMixingCallback.getTrackDuration(1) + mMixingCallback.getTrackPadding(1))
                    : 0;

            List<Pair<File, Integer>> playerFiles = new ArrayList<>();
            playerFiles.add(new Pair<>(
                    new File(Session.state().getBeatPathConcatForRecording()), 0));
            final Session session = Session.instance;
            playerFiles.add(new Pair<>(session.getTrackFile(0, true, true), voice1Offset));
            if (voice2Recorded) {
                playerFiles.add(new Pair<>(session.getTrackFile(1, true, true), voice2Offset));
            }
            Logger.debug("player players: offset1=%d, offset2=%d", voice1Offset, voice2Offset);
            mixer.preparePlayer(playerFiles,
                    true,
                    false,
                    playbackOnly,
                    1,
                    0,
                    MediaUtils.getOutputFormat(),
                    () -> runIfNotNull(completionCallback),
                    (success) -> onPlayerPrepared(allowResume, success));
        }
        // These read the engine's current state; when the player is being rebuilt, onPlayerReady
        // sets the max again from the new duration.
        playBackSeek.setMax((int) getPlaybackDuration());
        playBackSeek.setProgress((int) getCurrentPositionMs());

        playbackHandler.removeCallbacksAndMessages(null);
        playbackHandler.postDelayed(progressUpdater, 50);

        setVisualizerAnimate(true);
    }

    public final void setVisualizerAnimate(boolean animate) {
        volumeVisualizer1.setAnimate(animate);
        volumeVisualizer2.setAnimate(animate);
        volumeVisualizer3.setAnimate(animate);
    }

    /**
     * Stops with mixer.pause(), unlike pausePlayer2's setPaused(true), and clears the play button
     * and visualizers.
     */
    public final void stopPlaybackAndReset() {
        setVisualizerAnimate(false);
        playButton.setSelected(false);
        mixer.pause();
    }

    /**
     * needPausePlayer2 is passed as restart, so true rebuilds the player and false may just
     * resume; the seek bar and elapsed label are zeroed right away instead of waiting for the
     * loop.
     */
    public final void resetPlayback(boolean needPausePlayer2) {
        Logger.info("reset");
        startPlayback(needPausePlayer2, true, true, null);
        playBackSeek.setProgress(0);
        startTime.setText(timeFormat.format(0));
    }

    /**
     * Submits the mix first, then saves the track state and opens the description screen; the mix
     * result reaches the host later through dispatchMixingResult.
     */
    public void applyEffectsAndSave() {
        if (isAdded()) {
            sendMixingState();
            saveTrackAndOpenDescr();
        }
    }

    /**
     * Reads the new length of voice one and resizes the seek bar; the effects panel child, when
     * present, gets the same length through applyTimeOffset.
     */
    public final void refreshTrackState() {
        trackDuration = mixer.getDuration(1);

        updateSeekBarRange(getPlaybackDuration());

        if (isAdded()) {
            Fragment effectsFragment = getChildFragmentManager().findFragmentById(R.id.fragmentEffects);
            if (effectsFragment instanceof EffectsFragment) {
                EffectsFragment fxFragment = (EffectsFragment) effectsFragment;
                fxFragment.applyTimeOffset(trackDuration);
            }
        }
    }

    // Marks the second voice as recorded, then measures its gain and, if not known yet, its noise profile.
    public final void scheduleVolumeUpdate(double gain) {
        // Set before the isAdded check, so the flag holds even if the fragment is gone by the time
        // the recording ends.
        voice2Recorded = true;
        if (!isAdded()) {
            return;
        }
        mMixingCallback.setRecordingMode(2);
        prepareVoice2Layout();
        // Voice two starts where voice one ends plus its padding, the same offset startPlayback
        // uses for it.
        mMixingCallback.setTrackOffset(1,
                (long) (mMixingCallback.getTrackDuration(0) + mMixingCallback.getTrackPadding(0)));
        mixer.pause();
        showProgress();
        // Filled by the mix task; detectNoise reads entry 1 as the level passed to the engine's
        // denoise parameter helpers.
        float[] levels = new float[2];
        Session session = Session.instance;
        // The task turns voice two's raw recording into its recording file on the single-thread
        // executor.
        executor.submit(new AudioMixTask(session.getRecordingRawFile(1), session.getRecordingFile(1), null, levels) {
            // Stores the detected profile, null included, for voice index 1; a non-null profile
            // presets both denoise effects of voice two with engine-derived values and the
            // profile's time range.
            private void detectNoise(float[] values) {
                NoiseProfile<Float, Float, Float> profile = NoiseAnalyzer.instance.getDetector()
                        .detectNoise(Session.instance.getRecordingFile(1));
                Session.state().getNoiseOriginInfo().set(1, profile);
                if (profile != null) {
                    MixingFragment.this.applyDenoiseParams(1, EffectType.DENOISE_FFTDN, profile,
                            MixingFragment.this.mixer.getFftdnNoiseParams(profile.getNoiseLevel(), values[1]));
                    MixingFragment.this.applyDenoiseParams(1, EffectType.DENOISE_AUDACITY, profile,
                            MixingFragment.this.mixer.getAudacityNoiseParams(profile.getNoiseLevel(), values[1]));
                }
            }

            @Override
            public void onGainComputed(double voiceGain) {
                MixingFragment.this.postVolumeGainChanged(voiceGain);
                if (Session.state().getNoiseOriginInfo().get(1) == null) {
                    MixingFragment.this.executor.submit(() -> detectNoise(levels));
                }
            }
        });
    }

    public void setVolumesVisible(boolean visible) {
        View container = volumesContainer;
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posted to uiHandler because onVolumeGainChanged touches views; nothing is posted once
     * detached.
     */
    public final void postVolumeGainChanged(double gain) {
        if (isAdded()) {
            uiHandler.post(() -> onVolumeGainChanged(gain));
        }
    }

    /**
     * Stores voice one's effect mask (tried effects only), the latency flags, the track length and
     * the second-voice flag in the session, then pushes TrackDescrFragment onto mixing_root with a
     * back stack entry so Back returns here.
     */
    public final void saveTrackAndOpenDescr() {
        if (isAdded()) {

            List<FxVoiceParams> mainVoiceParams = mMixingCallback.getEffectParams(0, true);
            int effectMask = Effect.getMaskFromEffects(mainVoiceParams);

            Session.state().setEffectMask(effectMask);

            for (FxVoiceParams item : mainVoiceParams) {
                switch (item.getType()) {
                    // Only the latency fix is inspected. Enabled: the shift is saved and counts as
                    // the automatic fix when values[0] × 1000 equals the session latency exactly,
                    // e.g. 0.25 with latency 250. Disabled clears both flags.
                    case LATENCY_FIX:
                        if (item.isEnabled()) {
                            Session.state().setLatencyShiftSaved(true);
                            float latencyShiftSettings = item.getValues()[0];
                            Session.state()
                                    .setLatencyAutoFixSaved(latencyShiftSettings * 1000f == Session.instance.getLatency());
                        } else {
                            Session.state().setLatencyShiftSaved(false);
                            Session.state().setLatencyAutoFixSaved(false);
                        }
                        break;
                }
            }
            Session.state().setTrackDurationMs(trackDuration);
            Session.state().setVoice2Recorded(voice2Recorded);
            TrackDescrFragment trackDescrFragment = TrackDescrFragment.createInstance();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.mixing_root, trackDescrFragment, "TrackDescrFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Handles a denoise toggle of either algorithm. When no denoise task runs, playback is stopped
     * and whether it was playing is remembered. Enabling records the type as tried, turns the
     * other algorithm off for the same voice, and starts a task reading the voice's track file and
     * writing its denoised file; the task is stored per voice. Disabling deletes the denoised file
     * and, if it existed and playback had been running, rebuilds the player.
     */
    public final void onDenoiseRequested(FxVoiceParams params) {
        if (!isRecordingTaskActive()) {
            resumeAfterReprocess = mixer.isPlaying();
            pausePlayer2();
            stopPlaybackAndReset();
        }
        if (params.isEnabled()) {
            // A new set is made when none is stored yet; the set is saved back each time.
            Set<EffectType> selected = Session.state().getDenoiseTriedEffects() == null
                    ? new HashSet<>()
                    : Session.state().getDenoiseTriedEffects();
            selected.add(params.getType());
            Session.state().setDenoiseTriedEffects(selected);
            showProgress();

            EffectType otherType = params.getType() == EffectType.DENOISE_FFTDN
                    ? EffectType.DENOISE_AUDACITY
                    : EffectType.DENOISE_FFTDN;
            FxItem fxItem = mMixingCallback.getFxItem(otherType);
            FxVoiceParams otherParams = fxItem.getParams().get(params.getVoiceIndex());
            otherParams.setEnabled(false);

            Session session = Session.instance;
            File inputFile = session.getTrackFile(params.getVoiceIndex(), true, false);
            File outputFile = session.getDenoisedFile(params.getVoiceIndex());
            AudioPositionTask task;
            Function0 callback = () -> onDenoiseTaskFinished(params);
            if (params.getType() == EffectType.DENOISE_FFTDN) {
                FxDenoiseFftdnParams paramsFftdn = (FxDenoiseFftdnParams) params;
                task = mixer.startDenoiseFftdn(inputFile, outputFile,
                        paramsFftdn.getNoiseReduction(), paramsFftdn.getNoiseFloor(),
                        callback
                );
            } else {
                FxDenoiseAudacityParams paramsAudacity = (FxDenoiseAudacityParams) params;
                task = mixer.startDenoiseAudacity(params.getVoiceIndex(),
                        inputFile, outputFile,
                        params.getRange().getStart() / 1000f,
                        params.getRange().getEnd() / 1000f,
                        paramsAudacity.getNoiseReduction(), paramsAudacity.getSensitivity(),
                        paramsAudacity.getFrequencySmoothing(),
                        (progress) -> showDenoiseProgress(progress),
                        callback
                );
            }
            if (params.getVoiceIndex() == 0) {
                voice1Task = task;
            } else {
                voice2Task = task;
            }
        } else {
            File outputFile = Session.instance.getDenoisedFile(params.getVoiceIndex());
            if (outputFile.exists()) {
                outputFile.delete();
                if (resumeAfterReprocess && !isRecordingTaskActive()) {
                    resetPlayback(true);
                }
            }
        }
    }

    /**
     * Opens the survey dialog only while attached, since it is reached from a dialog callback.
     */
    public final void showSurveyIfAdded() {
        if (!isAdded()) {
            return;
        }
        DialogHelper.showFragment(getChildFragmentManager(), RecordingSurveyDialogFragment.newInstance());
    }

    /**
     * Applies only enabled effects from the five-slot consolidated lists: voice one on engine
     * track 1, where an enabled crop goes through applyCropTried and seeks, and voice two on track
     * 2 once recorded, where crop is skipped. Disabled effects are not removed here.
     */
    public final void applyEffectsToMixer() {
        for (FxVoiceParams param : getVoiceParams(0)) {
            Effect effect = toEffect(param.getType());
            if (param.isEnabled()) {
                if (param.getType() == EffectType.CROP) {
                    applyCropTried(param);
                } else {
                    mixer.applyEffect(1, effect,
                            param.isRangeEnabled(),
                            param.getRange().getStart(),
                            param.getRange().getEnd(),
                            effect == Effect.EQ ? FxEqualizerParams.BAND_FREQUENCIES : null,
                            param.getValues());
                }
            }
        }
        if (voice2Recorded) {
            for (FxVoiceParams param : getVoiceParams(1)) {
                Effect effect = toEffect(param.getType());
                if (param.isEnabled() && param.getType() != EffectType.CROP) {
                    mixer.applyEffect(2, effect,
                            param.isRangeEnabled(),
                            param.getRange().getStart(),
                            param.getRange().getEnd(),
                            effect == Effect.EQ ? FxEqualizerParams.BAND_FREQUENCIES : null,
                            param.getValues());
                }
            }
        }
    }

    /**
     * Stops playback, then submits the mix with slider volumes converted to factors, each voice's
     * offset (duration plus padding) and consolidated effects; voice two's volume, offset and
     * effects are null unless it was recorded. The result comes back through dispatchMixingResult.
     */
    public final void sendMixingState() {
        if (isAdded()) {
            stopPlaybackAndReset();
            mixingPresenter.submitMix(true,
                    getVolumeFactorFromProgress(0, beatVolumeSeek.getProgress()),
                    getVolumeFactorFromProgress(1, recordVolumeSeek.getProgress()),
                    mMixingCallback.getTrackDuration(0) + mMixingCallback.getTrackPadding(0),
                    getVoiceParams(0),
                    voice2Recorded
                            ? getVolumeFactorFromProgress(2, recordVolume2Seek.getProgress())
                            : null,
                    voice2Recorded
                            ? mMixingCallback.getTrackDuration(1) + mMixingCallback.getTrackPadding(1)
                            : null,
                    voice2Recorded
                            ? getVoiceParams(1)
                            : null,
                    (success, trackId) -> dispatchMixingResult(success, trackId),
                    Session.state().getBeatId(),
                    Session.state().getFinalTrackPath(),
                    Session.state().isMasterclass());
        }
    }

    /**
     * Sets all three engine tracks from the sliders, voice two included even when it has not been
     * recorded.
     */
    public final void pushVolumesToMixer() {
        float beatVolume = getVolumeFactorFromProgress(0, beatVolumeSeek.getProgress());
        float voiceVolume1 = getVolumeFactorFromProgress(1, recordVolumeSeek.getProgress());
        float voiceVolume2 = getVolumeFactorFromProgress(2, recordVolume2Seek.getProgress());

        mixer.setVolume(0, beatVolume);
        mixer.setVolume(1, voiceVolume1);
        mixer.setVolume(2, voiceVolume2);
    }

    /**
     * Starts recording a second voice over the beat and voice one. The add button stays selected
     * while recording, which onPause and the add button click test. An enabled crop is set aside
     * in pendingRange and replaced by (0, 0), which applyCropRange reads as the full length, so
     * recording covers the whole track; with crop off pendingRange is cleared.
     */
    public final void startRecording() {
        addVoiceButton.setSelected(true);
        mMixingCallback.setRecordingStage(1);
        progressView.setVisibility(View.VISIBLE);

        File tmpDir = new File(AppUtil.cacheDir, "tmp");
        File tempVoiceFile = new File(AppUtil.cacheDir, "d2");

        FxVoiceParams lastStart = findCropParams();
        if (lastStart != null && lastStart.isEnabled()) {
            pendingRange = new Pair<>(getSelectionStart(), getSelectionEnd());
            lastStart.setRange(new LongPair<>(0L, 0L));
            applyCropRange(lastStart, false);
        } else {
            pendingRange = null;
        }

        // Without engine recording, RecordingService records while the player is rebuilt with
        // playbackOnly false; otherwise the engine prepares the beat and voice one and records
        // through onMixdownPrepared.
        if (!MediaUtils.isRecordingAvailable()) {
            String recordId = UUID.randomUUID().toString();
            // Runs on the main looper. A failed result shows a toast; a successful, non-cancelled
            // one treats the file as voice two through scheduleVolumeUpdate. A null bundle is
            // ignored.
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultData != null) {
                        if (!resultData.getBoolean("EXTRA_IS_RECORD_SUCCESS")) {
                            if (isAdded()) {
                                ToastHelper.show(R.string.error_audio_processing);
                            }
                        } else if (!resultData.getBoolean("com.zenratra.battleme.extra.RECORD_IS_CANCELLED", false)
                                && isAdded()) {
                            scheduleVolumeUpdate(0);
                        }
                    }
                }
            };

            Pair<Integer, Integer> config = MediaUtils.getRecordingSettings(false);
            // The output is the d2 cache path with .wav appended; the two recording settings come
            // from MediaUtils.getRecordingSettings.
            recordRequest = new RecordRequest(recordId,
                    tempVoiceFile.getAbsolutePath() + ".wav",
                    300000,
                    config.first,
                    config.second,
                    false);

            Intent recordIntent = new Intent(getLifecycleActivity(), RecordingService.class);
            recordIntent.setAction("com.zenratra.battleme.action.START_RECORDING");
            recordIntent.putExtra("com.zenratra.battleme.extra.RECORD_REQUEST", recordRequest);
            recordIntent.putExtra("com.zenratra.battleme.extra.RECORD_RESULT_RECEIVER", receiver);
            getLifecycleActivity().startService(recordIntent);
            // When the player's completion callback runs, the service is told to stop with a
            // non-cancelled result.
            startPlayback(true, true, false, new Runnable() {
                @Override
                public void run() {
                    stopRecordingService(false);
                }
            });
            AppUtil.lastRecordStart = System.currentTimeMillis();
        } else {
            // Only the beat and voice one are loaded, at the same offsets startPlayback uses.
            mixer.pause();

            List<Pair<File, Integer>> playerFiles = new ArrayList<>();
            playerFiles.add(new Pair<>(
                    new File(Session.state().getBeatPathConcatForRecording()), 0));
            playerFiles.add(new Pair<>(Session.instance.getTrackFile(0, true, true),
                    (int) (mMixingCallback.getTrackDuration(0) + mMixingCallback.getTrackPadding(0))));
            Logger.debug("prepare 1");
            mixer.preparePlayer(playerFiles,
                    true,
                    true,
                    false,
                    1,
                    0,
                    MediaUtils.getOutputFormat(),
                    null,
                    (success) -> onMixdownPrepared(tmpDir, tempVoiceFile, success));

            delayHandler.postDelayed(() -> scrollNotepadIntoView(), 500);
        }
    }

    // Shows the labels of enabled effects; effects without their own label share the "fx" label.
    public final void updateEffectViews(int voiceIndex, List<FxVoiceParams> effectParams) {
        boolean otherFxEnabled = false;
        for (FxVoiceParams params : effectParams) {
            View effectView = null;
            switch (params.getType()) {
                // Latency fix and crop have no label of their own and do not count toward the fx
                // label.
                case LATENCY_FIX:
                case CROP:
                    break;
                case EQ:
                    effectView = voiceIndex == 0 ? eqVoiceOneView : eqVoiceTwoView;
                    break;
                case REVERB:
                    effectView = voiceIndex == 0 ? reverbVoiceOneView : reverbVoiceTwoView;
                    break;
                case AUTO_TUNE_SIMPLE:
                    effectView = voiceIndex == 0 ? autoTuneVoiceOneView : autoTuneVoiceTwoView;
                    break;
                case DUET:
                    effectView = voiceIndex == 0 ? duetVoiceOneView : duetVoiceTwoView;
                    break;
                default:
                    otherFxEnabled = otherFxEnabled || params.isEnabled();
                    break;
            }
            boolean enabled = params.isEnabled();
            if (effectView != null) {
                // INVISIBLE keeps the label's space in the layout, unlike GONE.
                effectView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                effectView.setEnabled(enabled);
            }
        }
        View fxView = voiceIndex == 0 ? fxVoiceOneView : fxVoiceTwoView;
        if (fxView != null) {
            fxView.setVisibility(otherFxEnabled ? View.VISIBLE : View.INVISIBLE);
            fxView.setEnabled(otherFxEnabled);
        }
    }

    /**
     * Acts only on the service path; the STOP intent carries the same recordRequest as the START
     * one, plus whether the take was cancelled.
     */
    public final void stopRecordingService(boolean cancelled) {
        Logger.info("stop stopRecordingProcedure ");
        if (!MediaUtils.isRecordingAvailable()) {
            Intent recordIntent = new Intent(getLifecycleActivity(), RecordingService.class);
            recordIntent.setAction("com.zenratra.battleme.action.STOP_RECORDING");
            recordIntent.putExtra("com.zenratra.battleme.extra.RECORD_REQUEST", recordRequest);
            recordIntent.putExtra("com.zenratra.battleme.extra.RECORD_IS_CANCELLED", cancelled);
            getLifecycleActivity().startService(recordIntent);
        }
    }

    /**
     * Sets a slider from a volume factor, the inverse of getVolumeFactorFromProgress rounded up. A
     * volume already saved for that track wins; otherwise the given one is saved. Beat: ceil(v /
     * 0.05), e.g. 0.72 gives 15. Voices: v clamped to 0.2..1 gives ceil((v − 0.2) / 0.04) capped
     * at 20, plus ceil((v − 1) / 0.125) steps above 1, e.g. 1.3 gives 20 + 3 = 23 and 0.5 gives 8.
     * Other indexes are ignored.
     */
    public final void updateVolumeProgress(int index, double volume) {
        Float saved;
        double volumeValue;
        SeekBar targetSeek;

        Logger.info("changeVolumeProgressFromGain %d gain %.2f", index, volume);

        if (index == 0) {
            saved = Session.state().getVolumeBeat();
            if (saved == null) {
                Session.state().setVolumeBeat((float) volume);
                volumeValue = volume;
            } else {
                volumeValue = saved;
            }

            int result = (int) Math.max(
                    (int) Math.ceil(volumeValue / (0.05f))
                    , (0));

            Logger.info("changeVolumeProgressFromGain 0 progress %d", result);
            beatVolumeSeek.setProgress(result);
        } else if (index == 1 || index == 2) {
            saved = index == 1 ? Session.state().getVolumeVoice1() : Session.state().getVolumeVoice2();
            if (saved == null) {
                if (index == 1) {
                    Session.state().setVolumeVoice1((float) volume);
                } else {
                    Session.state().setVolumeVoice2((float) volume);
                }
                volumeValue = volume;
            } else {
                volumeValue = saved;
            }

            int gainPosition = (int) Math.max(
                    (int) (Math.ceil((Math.max(Math.min(volumeValue, 1), 0.2f) - 0.2f) / (0.04f))),
                    0
            );
            // Float rounding can push a full 1.0 just past 20 steps, to 21, so the gain part is
            // capped at 20.
            gainPosition = Math.min(gainPosition, 20);

            int overPositions = (int) Math.max(
                    (int) Math.ceil(Math.max(volumeValue - 1f, 0) / 0.125f),
                    0
            );

            int progress = gainPosition + overPositions;

            Logger.info("changeVolumeProgressFromGain %d progress %d", index, progress);

            targetSeek = index == 1
                    ? recordVolumeSeek
                    : recordVolume2Seek;

            targetSeek.setProgress(progress);
        }
    }

    /**
     * Ends a voice-two take: stops the service (reporting cancellation as given), hides the
     * notepad, discards voice two and shows a hint.
     */
    public final void finishVoice2Recording(boolean cancelled) {
        if (!MediaUtils.isRecordingAvailable()) {
            stopRecordingService(cancelled);
        }

        notepadScroll.setVisibility(View.GONE);
        deleteVoice2(true);
        DialogHelper.showHint(getLifecycleActivity(), AnalyticsEvent.MIXING_RECORD_WHOLE_VOICE_2, null);
    }

    /**
     * Returns the screen to one voice: mode 1, add button shown, voice-two controls hidden, engine
     * paused, three temp files deleted. 500 ms later the player is rebuilt when needPausePlayer2
     * is true and the fragment is resumed. The saved voice-two volume and effects stay in the
     * session.
     */
    public void deleteVoice2(boolean needPausePlayer2) {
        voice2Recorded = false;
        mMixingCallback.setRecordingMode(1);
        addVoiceButton.setVisibility(View.VISIBLE);
        addVoiceButton.setSelected(false);
        voiceMixer2Container.setVisibility(View.INVISIBLE);
        deleteVoiceButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
        mixer.pause();
        showProgress();
        new File(AppUtil.tempFile1).delete();
        new File(AppUtil.tempFile2).delete();
        new File(AppUtil.tempFile3).delete();

        delayHandler.postDelayed(() -> restartPlaybackIfResumed(needPausePlayer2), 500);
    }

    /**
     * Reports the tried effects of each voice to RecorderEvents; voice two's list is null until it
     * is recorded.
     */
    public final void updateEffectsPreview() {
        if (mMixingCallback != null) {
            List<FxVoiceParams> voice1Params = mMixingCallback.getEffectParams(0, true);
            List<FxVoiceParams> voice2Params = getVoiceCount() > 1
                    ? mMixingCallback.getEffectParams(1, true)
                    : null;

            RecorderEvents.instance.updateTracks(voice1Params, voice2Params);
        }
    }

    public final Long getSelectionEnd() {
        return mixer.getSelectionEnd();
    }

    /**
     * Shows progress until SubscriptionManager calls back.
     */
    public final void scheduleDeferredUpdate() {
        showProgress();

        SubscriptionManager.instance.runWhenReady(() -> onDeferredUiUpdate());
    }

    /**
     * First CROP entry of voice one's full list, or null when it has none.
     */
    public final FxVoiceParams findCropParams() {
        List<FxVoiceParams> fxParams = mMixingCallback.getEffectParams(0, false);
        FxVoiceParams cropParams = null;
        for (FxVoiceParams item : fxParams) {
            if (item.getType() == EffectType.CROP) {
                cropParams = item;
                break;
            }
        }
        return cropParams;
    }

    /**
     * Turns voice one's crop params into an engine selection; other voices are ignored, and a
     * disabled crop clears it with (0, 0). The moved edge is found by comparing with the current
     * selection, and an end of 0 stands for the full length. A selection shorter than
     * MIN_TIME_TRACK shows a toast and grows on the moved edge: with trackDuration 60000 and
     * selection 10000..40000, a start moved to 39000 becomes 37000..40000 and an end moved to
     * 11000 becomes 10000..13000. If neither edge moved, the short range is passed on as is.
     */
    public final void applyCropRange(FxVoiceParams cropParams, boolean seekTo) {
        if (cropParams.getVoiceIndex() > 0) return;

        if (!cropParams.isEnabled()) {
            mixer.setRange(0, 0);
            updateSeekBarRange(getPlaybackDuration());
            return;
        }

        boolean userChangedStart = false;
        boolean userChangedEnd = false;
        long requestedStart = cropParams.getRange().getStart();
        long requestedEnd = cropParams.getRange().getEnd();

        userChangedStart = getSelectionStart() != requestedStart;
        userChangedEnd = getSelectionEnd() != requestedEnd;
        // A request for the full length while the selection starts at 0 is not treated as a moved
        // end.
        if (getSelectionStart() == 0 && requestedEnd == trackDuration) {
            userChangedEnd = false;
        }
        if (requestedEnd == 0) {
            requestedEnd = trackDuration;
        }

        if (requestedEnd - requestedStart < MIN_TIME_TRACK) {
            ToastHelper.show(R.string.record_too_small);
            if (userChangedStart) {
                requestedStart = Math.max(requestedEnd - MIN_TIME_TRACK, 0);
                if (requestedEnd - requestedStart < MIN_TIME_TRACK) {
                    requestedEnd = requestedStart + MIN_TIME_TRACK;
                }
            } else if (userChangedEnd) {
                // Near the track end the new end is clamped to trackDuration and the start pulled
                // back instead, e.g. 58500..59000 in a 60000 track becomes 57000..60000.
                requestedEnd = Math.min(requestedStart + MIN_TIME_TRACK, trackDuration);
                if (requestedEnd - requestedStart < MIN_TIME_TRACK) {
                    requestedStart = requestedEnd - MIN_TIME_TRACK;
                }
            }
        }

        mixer.setRange(requestedStart, requestedEnd);

        if (playBackSeek != null) {
            updateSeekBarRange(getPlaybackDuration());
            // The selection is read back from the engine after setRange. A moved start seeks to
            // it; a moved end seeks MAX_HUMP_DURATION_MS before the end, e.g. 10000..40000 seeks
            // to 10000 + 30000 − 2000 = 38000.
            if (seekTo) {
                if (userChangedStart) {
                    mixer.seekTo(getSelectionStart());
                } else if (userChangedEnd) {
                    mixer.seekTo(getSelectionStart() + getPlaybackDuration() - MAX_HUMP_DURATION_MS);
                }
            }
        }
    }

    public final Long getSelectionStart() {
        return mixer.getSelectionStart();
    }

    /**
     * Copies detected denoise values into the given voice's params of that effect, index by index,
     * and sets its range from the profile's seconds, e.g. 1.25 s gives 1250.
     */
    public final void applyDenoiseParams(
            int index,
            EffectType type,
            NoiseProfile<Float, Float, Float> profile,
            float[] params
    ) {
        FxItem item = mMixingCallback.getFxItem(type);
        for (int i = 0; i < params.length; i++) {
            item.getParams().get(index).setValue(i, params[i]);
        }
        item.getParams().get(index).setRange(new LongPair<>(
                (long) (profile.getStartSec() * 1000f),
                (long) (profile.getEndSec() * 1000f)
        ));

    }

    /**
     * Length of the crop selection; an end of 0 means no crop. With trackDuration 60000 and
     * selection 10000..40000, the cut tail is 20000 and the result 30000; uncropped it is 60000.
     */
    public final long getPlaybackDuration() {
        long trackEnd = getSelectionEnd() > 0 ? trackDuration - getSelectionEnd() : 0;
        return trackDuration - getSelectionStart() - trackEnd;
    }

    /**
     * Does nothing before the seek bar is bound; the elapsed label keeps the bar's current
     * progress.
     */
    public final void updateSeekBarRange(long duration) {
        if (playBackSeek != null) {
            playBackSeek.setMax((int) duration);
            startTime.setText(timeFormat.format(playBackSeek.getProgress()));
            finalTime.setText(timeFormat.format(duration));
        }
    }

    /**
     * The auto-tune family shares the engine's single AUTO_TUNE effect; crop, latency fix, denoise
     * and any other type map to NO_EFFECT, which the engine effect loops skip.
     */
    public final Effect toEffect(EffectType type) {
        switch (type) {
            case EQ:
                return Effect.EQ;
            case REVERB:
                return Effect.REVERB;
            case HARD_TUNE:
                return Effect.HARD_TUNE;
            case AUTO_TUNE_SIMPLE:
            case ROBOT:
            case ALIEN:
            case LOW_VOICE:
            case HIGH_VOICE:
            case DUET:
                return Effect.AUTO_TUNE;
            default:
                return Effect.NO_EFFECT;
        }
    }

    /**
     * Shows the second-voice mixer and delete button and hides the add button, notepad and
     * recording progress.
     */
    public final void prepareVoice2Layout() {
        notepadScroll.setVisibility(View.GONE);
        addVoiceButton.setVisibility(View.INVISIBLE);
        addVoiceButton.setSelected(false);
        progressView.setVisibility(View.GONE);
        voiceMixer2Container.setVisibility(View.VISIBLE);
        deleteVoiceButton.setVisibility(View.VISIBLE);
    }

    /**
     * The voice's effects reduced to the five-slot list the engine calls use.
     */
    public final List<FxVoiceParams> getVoiceParams(int voiceIndex) {
        return buildEffectParamList(voiceIndex, mMixingCallback.getEffectParams(voiceIndex, false));
    }

    /**
     * Reduces a voice's effects to a fixed-size list of five slots: reverb, EQ, crop, hard tune
     * and one auto-tune. A type absent from the input leaves a null slot, and a later entry of a
     * type replaces an earlier one. The auto-tune slot starts from a copy of an enabled simple
     * auto-tune, so merging leaves the original untouched; otherwise from fresh reset params typed
     * after the first enabled extra, or simple. Each enabled extra is merged in and disabled ones
     * are dropped, e.g. robot then duet enabled give one ROBOT-typed params merged with both.
     */
    public final List<FxVoiceParams> buildEffectParamList(int voiceIndex, List<FxVoiceParams> effectParams) {
        FxVoiceParams reverbEffectParam = null;
        FxVoiceParams equalizerEffectParam = null;
        FxVoiceParams cropEffectParam = null;
        FxVoiceParams hardtuneEffectParam = null;
        FxAutoTuneParams autotuneParamsPrimary = null;
        List<FxAutoTuneParams> autotuneExtras = new ArrayList<>();

        if (effectParams != null) {
            for (FxVoiceParams item : effectParams) {
                switch (item.getType()) {
                    case REVERB:
                        reverbEffectParam = item;
                        break;
                    case EQ:
                        equalizerEffectParam = item;
                        break;
                    case CROP:
                        cropEffectParam = item;
                        break;
                    case HARD_TUNE:
                        hardtuneEffectParam = item;
                        break;
                    case AUTO_TUNE_SIMPLE:
                        if (item.isEnabled()) autotuneParamsPrimary = new FxAutoTuneParams(voiceIndex, EffectType.AUTO_TUNE_SIMPLE)
                                .copyFrom(item);
                        break;
                    case DUET:
                    case ROBOT:
                    case ALIEN:
                    case LOW_VOICE:
                    case HIGH_VOICE:
                        if (item.isEnabled()) autotuneExtras.add((FxAutoTuneParams) item);
                        break;
                }
            }
        }
        if (autotuneParamsPrimary == null) {
            EffectType defaultEffect = autotuneExtras.isEmpty()
                    ? EffectType.AUTO_TUNE_SIMPLE
                    : autotuneExtras.get(0).getType();
            autotuneParamsPrimary = new FxAutoTuneParams(voiceIndex, defaultEffect);
            autotuneParamsPrimary.reset();
        }
        for (FxAutoTuneParams item : autotuneExtras) {
            autotuneParamsPrimary.merge(item);
        }
        effectParams = Arrays.asList(
                reverbEffectParam,
                equalizerEffectParam,
                cropEffectParam,
                hardtuneEffectParam,
                autotuneParamsPrimary
        );
        return effectParams;
    }

    /**
     * Engine track 1's position relative to the crop start, never below 0: 12000 with start 10000
     * gives 2000, and 9000 gives 0.
     */
    public final long getCurrentPositionMs() {
        long position = mixer.getPosition(1);
        return Math.max(position - getSelectionStart(), 0);
    }

    public int getVoiceCount() {
        return voice2Recorded ? 2 : 1;
    }

    // Progress 0..20 maps to a factor up to 1.0; higher progress boosts the factor up to 2.0
    public final float getVolumeFactorFromProgress(int gainType, int progress) {
        // Up to step 20 the beat scales from 0 (10 gives 0.5) while voices start from a 0.2 floor
        // (0 gives 0.2); past 20, e.g. 24, both give 1 + 4 × 0.125 = 1.5.
        float gain;
        if (progress > 20) { // for gain>1
            gain = 1 + VOLUME_STEP_OVER * (progress - 20);
            gain = Math.min(gain, 2f);
            Logger.info("getVolumeFactorFromProgress over %d progress %d factor %.2f",
                    gainType,
                    progress,
                    gain);
        } else {
            if (gainType == 0) {
                gain = Math.min(progress * VOLUME_STEP_BEAT, 1f);
            } else {
                gain = Math.min(progress * VOLUME_STEP_VOICE + 0.2f, 1f);
            }
            Logger.info("getVolumeFactorFromProgress %d progress %d factor %.2f",
                    gainType,
                    progress,
                    gain);
        }
        return gain;
    }

    /**
     * True while either voice's stored denoise task is active; a null task counts as inactive.
     */
    public final boolean isRecordingTaskActive() {
        if (voice1Task != null && voice1Task.isActive()) {
            return true;
        }
        return voice2Task != null && voice2Task.isActive();
    }

    /**
     * Auto-tune change from the effects panel: key and scale are sent only together, and tune
     * indexes the value sent, e.g. tune 1 sends values[1]; either part may be absent.
     */
    @Override
    public void onEffectChanged(
            FxVoiceParams params,
            FxAutoTuneSettings setting,
            FxAutoTuneOption option,
            Integer tune
    ) {
        if (params.isEnabled()) {
            Session.state().setAutotuneTried(true);
        }

        if (setting != null && option != null) {
            mixer.setAutoTuneSetting(params.getVoiceIndex() + 1, setting, option);
        }
        if (tune != null) {
            mixer.setAutoTuneParam(params.getVoiceIndex() + 1, tune, params.getValues()[tune]);
        }
    }

    /**
     * After a purchase, progress shows until subscriptions are ready again; skipped when detached.
     */
    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchaseProduct) {
        super.onPurchaseSuccess(product, purchaseProduct);
        if (!isAdded()) {
            return;
        }

        scheduleDeferredUpdate();
    }

    /**
     * A host that does not implement MixingCallback only logs an error and leaves the callback
     * null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mMixingCallback = (MixingCallback) context;
        } catch (Exception e) {
            Logger.error("mMixingCallback assign error");
        }
    }

    @Override
    public void onClick(View v) {
        handleButtonClick(v.getId());
    }

    /**
     * On first use of the session, each voice's effect list is seeded from the draft's recording
     * metadata when present, then the session gets the host's default effects; the metadata JSON
     * is parsed at most once and shared by both voices. Voice two counts as recorded when the
     * draft lists a second voice and its original track file exists. The host finally receives
     * both session lists, and saved state can also mark voice two recorded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMixingCallback != null) {
            DraftItem draft = Session.state().getDraft();

            RecordingTrackMeta meta = null;

            if (Session.state().getEffectsVoice1() == null) {

                if (draft != null
                        && draft.getRecordingMetaJson() != null) {

                    meta = WebApiManager.instance.fromJson(draft.getRecordingMetaJson(), RecordingTrackMeta.class);
                    if (meta.getVoices().size() > 0) {
                        EffectMeta effect = meta.getVoices().get(0);
                        mMixingCallback.setEffectList(0, EffectMetaKt.toFxParams(effect, 0));
                    }
                }

                List<FxVoiceParams> defaultFx = mMixingCallback.createDefaultEffects(0);
                Session.state().setEffectsVoice1(defaultFx);
            }
            if (Session.state().getEffectsVoice2() == null) {
                if (draft != null
                        && draft.getRecordingMetaJson() != null) {
                    if (meta == null) {
                        meta = WebApiManager.instance.fromJson(draft.getRecordingMetaJson(), RecordingTrackMeta.class);
                    }

                    if (meta.getVoices().size() > 1) {

                        File backVoiceOriginFile = Session.instance.getTrackFile(1, true, true);
                        if (backVoiceOriginFile.exists()) {
                            voice2Recorded = true;
                        }

                        EffectMeta effect = meta.getVoices().get(1);
                        mMixingCallback.setEffectList(1, EffectMetaKt.toFxParams(effect, 1));
                    }
                }
                List<FxVoiceParams> defaultFx = mMixingCallback.createDefaultEffects(1);
                Session.state().setEffectsVoice2(defaultFx);
            }

            mMixingCallback.setEffectList(0, Session.state().getEffectsVoice1());
            mMixingCallback.setEffectList(1, Session.state().getEffectsVoice2());
        }

        if (savedInstanceState != null && savedInstanceState.getBoolean(SAVED_STATE_IS_BACK_RECORDED, false)) {
            voice2Recorded = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actions_mixing_fragment, menu);
    }

    /**
     * Binds views and view models and prepares the screen before onViewCreated builds the player.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mixingPresenter = getOrCreateViewModel(MixingViewModel.class, this, getLifecycleActivity(), null);

        mixer = getOrCreateViewModel(AudioEngineViewModel.class, null, getLifecycleActivity(), null);

        View view = inflater.inflate(R.layout.fragment_mixing, container, false);


        volumesContainer = view.findViewById(R.id.containerVolumes);

        playButton = (ImageButton) view.findViewById(R.id.playButton);
        resetButton = (ImageButton) view.findViewById(R.id.resetButton);

        // Created on the main thread's looper, like uiHandler below.
        delayHandler = new Handler();
        workHandler = new Handler();

        volumeVisualizer1 = (MixingVolumeVisualizerView) view.findViewById(R.id.view_volume_visualizer_1);
        volumeVisualizer2 = (MixingVolumeVisualizerView) view.findViewById(R.id.view_volume_visualizer_2);
        volumeVisualizer2.setColor(R.color.studio_voice_one);
        volumeVisualizer3 = (MixingVolumeVisualizerView) view.findViewById(R.id.view_volume_visualizer_3);
        volumeVisualizer3.setColor(R.color.studio_voice_two);

        autoTuneVoiceOneView = view.findViewById(R.id.tvEffectAutoTuneVoiceOne);
        duetVoiceOneView = view.findViewById(R.id.tvEffectDuetVoiceOne);
        reverbVoiceOneView = view.findViewById(R.id.tvEffectReverbVoiceOne);
        eqVoiceOneView = view.findViewById(R.id.tvEffectEqVoiceOne);
        fxVoiceOneView = view.findViewById(R.id.tvEffectFxVoiceOne);
        autoTuneVoiceTwoView = view.findViewById(R.id.tvEffectAutoTuneVoiceTwo);
        duetVoiceTwoView = view.findViewById(R.id.tvEffectDuetVoiceTwo);
        reverbVoiceTwoView = view.findViewById(R.id.tvEffectReverbVoiceTwo);
        eqVoiceTwoView = view.findViewById(R.id.tvEffectEqVoiceTwo);
        fxVoiceTwoView = view.findViewById(R.id.tvEffectFxVoiceTwo);

        // Slider maxima match getVolumeFactorFromProgress: 20 beat steps reach 1.0, 28 voice steps
        // reach 2.0.
        beatVolumeSeek = (SeekBar) view.findViewById(R.id.beatVolumeSeek);
        beatVolumeSeek.setMax(20);
        recordVolumeSeek = (SeekBar) view.findViewById(R.id.recordVolumeSeek);
        recordVolumeSeek.setMax(28);
        voiceMixer2Container = view.findViewById(R.id.container_voice_mixer_2);
        recordVolume2Seek = (SeekBar) view.findViewById(R.id.recordVolume2Seek);
        recordVolume2Seek.setMax(28);

        beatVolumeSeek.setOnSeekBarChangeListener(this);
        recordVolumeSeek.setOnSeekBarChangeListener(this);
        recordVolume2Seek.setOnSeekBarChangeListener(this);

        // In right-to-left layouts the three volume sliders are rotated 90 degrees.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            beatVolumeSeek.setRotation(90);
            recordVolumeSeek.setRotation(90);
            recordVolume2Seek.setRotation(90);
        }

        addVoiceButton = (ImageButton) view.findViewById(R.id.ibtn_add_voice);
        addVoiceButton.setOnClickListener(this);

        deleteVoiceButton = (ImageButton) view.findViewById(R.id.ibtn_delete_voice);
        deleteVoiceButton.setOnClickListener(this);

        playBackSeek = (SeekBar) view.findViewById(R.id.playBack);
        // Stays disabled until onPlayerReady knows the track length.
        playBackSeek.setEnabled(false);

        startTime = (TextView) view.findViewById(R.id.startTime);
        finalTime = (TextView) view.findViewById(R.id.finalTime);

        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayer2();
                mMixingCallback.onNextClicked();
            }
        });

        uiHandler = new Handler();
        notepadScroll = (ScrollView) view.findViewById(R.id.container_notepad);
        notepad = (TextView) view.findViewById(R.id.notepad);
        // Lyrics longer than 10 characters after trimming go to the notepad and select the small
        // recording progress; otherwise the full one is used.
        DraftItem draft = Session.state().getDraft();
        String lyrics = draft != null ? draft.getLyrics() : "";
        if (!TextUtils.isEmpty(lyrics) && lyrics.trim().length() > 10) {

            notepad.setText(lyrics);

            progressView = view.findViewById(R.id.progress_recording_small);
        } else {
            progressView = view.findViewById(R.id.progress_recording_full);
        }

        playButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        playBackSeek.setOnSeekBarChangeListener(this);
        playBackSeek.setProgress(1);

        SettingsStore.instance().setBoolean("converted", false);

        // One thread, so a voice-two mix task and the noise detection it queues run one after the
        // other; shut down in onDestroy.
        this.executor = Executors.newSingleThreadExecutor();

        // A final track path is generated only on a fresh creation and only when the session has
        // none.
        if (savedInstanceState == null) {
            if (Session.state().getFinalTrackPath() == null) {
                Session.state().setFinalTrackPath(TrackPathHelper.generateFinalPath());
            }
        }

        // Masterclass sessions skip the beat selection task.
        List<Onboarding.Task> tasks = new ArrayList<>();
        if (!Session.state().isMasterclass()) {
            tasks.add(Onboarding.Task.SELECT_BEAT);
        }
        tasks.add(Onboarding.Task.RECORD_TRACK);
        OnboardingManager.instance.showTasks(getLifecycleActivity().getSupportFragmentManager()
                , tasks
                , false
                , null);

        // Voice two restored from a draft or saved state: its slider is set from a saved volume or
        // 1.0, and its controls are shown.
        if (voice2Recorded) {
            setVolumeFromGain(2, 1d);
            prepareVoice2Layout();
        }

        return view;
    }

    /**
     * shutdownNow interrupts a running task and drops queued ones; the progress loop is stopped
     * too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playbackHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    /**
     * Cleared so later code sees no host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mMixingCallback = null;
    }

    /**
     * Handles only the recording quality item. Entry 0 pauses and opens the prerecording options,
     * but only while the engine does not report paused; entry 1 opens the survey.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_recording_quality) {
            return super.onOptionsItemSelected(item);
        }

        String[] items = {
                ResourceHelper.getString(R.string.studio_dialog_item_sound_distortions),
                ResourceHelper.getString(R.string.studio_dialog_item_give_feedback)};
        int[] drawableResInts = {
            R.drawable.ic_studio_troubleshooting,
                R.drawable.ic_studio_feedback
        };
        DialogHelper.showListDialog(getLifecycleActivity(), R.string.studio_dialog_settings_title, items, drawableResInts, 0, new ListDialogCallback<String>() {
            @Override
            public void onItemClick(int position, String clickedItem) {
                if (position == 0) {
                    if (!mixer.isPaused()) {
                        pausePlayer2();
                        DialogHelper.showFragment(getChildFragmentManager(), PrerecordingOptionsBottomSheetFragment.newInstance());
                    }
                } else if (position == 1) {
                    showSurveyIfAdded();
                }
            }
        });
        return true;
    }

    /**
     * Stops time tracking, drops pending delayed steps such as a scheduled mixdown start or player
     * restart, ends a voice-two take in progress as cancelled, and stops playback.
     */
    @Override
    public void onPause() {
        super.onPause();

        ActiveTimeTracker.instance.setActive("time.active.studio.mix", false);

        delayHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);

        if (addVoiceButton.isSelected()) {
            finishVoice2Recording(true);
        }

        stopPlaybackAndReset();
        setVisualizerAnimate(false);
        playButton.setSelected(false);
    }

    /**
     * Masterclass sessions hide the recording quality item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (Session.state().isMasterclass()) {
            MenuItem item = menu.findItem(R.id.action_recording_quality);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Volume sliders save their factor to the session on every change, including programmatic ones
     * from updateVolumeProgress, and set the visualizer to progress / max, e.g. 14 / 28 = 0.5; the
     * engine gets the volume on release or from pushVolumesToMixer. The playback bar seeks only
     * for user moves, offset by the crop start, e.g. start 10000 and progress 5000 seek to 15000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == beatVolumeSeek) {
            Session.state().setVolumeBeat(getVolumeFactorFromProgress(0, progress));
            volumeVisualizer1.setAnimationPart((float) progress / seekBar.getMax());
            updateEffectsPreview();
        } else if (seekBar == recordVolumeSeek) {
            Session.state().setVolumeVoice1(getVolumeFactorFromProgress(1, progress));
            volumeVisualizer2.setAnimationPart((float) progress / seekBar.getMax());
            updateEffectsPreview();
        } else if (seekBar == recordVolume2Seek) {
            Session.state().setVolumeVoice2(getVolumeFactorFromProgress(2, progress));
            volumeVisualizer3.setAnimationPart((float) progress / seekBar.getMax());
            updateEffectsPreview();
        } else if (seekBar == playBackSeek) {
            if (fromUser) {
                // Read from the engine rather than the field, so a player that has not loaded yet
                // returns 0 and the move is ignored.
                long trackDuration = (int) mixer.getDuration(1);

                if (trackDuration == 0) {
                    // tracks not loaded
                    return;
                }

                mixer.seekTo(getSelectionStart() + progress);
                startTime.setText(timeFormat.format(getCurrentPositionMs()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks mixing time as active; onPause clears it.
        ActiveTimeTracker.instance.setActive("time.active.studio.mix", true);
    }

    private static final String SAVED_STATE_IS_BACK_RECORDED = "SAVED_STATE_IS_BACK_RECORDED";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets onCreate restore voice2Recorded after recreation.
        outState.putBoolean(SAVED_STATE_IS_BACK_RECORDED, voice2Recorded);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies a volume to the engine only when the finger lifts; the playback bar has no case
        // here.
        switch (seekBar.getId()) {
            case R.id.beatVolumeSeek:
                mixer.setVolume(0, getVolumeFactorFromProgress(0, seekBar.getProgress()));
                break;
            case R.id.recordVolumeSeek:
                mixer.setVolume(1, getVolumeFactorFromProgress(1, seekBar.getProgress()));
                break;
            case R.id.recordVolume2Seek:
                mixer.setVolume(2, getVolumeFactorFromProgress(2, seekBar.getProgress()));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a fresh creation the beat and voice-one sliders are set (from saved volumes or 1.0)
        // and the player built; the device offset check runs only when no mixed file exists yet,
        // using voice one's duration. onMixingOpened is reported on every creation.
        if (savedInstanceState == null) {
            setVolumeFromGain(1, 1d);
            startPlayback(true, true, true, null);

            File outputFile = new File(AppUtil.mixedFilePath);
            if (!outputFile.exists()) {
                mixingPresenter.checkDeviceOffset((int) mMixingCallback.getTrackDuration(0));
            }
        }

        RecorderEvents.instance.onMixingOpened();
    }

    public void handleButtonClick(int id) {
        // A selected play button pauses, with errors only logged; a selected add button means a
        // take is running, so a second press ends it as cancelled; reset rebuilds the player only
        // if the engine cannot resume.
        switch (id) {
            case R.id.playButton:
                if (playButton.isSelected()) {
                    playButton.setSelected(false);

                    try {
                        pausePlayer2();
                    } catch (Exception e) {
                        Logger.error("pausePlayer() exception");
                    }
                } else {
                    // Resumes without rebuilding the player when the mixer can resume. A player
                    // that has to be rebuilt starts playing once it is prepared.
                    startPlayback(false, true, true, null);
                }
                break;
            case R.id.resetButton:
                resetPlayback(false);
                break;
            case R.id.ibtn_add_voice:
                if (addVoiceButton.isSelected()) {
                    finishVoice2Recording(true);
                } else {
                    startRecording();
                }
                break;
            case R.id.ibtn_delete_voice:
                deleteVoice2(true);
                break;
        }
    }

    public void showDiscardChangesDialog() {
        // When the dialog calls back and the fragment is still attached, the activity finishes
        // with result code 100.
        DialogHelper.showConfirmDialog(getLifecycleActivity(), R.string.studio_dialog_try_changed_params, R.string.yes_button, R.string.no_button, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirm) {
                if (isAdded()) {
                    getLifecycleActivity().setResult(100);
                    getLifecycleActivity().finish();
                }
            }
        });
    }

    public void onDenoiseRequestedFromVoice1(FxVoiceParams params) {
        // Both voices share onDenoiseRequested; the voice comes from params.
        onDenoiseRequested(params);
    }

    public void onDenoiseRequestedFromVoice2(FxVoiceParams params) {
        onDenoiseRequested(params);
    }

    public void applyCropTried(FxVoiceParams params) {
        // Marks crop as tried when enabled, then applies it with a seek to the moved edge.
        if (params.isEnabled()) {
            Session.state().setCropTried(true);
        }
        applyCropRange(params, true);
    }

    public void applyEqualizer(FxVoiceParams params) {
        // EQ is applied with the shared band frequency table next to its values.
        mixer.applyEffect(params.getVoiceIndex() + 1, Effect.EQ,
                params.isRangeEnabled(),
                params.getRange().getStart(),
                params.getRange().getEnd(),
                FxEqualizerParams.BAND_FREQUENCIES,
                params.getValues());
    }

    // region what the mixing screen (MixingActivity) asks of this fragment when an effect changes

    /** The voice whose effects are being edited; its volume slider is shown selected. */
    public int activeVoiceIndex = 0;

    public void setActiveVoiceIndex(int voiceIndex) {
        activeVoiceIndex = voiceIndex;
        // Views are null-checked because this may be called before the view is bound.
        if (recordVolumeSeek != null) {
            recordVolumeSeek.setSelected(voiceIndex == 0);
        }
        if (recordVolume2Seek != null) {
            recordVolume2Seek.setSelected(voiceIndex == 1);
        }
    }

    /**
     * One engine effect of a voice: an enabled effect is (re)applied with its range and values, a
     * disabled one is removed from the mixer.
     */
    private void applyEngineEffect(FxVoiceParams params, float[] bands) {
        Effect engineEffect = toEffect(params.getType());
        // Does nothing before the engine exists or for types with no engine effect.
        if (mixer == null || engineEffect == Effect.NO_EFFECT) {
            return;
        }
        if (params.isEnabled()) {
            mixer.applyEffect(params.getVoiceIndex() + 1, engineEffect,
                    params.isRangeEnabled(),
                    params.getRange().getStart(),
                    params.getRange().getEnd(),
                    bands,
                    params.getValues());
        } else {
            mixer.removeEffect(params.getVoiceIndex() + 1, engineEffect);
        }
        updateEffectsPreview();
    }

    /**
     * Hard tune and the auto-tune chain change the latency delay of the voice (pitch processing
     * shifts it), so the whole voice is applied again.
     */
    public void applyHardTune(FxVoiceParams params) {
        if (params.isEnabled()) {
            Session.state().setHardTuneTried(true);
        }
        // applyAllEffects also recomputes the latency delay and refreshes the labels and preview.
        if (mixer != null && mMixingCallback != null) {
            applyAllEffects(params.getVoiceIndex());
        }
    }

    public void applyAutoTuneParams(FxVoiceParams params, int progress) {
        // Same path as applyHardTune for the auto-tune chain: marks auto-tune tried and reapplies
        // the voice's whole chain.
        if (params.isEnabled()) {
            Session.state().setAutotuneTried(true);
        }
        if (mixer != null && mMixingCallback != null) {
            applyAllEffects(params.getVoiceIndex());
        }
    }

    /**
     * The key or the scale of the auto-tune changed: the mixer gets them at once. With
     * hintContainerVisible the voice's effect labels are refreshed; with analyticsEnabled the
     * change is logged.
     */
    public void applyAutoTuneParams(FxAutoTuneParams params, boolean hintContainerVisible, boolean analyticsEnabled) {
        onEffectChanged(params, params.getKey(), params.getScaleType(), null);
        if (hintContainerVisible && mMixingCallback != null && getView() != null) {
            updateEffectViews(params.getVoiceIndex(), mMixingCallback.getEffectParams(params.getVoiceIndex(), false));
        }
        if (analyticsEnabled) {
            Logger.info("auto-tune of voice %d: key %s, scale %s", params.getVoiceIndex() + 1, params.getKey(), params.getScaleType());
        }
    }

    /** Only voice one is cropped; playback jumps to the changed edge. */
    public void applyCrop(FxVoiceParams params) {
        if (mixer == null) {
            return;
        }
        if (params.isEnabled()) {
            Session.state().setCropTried(true);
        }
        applyCropRange(params, true);
    }

    public void applyEq(FxVoiceParams params) {
        // EQ goes through the shared path together with its band table.
        applyEngineEffect(params, FxEqualizerParams.BAND_FREQUENCIES);
    }

    /** progress tells which value of the reverb moved; the reverb is applied whole. */
    public void applyReverb(FxVoiceParams params, int progress) {
        applyEngineEffect(params, null);
    }

    public void applyDenoiseFftdn(FxVoiceParams params) {
        // Both denoise variants need an engine and share onDenoiseRequested, which picks the
        // algorithm from the params type.
        if (mixer != null) {
            onDenoiseRequested(params);
        }
    }

    public void applyDenoiseAudacity(FxVoiceParams params) {
        if (mixer != null) {
            onDenoiseRequested(params);
        }
    }

    /** Mixes the voices and the beat into the final track, then opens its description. */
    public void startMixing() {
        if (mixer != null && getView() != null) {
            stopPlaybackAndReset();
        }
        // applyEffectsAndSave checks attachment itself.
        applyEffectsAndSave();
    }

    /** While mixing is off, the track can be neither played nor mixed. */
    public void setMixingEnabled(boolean enabled) {
        for (View control : new View[]{nextButton, playButton, resetButton, playBackSeek}) {
            // Controls not bound yet are skipped.
            if (control != null) {
                control.setEnabled(enabled);
            }
        }
    }

    /**
     * Stops playback and frees the players (their files too), before the screen is left. With
     * needPausePlayer2 the play state is cleared first.
     */
    public void releasePlayers(boolean needPausePlayer2) {
        // The progress loop is stopped first, even without an engine; mixer.reset() runs last,
        // after playback is stopped.
        playbackHandler.removeCallbacksAndMessages(null);
        if (mixer == null) {
            return;
        }
        if (needPausePlayer2 && playButton != null) {
            pausePlayer2();
        }
        if (playButton != null) {
            stopPlaybackAndReset();
        }
        mixer.reset();
    }

    // endregion

    public interface MixingCallback {
        float getTrackDuration(int trackIndex);

        float getTrackPadding(int trackIndex);
        List<FxVoiceParams> getEffectParams(int voiceIndex, boolean onlyTried);
        FxItem getFxItem(EffectType effectType);

        void setTrackOffset(int index, long offset);
        void setRecordingStage(int stage);
        void setRecordingMode(int trackIndex);
        void onNextClicked();
        void onMixingFinished(boolean success, long uid);

        void setEffectList(int voiceIndex, List<FxVoiceParams> effectList);
        /** The params of every effect of the voice, each at its defaults. */
        default List<FxVoiceParams> createDefaultEffects(int voiceIndex) {
            List<FxVoiceParams> defaults = new ArrayList<>();
            // One FxItem is built per EffectType and the voice's entry taken from each, so the
            // list follows the enum's order.
            for (EffectType type : EffectType.values()) {
                defaults.add(new FxItem(type).getParams().get(voiceIndex));
            }
            return defaults;
        }
    }
}
