/*
 * Shows the onboarding preview of a finished recording: a looping video from RecordingFiles plays
 * in step with a PlaybackController, which plays the preview audio and reports waveform and
 * progress. Overlay controls offer play/pause, restart, retry, continue and share. The audio
 * controller leads: its listener callbacks start, seek or pause the video player, and
 * togglePlayback only talks to the controller. Continue and share depend on the
 * RecordingViewModel's mix; when the mix is not ready, the tapped view id is parked in
 * pendingAction and replayed by the mixDone observer. Two main-thread handlers split the work:
 * delayHandler only times the auto-hide of the controls, uiHandler runs deferred playback and UI
 * steps, and onDestroyView empties both.
 */
package com.zenratra.battleme.section.onboarding.easymix.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity;
import com.zenratra.battleme.section.onboarding.easymix.WaveformView;
import com.zenratra.battleme.section.onboarding.easymix.RecordingViewModel;
import com.zenratra.battleme.section.onboarding.easymix.PlaybackController;
import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.HashMap;

import kotlin.Lazy;
import unnamed.AnalyticsEvents;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ToastHelper;
import com.zenratra.battleme.section.onboarding.easymix.PlaybackListener;
import unnamed.PlayerFactory;
import unnamed.ExitReason;
import unnamed.RecordingFiles;
import unnamed.ShareType;
import unnamed.ShareHelper;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;

public final class OnboardingPreviewFragment extends BaseFragment {
    /**
     * Bundle key under which toastShown survives recreation, so the congrats title appears only
     * once, even across configuration changes.
     */
    private static final String SAVED_STATE_TOAST_SHOWN = "SAVED_STATE_TOAST_SHOWN";
    /**
     * Views looked up by id for findCachedViewById; created on first use and emptied by
     * _$_clearFindViewByIdCache.
     */
    public HashMap _$_findViewCache;
    public RecordingViewModel mViewModel;
    public SimpleExoPlayer mVideoPlayer;
    /**
     * Created with the fragment rather than with its view, so it outlives view recreation; a
     * listener is attached for each view in setupClickListeners and detached in onDestroyView.
     */
    public final PlaybackController playbackController = new PlaybackController(RecordingFiles.INSTANCE.getPreviewAudioFile());
    /**
     * Kept so that onDestroyView can remove the same instance it registered.
     */
    public PlaybackListener playbackListener;
    /**
     * View id of tvContinue or tvShare when that button was tapped before the mix was ready,
     * otherwise null; the mixDone observer runs the matching action once and then resets this
     * field.
     */
    public Integer pendingAction;
    /**
     * Set true by the first showCongrats call; restored in onCreate and written in
     * onSaveInstanceState.
     */
    public boolean toastShown;
    /**
     * Each lazy builds a main-looper Handler on its first getValue. They are separate objects, so
     * clearing delayHandler (which showCongrats and hideControls do freely) never drops the
     * delayed restart play or the completion update posted on uiHandler.
     */
    public final Lazy uiHandler$delegate = LazyKt.lazy(MainHandlerFactory.instance);
    public final Lazy delayHandler$delegate = LazyKt.lazy(MainHandlerProvider.instance);

    static {
        new Companion(null);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final Handler getUiHandler() {
        return (Handler) this.uiHandler$delegate.getValue();
    }

    public final Handler getDelayHandler() {
        return (Handler) this.delayHandler$delegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing state and a missing key both give false, so a fresh fragment shows the title.
        this.toastShown = savedInstanceState != null ? savedInstanceState.getBoolean(SAVED_STATE_TOAST_SHOWN, false) : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Obtains mViewModel and registers the mixDone observer each time a view is created;
        // trackPlaybackEvent, handleContinue and handleShare throw
        // UninitializedPropertyAccessException while mViewModel is null.
        setupViewModel();
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_onboarding_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending auto-hide, a pending restart play and a queued completion update, so
        // none of them runs against the destroyed view.
        getDelayHandler().removeCallbacksAndMessages(null);
        getUiHandler().removeCallbacksAndMessages(null);
        // Detaches the listener before stopping, so callbacks from the stop do not reach this
        // view's widgets or the video player released below.
        this.playbackController.removeListener(this.playbackListener);
        this.playbackController.stop();
        SimpleExoPlayer player = this.mVideoPlayer;
        if (player != null) {
            // stop(true) also resets the player, and release then frees it; initPlayer builds a
            // new player for the next view.
            player.stop(true);
            SimpleExoPlayer player2 = this.mVideoPlayer;
            if (player2 != null) {
                player2.release();
                // Emptied so that findCachedViewById does not hand out views from the destroyed
                // hierarchy.
                _$_clearFindViewByIdCache();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
        throw null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putBoolean(SAVED_STATE_TOAST_SHOWN, this.toastShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            Window window = lifecycleActivity.getWindow();
            if (window != null) {
                // Window flag 128 is set here and cleared in onStop, so it holds only between
                // start and stop.
                window.addFlags(128);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            Window window = lifecycleActivity.getWindow();
            if (window != null) {
                window.clearFlags(128);
            }
        }
        // The audio is paused when the fragment stops; the video follows only through the
        // controller's listener callbacks.
        this.playbackController.pause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The player must exist before setupClickListeners, whose listener callbacks drive it, and
        // before the start posted below.
        initPlayer();
        setupClickListeners();
        View progressView = findCachedViewById(R.id.includedProgress);
        Intrinsics.checkNotNullExpressionValue(progressView, "includedProgress");
        progressView.setVisibility(View.VISIBLE);
        // Posted so it runs after the current main-thread work has returned; only then is the
        // progress hidden and playback started with the congrats overlay.
        getUiHandler().post(new Runnable() {
            @Override
            public final void run() {
                View progressView = OnboardingPreviewFragment.this.findCachedViewById(R.id.includedProgress);
                Intrinsics.checkNotNullExpressionValue(progressView, "includedProgress");
                progressView.setVisibility(View.INVISIBLE);
                OnboardingPreviewFragment.this.togglePlayback();
                OnboardingPreviewFragment.this.showCongrats();
            }
        });
    }

    public final void setupViewModel() {
        Object viewModel = BaseFragment.obtainViewModel(this, RecordingViewModel.class, null, getLifecycleActivity(), null, 10, null);
        RecordingViewModel recordingViewModel = (RecordingViewModel) viewModel;
        // Fires on each mixDone change while the view lifecycle is active, and acts only when an
        // action is pending and the value is true.
        recordingViewModel.getMixDone().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isMixDone) {
                Integer num = OnboardingPreviewFragment.this.pendingAction;
                if (num != null) {
                    Intrinsics.checkNotNullExpressionValue(isMixDone, "isMixDone");
                    if (isMixDone.booleanValue() && num != null) {
                        int intValue = num.intValue();
                        TextView textView = (TextView) OnboardingPreviewFragment.this.findCachedViewById(R.id.tvShare);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvShare");
                        // Any pending id other than tvShare's means continue; for example,
                        // tvContinue's id leads to handleContinue.
                        if (intValue != textView.getId()) {
                            OnboardingPreviewFragment.this.handleContinue();
                        } else {
                            OnboardingPreviewFragment.this.handleShare();
                        }
                        // Cleared after running, so a later true emission does not repeat the
                        // action.
                        OnboardingPreviewFragment.this.pendingAction = null;
                    }
                }
            }
        });
        this.mViewModel = (RecordingViewModel) viewModel;
    }

    /**
     * Reports a preview action together with the view model's analytics flag and the selected
     * item's id; throws if mViewModel is not set.
     */
    public final void trackPlaybackEvent(ExitReason exitReason) {
        AnalyticsEvents analyticsEvents = AnalyticsEvents.INSTANCE;
        RecordingViewModel recordingViewModel = this.mViewModel;
        if (recordingViewModel != null) {
            boolean analyticsFlag = recordingViewModel.getAnalyticsFlag();
            RecordingViewModel recordingViewModel2 = this.mViewModel;
            if (recordingViewModel2 != null) {
                analyticsEvents.trackOnboardingPreviewAction(analyticsFlag, recordingViewModel2.getSelectedItem().getId(), exitReason);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
    }

    /**
     * Builds a fresh player, attaches it to viewVideoPlayer and prepares the recorded video file
     * as an endlessly looping progressive file source. playWhenReady stays false, so nothing plays
     * until the audio listener starts it.
     */
    public final void initPlayer() {
        SimpleExoPlayer newPlayer = PlayerFactory.newSimplePlayer(getLifecycleActivity(), new DefaultTrackSelector());
        Intrinsics.checkNotNullExpressionValue(newPlayer, "ExoPlayerFactory.newSimp…, DefaultTrackSelector())");
        this.mVideoPlayer = newPlayer;
        PlayerView playerView = (PlayerView) findCachedViewById(R.id.viewVideoPlayer);
        Intrinsics.checkNotNullExpressionValue(playerView, "viewVideoPlayer");
        SimpleExoPlayer player = this.mVideoPlayer;
        if (player != null) {
            playerView.setPlayer(player);
            SimpleExoPlayer player2 = this.mVideoPlayer;
            if (player2 != null) {
                player2.setPlayWhenReady(false);
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(new FileDataSource.Factory(), new DefaultExtractorsFactory()).createMediaSource(Uri.fromFile(RecordingFiles.INSTANCE.getVideoFile()));
                LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);
                SimpleExoPlayer player3 = this.mVideoPlayer;
                if (player3 != null) {
                    player3.prepare(loopingSource);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
            throw null;
        }
    }

    /**
     * Hides the controls overlay and drops any pending auto-hide, which leaves delayHandler empty.
     */
    public final void hideControls() {
        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedViewById(R.id.containerControls);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "containerControls");
        constraintLayout.setVisibility(View.INVISIBLE);
        getDelayHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Clearing first restarts the 3 s timer on every call: a call at 0 s hides the controls at 3
     * s, and another call at 2 s cancels that and hides them at 5 s.
     */
    public final void showCongrats() {
        getDelayHandler().removeCallbacksAndMessages(null);
        TextView textView = (TextView) findCachedViewById(R.id.tvCongratsTitle);
        Intrinsics.checkNotNullExpressionValue(textView, "tvCongratsTitle");
        // View.INVISIBLE (4) once toastShown is set, View.VISIBLE (0) only on the first call.
        textView.setVisibility(this.toastShown ? 4 : 0);
        this.toastShown = true;
        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedViewById(R.id.containerControls);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "containerControls");
        constraintLayout.setVisibility(View.VISIBLE);
        getDelayHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                OnboardingPreviewFragment.this.hideControls();
            }
        }, 3000L);
    }

    /**
     * Wires every control and creates playbackListener, the bridge from the audio playback state
     * to the video player, the play/pause icon and the waveform.
     */
    public final void setupClickListeners() {
        ((TextView) findCachedViewById(R.id.tvBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingPreviewFragment.this.trackPlaybackEvent(ExitReason.TRY_AGAIN);
                // Only a TalkRecordingActivity host is sent back to INIT_PHRASE; with any other
                // host the tap is only tracked.
                TalkRecordingActivity talkRecordingActivity = (TalkRecordingActivity) (!(OnboardingPreviewFragment.this.getLifecycleActivity() instanceof TalkRecordingActivity)
                        ? null
                        : OnboardingPreviewFragment.this.getLifecycleActivity());
                if (talkRecordingActivity != null) {
                    talkRecordingActivity.mViewModel.setState(RecordingViewModel.RecordingState.INIT_PHRASE);
                }
            }
        });
        ((FrameLayout) findCachedViewById(R.id.containerVideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingPreviewFragment.this.trackPlaybackEvent(ExitReason.TOP_HALF_TAP);
                // Guards against a tap arriving after the fragment was detached.
                if (OnboardingPreviewFragment.this.isAdded()) {
                    OnboardingPreviewFragment.this.togglePlayback();
                    OnboardingPreviewFragment.this.showCongrats();
                }
            }
        });
        ((ConstraintLayout) findCachedViewById(R.id.containerControls)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingPreviewFragment.this.trackPlaybackEvent(ExitReason.TOP_HALF_TAP);
                OnboardingPreviewFragment.this.hideControls();
            }
        });
        ((ImageView) findCachedViewById(R.id.ivPlayPause)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Chosen from the state before toggling, so a tap while playing is logged as
                // PLAYBACK_PAUSE.
                ExitReason exitReason = OnboardingPreviewFragment.this.playbackController.isPlaying() ? ExitReason.PLAYBACK_PAUSE : ExitReason.PLAYBACK_PLAY;
                OnboardingPreviewFragment.this.trackPlaybackEvent(exitReason);
                OnboardingPreviewFragment.this.togglePlayback();
            }
        });
        ((ImageView) findCachedViewById(R.id.ivRestart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingPreviewFragment.this.trackPlaybackEvent(ExitReason.PLAYBACK_BACK);
                OnboardingPreviewFragment.this.hideControls();
                // Stops the audio now and plays it again 500 ms later on uiHandler. hideControls
                // does not clear uiHandler, so the delayed play survives; onDestroyView cancels
                // it.
                OnboardingPreviewFragment.this.playbackController.stop();
                OnboardingPreviewFragment.this.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        OnboardingPreviewFragment.this.playbackController.play();
                    }
                }, 500L);
            }
        });
        ((TextView) findCachedViewById(R.id.tvContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingPreviewFragment.this.trackPlaybackEvent(ExitReason.CONTINUE);
                OnboardingPreviewFragment.this.handleContinue();
            }
        });
        ((WaveformView) findCachedViewById(R.id.viewWaveform)).setSensitivityFactor(3.0f);
        ((TextView) findCachedViewById(R.id.tvShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnboardingPreviewFragment.this.trackPlaybackEvent(ExitReason.SHARE);
                OnboardingPreviewFragment.this.handleShare();
            }
        });
        // While audio plays the icon stays selected, and each audio state change is mirrored on
        // the video player.
        this.playbackListener = new PlaybackListener() {
            @Override
            public void onRestarted() {
                ImageView imageView = (ImageView) OnboardingPreviewFragment.this.findCachedViewById(R.id.ivPlayPause);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
                imageView.setSelected(true);
                // A restart seeks the video to 0, so picture and audio begin together.
                OnboardingPreviewFragment.this.restartPlayback();
            }

            @Override
            public void onResumed() {
                ImageView imageView = (ImageView) OnboardingPreviewFragment.this.findCachedViewById(R.id.ivPlayPause);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
                imageView.setSelected(true);
                OnboardingPreviewFragment.this.startPlayback();
            }

            @Override
            public void onPaused() {
                ImageView imageView = (ImageView) OnboardingPreviewFragment.this.findCachedViewById(R.id.ivPlayPause);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
                imageView.setSelected(false);
                OnboardingPreviewFragment.this.pauseVideo();
            }

            @Override
            public void onInterrupted() {
                // Interruptions pause the video but leave the icon unchanged.
                OnboardingPreviewFragment.this.pauseVideo();
            }

            @Override
            public void onStopped() {
                ImageView imageView = (ImageView) OnboardingPreviewFragment.this.findCachedViewById(R.id.ivPlayPause);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
                imageView.setSelected(false);
                OnboardingPreviewFragment.this.pauseVideo();
            }

            @Override
            public void onWaveformData(byte[] data) {
                Intrinsics.checkNotNullParameter(data, "data");
                ((WaveformView) OnboardingPreviewFragment.this.findCachedViewById(R.id.viewWaveform)).updateWaveform(data);
            }

            @Override
            public void onProgress(int position, int duration, int offset) {
                // The waveform reads the values from the controller, not from the callback arguments
                PlaybackController controller = OnboardingPreviewFragment.this.playbackController;
                ((WaveformView) OnboardingPreviewFragment.this.findCachedViewById(R.id.viewWaveform))
                        .updateProgress(controller.getPlaybackPosition(), controller.getPlaybackDuration(), controller.getPlaybackOffset());
            }

            @Override
            public void onCompleted() {
                // Posted to the main thread because completion may arrive off the UI thread, where
                // neither the views nor the video player may be touched.
                OnboardingPreviewFragment.this.getUiHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        ImageView imageView = (ImageView) OnboardingPreviewFragment.this.findCachedViewById(R.id.ivPlayPause);
                        Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
                        imageView.setSelected(false);
                        OnboardingPreviewFragment.this.pauseVideo();
                    }
                });
            }
        };
        // Registered once for each view; onDestroyView removes this same instance.
        this.playbackController.addListener(this.playbackListener);
    }

    /**
     * Advances only when the mix is ready. Otherwise it remembers tvContinue's id and shows
     * progress, and the mixDone observer calls this method again once the mix completes.
     */
    public final void handleContinue() {
        RecordingViewModel recordingViewModel = this.mViewModel;
        if (recordingViewModel != null) {
            if (!recordingViewModel.isMixReady()) {
                TextView textView = (TextView) findCachedViewById(R.id.tvContinue);
                Intrinsics.checkNotNullExpressionValue(textView, "tvContinue");
                this.pendingAction = Integer.valueOf(textView.getId());
                View progressView = findCachedViewById(R.id.includedProgress);
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            View progressView2 = findCachedViewById(R.id.includedProgress);
            if (progressView2 != null) {
                progressView2.setVisibility(View.INVISIBLE);
            }
            RecordingViewModel recordingViewModel2 = this.mViewModel;
            if (recordingViewModel2 != null) {
                recordingViewModel2.goToNextStep();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
    }

    /**
     * There are three outcomes. An existing result file is shared at once. If the file is missing
     * and the mix is not ready, tvShare's id is parked for the mixDone observer. If the file is
     * missing but the mix is ready, only a toast is shown.
     */
    public final void handleShare() {
        RecordingFiles recordingFiles = RecordingFiles.INSTANCE;
        if (recordingFiles.getResultFile().exists()) {
            View progressView = findCachedViewById(R.id.includedProgress);
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            ShareHelper shareHelper = ShareHelper.INSTANCE;
            // Progress stays visible until the link callback, which hides it whether or not
            // branchError is set.
            ShareHelper.shareFile$default(shareHelper, getLifecycleActivity(), recordingFiles.getResultFile(), ShareType.EASYMIX, true, false, new Branch.BranchLinkCreateListener() {
                @Override
                public final void onLinkCreate(String url, BranchError branchError) {
                    View progressView = OnboardingPreviewFragment.this.findCachedViewById(R.id.includedProgress);
                    if (progressView != null) {
                        progressView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 16, null);
            return;
        }
        RecordingViewModel recordingViewModel = this.mViewModel;
        if (recordingViewModel != null) {
            if (!recordingViewModel.isMixReady()) {
                TextView textView = (TextView) findCachedViewById(R.id.tvShare);
                Intrinsics.checkNotNullExpressionValue(textView, "tvShare");
                this.pendingAction = Integer.valueOf(textView.getId());
                View progressView2 = findCachedViewById(R.id.includedProgress);
                if (progressView2 != null) {
                    progressView2.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            ToastHelper.show("Result file not found");
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        throw null;
    }

    /**
     * Called from onRestarted; jumps to the start of the looped video and plays it.
     */
    public final void restartPlayback() {
        SimpleExoPlayer player = this.mVideoPlayer;
        if (player != null) {
            player.seekTo(0L);
            SimpleExoPlayer player2 = this.mVideoPlayer;
            if (player2 != null) {
                player2.setPlayWhenReady(true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
            throw null;
        }
    }

    public final void startPlayback() {
        SimpleExoPlayer player = this.mVideoPlayer;
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
            throw null;
        }
    }

    /**
     * Only sets playWhenReady false, keeping the position, so a later resume continues from the
     * same point.
     */
    public final void pauseVideo() {
        SimpleExoPlayer player = this.mVideoPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
            throw null;
        }
    }

    /**
     * Switches only the audio controller and the icon; the video follows through the
     * playbackListener callbacks.
     */
    public final void togglePlayback() {
        if (!this.playbackController.isPlaying()) {
            this.playbackController.play();
            ImageView imageView = (ImageView) findCachedViewById(R.id.ivPlayPause);
            Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
            imageView.setSelected(true);
            return;
        }
        this.playbackController.pause();
        ImageView imageView2 = (ImageView) findCachedViewById(R.id.ivPlayPause);
        Intrinsics.checkNotNullExpressionValue(imageView2, "ivPlayPause");
        imageView2.setSelected(false);
    }

    /**
     * Looks up each id once and caches the result. Returns null without caching while there is no
     * view. A null result is stored too, but since a null hit counts as a miss, that id is
     * searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
