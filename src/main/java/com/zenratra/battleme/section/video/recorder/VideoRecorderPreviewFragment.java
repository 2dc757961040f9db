/*
 * Plays back a just-recorded video file for review and, when the recording has a beat track, keeps
 * a separate audio engine in step with it, offset by a user-adjustable shift in seconds. The
 * ExoPlayer listener and a 20 ms main-thread loop compare the video position in milliseconds with
 * shift × 1000 to decide when the audio starts, resumes, pauses or seeks. Both paths share the
 * listener's firstPlayback flag, so the engine is started only once. The recorder view model holds
 * the shift and the voice and beat volumes, and its LiveData observers push changes to the player,
 * labels and audio engine. onCreateView must run setupViewModels before onViewCreated wires the
 * controls, waveform and player.
 */
package com.zenratra.battleme.section.video.recorder;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.video.view.StaticWaveformView;
import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AnalyticsEvents;
import unnamed.AudioEngineViewModel;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.PlayerFactory;
import unnamed.ResourceHelper;
import unnamed.SeekBarChangeAdapter;
import unnamed.ToastHelper;

public final class VideoRecorderPreviewFragment extends BaseFragment {
    /**
     * Lazily created map from view id to the view found under getView(); onDestroyView empties it
     * so a recreated view is looked up afresh.
     */
    public HashMap $_$_findViewCache;
    public AudioEngineViewModel audioViewModel;
    public SimpleExoPlayer player;
    /**
     * The handler is built on the first getMainHandler() call; it carries the progress loop, and
     * onDestroyView clears its pending messages.
     */
    public final Lazy mainHandler$delegate = LazyKt.lazy(MainHandlerFactory.INSTANCE);
    /**
     * Created once per fragment instance, so its firstPlayback flag survives view recreation;
     * updateProgress also reads and clears the flag.
     */
    public final PlayerListener playerListener = createPlayerListener();
    public VideoRecorderViewModel viewModel;

    private final class PlayerListener implements Player.EventListener {
        /**
         * Stays true until the audio engine has been started once; whichever of this listener or
         * updateProgress first sees playback past the shift clears it.
         */
        private boolean firstPlayback = true;

        public PlayerListener() {
        }

        @Override // com.google.android.exoplayer2.Player.EventListener
        public void onPlayerError(ExoPlaybackException error) {
            Intrinsics.checkNotNullParameter(error, "error");
            Logger.e(error);
            ToastHelper.show(R.string.error_playing_video);
            VideoRecorderPreviewFragment.this.hideProgress();
        }

        @Override // com.google.android.exoplayer2.Player.EventListener
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The icon is refreshed on every state change, including buffering, so a toggle made
            // while loading shows at once.
            updatePlayPauseIcon();
            // State 3 is Player.STATE_READY and state 4 below is STATE_ENDED.
            if (playbackState == 3) {
                if (playWhenReady) {
                    // Starts the 20 ms progress loop; the loop ends itself once playback pauses or
                    // leaves the ready state.
                    VideoRecorderPreviewFragment.this.scheduleProgressUpdate();
                }
                if (viewModel.hasBeatTrack()) {
                    if (playWhenReady) {
                        SimpleExoPlayer exoPlayer = player;
                        long position = exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
                        // Video position in ms minus the shift converted from seconds. For
                        // example, 1500 ms with a shift of 0.5 puts the audio at 1000 ms, while a
                        // shift of 2.0 gives -500 and keeps the audio paused.
                        float audioPosition = ((float) position) - (viewModel.getShift() * 1000);
                        if (audioPosition >= 0) {
                            // The first ready-and-playing event past the shift starts the audio
                            // engine; later ones only resume it, so startPlayback runs once per
                            // listener.
                            if (firstPlayback) {
                                AudioEngineViewModel.startPlayback$default(audioViewModel, 0L, 1, null);
                                this.firstPlayback = false;
                            } else {
                                audioViewModel.setPlaying(true);
                            }
                            // The audio is realigned on every ready-and-playing event, such as
                            // after a seek or buffering.
                            audioViewModel.seekTo((long) audioPosition);
                        } else {
                            // The video is still before the shift point; updateProgress starts the
                            // audio once the video crosses it.
                            audioViewModel.setPlaying(false);
                        }
                    } else {
                        audioViewModel.setPlaying(false);
                    }
                }
                ImageView imageView = (ImageView) VideoRecorderPreviewFragment.this.findViewCached(R.id.ivPlayPause);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
                imageView.setSelected(playWhenReady);
            } else if (playbackState == 4) {
                SimpleExoPlayer exoPlayer = player;
                if (exoPlayer != null) {
                    // Seeking to the start without touching playWhenReady lets the preview replay
                    // from the beginning.
                    exoPlayer.seekTo(0L);
                }
                if (viewModel.hasBeatTrack()) {
                    audioViewModel.seekTo(0L);
                    // With a positive shift the audio must wait at 0 until the replayed video
                    // reaches the shift; with no shift the audio keeps its playing state and
                    // restarts with the video.
                    if (viewModel.getShift() > 0) {
                        audioViewModel.setPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * This runs from the field initializer during construction, before any view exists.
     */
    public final PlayerListener createPlayerListener() {
        return new PlayerListener();
    }

    public final Handler getMainHandler() {
        return (Handler) this.mainHandler$delegate.getValue();
    }

    /**
     * Steps the shift in seconds by delta and clamps it at 0, so 0.03 with -0.05 becomes 0 rather
     * than -0.02. This method sets no upper bound; updateShiftLabels disables the add button at
     * 2.0.
     */
    public final void adjustShiftOffset(float delta) {
        VideoRecorderViewModel target = viewModel;
        if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        VideoRecorderViewModel source = viewModel;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        target.setShift(Math.max(0.0f, source.getShift() + delta));
    }

    public final void showVolumePopup() {
        // The layout is inflated without a parent, so the popup window's size below decides its
        // dimensions.
        View popupView = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.layout_video_change_volume, (ViewGroup) null);
        Intrinsics.checkNotNullExpressionValue(popupView, "popupView");
        SeekBar voiceSeekBar = (SeekBar) popupView.findViewById(R.id.seekBarVolumeVoice);
        VideoRecorderViewModel voiceViewModel = viewModel;
        if (voiceViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Volumes are stored as fractions and the bar starts at volume × 10, so 0.7 becomes 7.
        voiceSeekBar.setProgress((int) (voiceViewModel.getVoiceVolume() * 10));
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar != null) {
                    int max = bar.getMax();
                    // Converts the progress back to a fraction of the bar's max; with a max of 10,
                    // progress 4 sets the voice volume to 0.4.
                    VideoRecorderPreviewFragment.this.viewModel.setVoiceVolume((float) progress / max);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        SeekBar beatSeekBar = (SeekBar) popupView.findViewById(R.id.seekBarVolumeBeat);
        VideoRecorderViewModel beatViewModel = viewModel;
        if (beatViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        beatSeekBar.setProgress((int) (beatViewModel.getBeatVolume() * 10));
        beatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (bar != null) {
                    int max = bar.getMax();
                    // Same conversion for the beat; the beat-volume observer forwards the value to
                    // audio-engine track 0.
                    VideoRecorderPreviewFragment.this.viewModel.setBeatVolume((float) progress / max);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Reads the player view's position in the window so the popup's top edge lines up with the
        // top of the video.
        int[] location = new int[2];
        ((PlayerView) findViewCached(R.id.exoPlayerView)).getLocationInWindow(location);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        PopupWindow popupWindow = new PopupWindow(popupView, -1, -2);
        popupWindow.setAnimationStyle(R.style.TooltipPopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Gravity 48 is Gravity.TOP, so location[1] is the y offset from the top of the window.
        popupWindow.showAtLocation(getView(), 48, 0, location[1]);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem findItem;
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.actions_video_recording_preview, menu);
        VideoRecorderViewModel recorderViewModel = this.viewModel;
        if (recorderViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // The volume action is made visible only when a beat track exists; otherwise it keeps the
        // visibility given by the menu resource.
        if (recorderViewModel.hasBeatTrack() && (findItem = menu.findItem(R.id.actionVideoVolume)) != null) {
            findItem.setVisible(true);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, viewGroup, bundle);
        // The view models must exist before onViewCreated, whose setup methods read viewModel.
        setupViewModels();
        // The event is tracked only on a fresh creation, not on restore, and only while the view
        // model reports the preview as not yet tracked.
        if (bundle == null) {
            VideoRecorderViewModel recorderViewModel = this.viewModel;
            if (recorderViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            if (!recorderViewModel.isPreviewTracked()) {
                AnalyticsEvents.trackVideoPreview$default(AnalyticsEvents.INSTANCE, null, 1, null);
            }
        }
        return inflater.inflate(R.layout.fragment_video_recorder_preview, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // Releasing frees the player; nulling the field makes every later player access here
            // take its null branch.
            exoPlayer.release();
        }
        this.player = null;
        // Stops the 20 ms loop so it does not touch the views of a destroyed layout.
        getMainHandler().removeCallbacksAndMessages(null);
        // The cache holds views of the destroyed layout; clearing it forces fresh lookups for the
        // next view.
        clearCachedViews();
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() != R.id.actionVideoVolume) {
            return super.onOptionsItemSelected(item);
        }
        showVolumePopup();
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Passing true always pauses, so playback stops whenever the fragment pauses.
        updatePlayWhenReady(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Order matters: the controls and waveform read the view model set in onCreateView, and
        // the player's state events then drive views that are already wired.
        setupControls();
        setupWaveform();
        setupPlayer();
    }

    // Refreshes the progress every 20 ms while the video is playing.
    public final void scheduleProgressUpdate() {
        // Drops any pending tick first, so repeated calls from ready events never run two loops at
        // once.
        getMainHandler().removeCallbacksAndMessages(null);
        SimpleExoPlayer exoPlayer = this.player;
        // The loop continues only while the player is ready and playing; a pause or buffering
        // stops it, and the next ready-and-playing event restarts it.
        if (exoPlayer != null && exoPlayer.getPlaybackState() == 3) {
            SimpleExoPlayer currentPlayer = this.player;
            if (currentPlayer != null && currentPlayer.getPlayWhenReady()) {
                getMainHandler().postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        VideoRecorderPreviewFragment.this.updateProgress();
                        VideoRecorderPreviewFragment.this.scheduleProgressUpdate();
                    }
                }, 20L);
            }
        }
    }

    public final void setupControls() {
        int visibility;
        ((ImageView) findViewCached(R.id.ivPlayPause)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // false means toggle: playing becomes paused and paused becomes playing.
                VideoRecorderPreviewFragment.this.updatePlayWhenReady(false);
            }
        });
        ((StaticWaveformView) findViewCached(R.id.viewWaveform)).setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the progress that updateProgress sets every 20 ms arrives
                // with fromUser false and so never feeds back into a seek.
                if (fromUser && seekBar != null) {
                    SimpleExoPlayer exoPlayer = VideoRecorderPreviewFragment.this.player;
                    if (exoPlayer != null) {
                        // Waveform progress is in ms, the same unit updateProgress writes.
                        exoPlayer.seekTo(seekBar.getProgress());
                    }
                    if (VideoRecorderPreviewFragment.this.viewModel.hasBeatTrack()) {
                        // The audio goes to the same point minus the shift, floored at 0. For
                        // example, 3000 ms with a shift of 0.5 gives 2500, and with a shift of 4.0
                        // gives 0.
                        VideoRecorderPreviewFragment.this.audioViewModel.seekTo(Math.max(0L, seekBar.getProgress() - ((long) (VideoRecorderPreviewFragment.this.viewModel.getShift() * 1000))));
                    }
                }
            }
        });
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewCached(R.id.containerShifts);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "containerShifts");
        VideoRecorderViewModel recorderViewModel = this.viewModel;
        if (recorderViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        if (recorderViewModel.hasBeatTrack()) {
            visibility = View.VISIBLE;
        } else {
            // INVISIBLE keeps the space of the shift controls in the layout, unlike GONE.
            visibility = View.INVISIBLE;
        }
        constraintLayout.setVisibility(visibility);
        ((TextView) findViewCached(R.id.tvShiftSub)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Each tap moves the shift by 0.05 s, matching the labels set below.
                VideoRecorderPreviewFragment.this.adjustShiftOffset(-0.05f);
            }
        });
        TextView textView = (TextView) findViewCached(R.id.tvShiftSub);
        Intrinsics.checkNotNullExpressionValue(textView, "tvShiftSub");
        textView.setText("-0.05");
        ((TextView) findViewCached(R.id.tvShiftAdd)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                VideoRecorderPreviewFragment.this.adjustShiftOffset(0.05f);
            }
        });
        TextView textView2 = (TextView) findViewCached(R.id.tvShiftAdd);
        Intrinsics.checkNotNullExpressionValue(textView2, "tvShiftAdd");
        textView2.setText("+0.05");
        ((Button) findViewCached(R.id.tvNext)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Moves the recorder view model on to the description step.
                VideoRecorderPreviewFragment.this.viewModel.setStep(VideoRecorderViewModel.Step.DESCRIPTION);
            }
        });
    }

    public final void setupPlayer() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Without an activity nothing is set up and player stays null; every player use in this
        // class checks for null.
        if (lifecycleActivity != null) {
            Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: return");
            SimpleExoPlayer newPlayer = PlayerFactory.createPlayer(lifecycleActivity);
            newPlayer.addListener(this.playerListener);
            // Set before prepare so playback starts as soon as the media is ready; that ready
            // event then starts the audio and the progress loop.
            newPlayer.setPlayWhenReady(true);
            DefaultHttpDataSource.Factory httpSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("android");
            // The default data source opens the local file Uri; the HTTP factory only serves
            // http(s) Uris.
            final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(lifecycleActivity, null, httpSourceFactory);
            final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            VideoRecorderViewModel recorderViewModel = this.viewModel;
            if (recorderViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            Uri fromFile = Uri.fromFile(recorderViewModel.getVideoFile());
            // true resets the position to the start of the new source.
            newPlayer.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(fromFile)), true);
            newPlayer.prepare();
                        this.player = newPlayer;
            PlayerView playerView = (PlayerView) findViewCached(R.id.exoPlayerView);
            Intrinsics.checkNotNullExpressionValue(playerView, "exoPlayerView");
            // The view is given the stored field, so the view and the callbacks use the same
            // player.
            playerView.setPlayer(this.player);
            VideoRecorderViewModel beatCheckViewModel = this.viewModel;
            if (beatCheckViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            if (beatCheckViewModel.hasBeatTrack()) {
                VideoRecorderViewModel labelsViewModel = this.viewModel;
                if (labelsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }
                // Aligns the labels and audio with the current shift as soon as the player exists,
                // instead of waiting for the shift observer to fire.
                updateShiftLabels(labelsViewModel.getShift());
                VideoRecorderViewModel syncViewModel = this.viewModel;
                if (syncViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }
                syncAudioToShift(syncViewModel.getShift());
            }
        }
    }

    public final void setupViewModels() {
        VideoRecorderViewModel recorderViewModel = (VideoRecorderViewModel) BaseFragment.getOrCreateViewModel(this, VideoRecorderViewModel.class, null, getLifecycleActivity(), null, 10, null);
        // The observers are bound to the view lifecycle, so they detach when the view is destroyed
        // and are added again for each new view.
        recorderViewModel.getShiftLiveData().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Float shift) {
                if (shift != null) {
                    shift.floatValue();
                    VideoRecorderPreviewFragment.this.updateShiftLabels(shift.floatValue());
                    // Each shift change realigns the audio at once, not only on the next ready
                    // event.
                    VideoRecorderPreviewFragment.this.syncAudioToShift(shift.floatValue());
                }
            }
        });
        recorderViewModel.getVoiceVolumeLiveData().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Float f) {
                if (f != null) {
                    f.floatValue();
                    SimpleExoPlayer exoPlayer = VideoRecorderPreviewFragment.this.player;
                    if (exoPlayer != null) {
                        // The voice volume is applied as the video player's own volume.
                        exoPlayer.setVolume(f.floatValue());
                    }
                }
            }
        });
        recorderViewModel.getBeatVolumeLiveData().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Float f) {
                if (f != null) {
                    f.floatValue();
                    // The beat volume goes to audio-engine track 0.
                    VideoRecorderPreviewFragment.this.audioViewModel.setTrackVolume(0, f.floatValue());
                }
            }
        });
                // Assigned after the observers are registered; the observers read the fields when
                // they fire, not when they are registered.
                this.viewModel = recorderViewModel;
        this.audioViewModel = (AudioEngineViewModel) BaseFragment.getOrCreateViewModel(this, AudioEngineViewModel.class, null, getLifecycleActivity(), null, 10, null);
    }

    public final void setupWaveform() {
        VideoRecorderViewModel recorderViewModel = this.viewModel;
        if (recorderViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Only an existing file is measured; otherwise the waveform keeps its previous max.
        if (recorderViewModel.getVideoFile().exists()) {
            StaticWaveformView staticWaveformView = (StaticWaveformView) findViewCached(R.id.viewWaveform);
            Intrinsics.checkNotNullExpressionValue(staticWaveformView, "viewWaveform");
            VideoRecorderViewModel fileViewModel = this.viewModel;
            if (fileViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            // The max is the duration minus one, so a 30000 ms file gives 29999.
            staticWaveformView.setMax(MediaUtils.getDuration(fileViewModel.getVideoFile()) - 1);
        }
    }

    // Moves the audio to the video position minus the shift; pauses it while the video is before the shift.
    public final void syncAudioToShift(float shift) {
        // For example, at 800 ms a shift of 0.5 seeks the audio to 300 and leaves its play state
        // unchanged, while a shift of 1.2 pauses it at 0 until updateProgress sees the video pass
        // 1200 ms.
        long shiftMs = (long) (shift * 1000);
        long position = 0;
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            position = exoPlayer.getCurrentPosition();
        }
        if (position < shiftMs) {
            this.audioViewModel.setPlaying(false);
        }
        this.audioViewModel.seekTo(Math.max(0L, position - shiftMs));
    }

    public final void updatePlayPauseIcon() {
        // Player callbacks can arrive after the fragment is detached, when there are no views to
        // update.
        if (!isAdded()) {
            return;
        }
        ImageView imageView = (ImageView) findViewCached(R.id.ivPlayPause);
        Intrinsics.checkNotNullExpressionValue(imageView, "ivPlayPause");
        SimpleExoPlayer exoPlayer = this.player;
        imageView.setSelected(exoPlayer != null && exoPlayer.getPlayWhenReady());
    }

    // Pauses when asked to, otherwise toggles play/pause.
    public final void updatePlayWhenReady(boolean pause) {
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // With pause false this inverts the current playWhenReady; with pause true the result
            // is always false.
            exoPlayer.setPlayWhenReady(!pause && (exoPlayer == null || !exoPlayer.getPlayWhenReady()));
        }
    }

    public final void updateProgress() {
        int position;
        SimpleExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // The position is cast to int because the waveform's progress is an int.
            position = (int) exoPlayer.getCurrentPosition();
        } else {
            position = 0;
        }
        SimpleExoPlayer durationPlayer = this.player;
        // For example, a duration of 30000 at position 12000 leaves 18000, shown as "-" followed
        // by formatTime(18000); with no player both values are 0.
        long remaining = (durationPlayer != null ? durationPlayer.getDuration() : 0L) - position;
        StaticWaveformView staticWaveformView = (StaticWaveformView) findViewCached(R.id.viewWaveform);
        // findViewCached returns null when there is no root view, so the waveform may be missing
        // here.
        if (staticWaveformView != null) {
            staticWaveformView.setProgress(position);
        }
        TextView textView = (TextView) findViewCached(R.id.tvTimeRemaining);
        Intrinsics.checkNotNullExpressionValue(textView, "tvTimeRemaining");
        StringBuilder sb = new StringBuilder();
        sb.append('-');
        VideoRecorderViewModel timeViewModel = this.viewModel;
        if (timeViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        sb.append(timeViewModel.formatTime(remaining));
        textView.setText(sb.toString());
        VideoRecorderViewModel beatCheckViewModel = this.viewModel;
        if (beatCheckViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        if (beatCheckViewModel.hasBeatTrack()) {
            float videoPosition = position;
            VideoRecorderViewModel shiftViewModel = this.viewModel;
            if (shiftViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            float audioPosition = videoPosition - (shiftViewModel.getShift() * 1000);
            // Before the shift point the audio is held paused; for example, a shift of 1.0 at 990
            // ms gives -10.
            if (audioPosition < 0) {
                this.audioViewModel.setPlaying(false);
                return;
            }
            SimpleExoPlayer playingPlayer = this.player;
            // Starts the audio the moment the video crosses the shift while playing, which no
            // player state change would report; at 1010 ms with a shift of 1.0 it seeks to 10.
            // Audio that is already playing is not reseeked on each tick.
            if (playingPlayer != null && playingPlayer.getPlayWhenReady()) {
                if (!this.audioViewModel.isPlaying()) {
                    // Shares the listener's flag, so the engine is started only once across both
                    // paths.
                    if (this.playerListener.firstPlayback) {
                        AudioEngineViewModel.startPlayback$default(this.audioViewModel, 0L, 1, null);
                        this.playerListener.firstPlayback = false;
                    } else {
                        this.audioViewModel.setPlaying(true);
                    }
                    this.audioViewModel.seekTo((long) audioPosition);
                }
            }
        }
    }

    public final void updateShiftLabels(float shift) {
        TextView textView = (TextView) findViewCached(R.id.tvShiftCurrentValue);
        Intrinsics.checkNotNullExpressionValue(textView, "tvShiftCurrentValue");
        // The template is filled with the shift in seconds.
        textView.setText(ResourceHelper.getString(R.string.video_shift_current_template, Float.valueOf(shift)));
        TextView textView2 = (TextView) findViewCached(R.id.tvShiftSub);
        Intrinsics.checkNotNullExpressionValue(textView2, "tvShiftSub");
        // Subtract is disabled at 0, the floor that adjustShiftOffset clamps to; add is disabled
        // from 2.0 up.
        textView2.setEnabled(shift > 0);
        TextView textView3 = (TextView) findViewCached(R.id.tvShiftAdd);
        Intrinsics.checkNotNullExpressionValue(textView3, "tvShiftAdd");
        textView3.setEnabled(shift < 2.0f);
    }

    public void clearCachedViews() {
        HashMap hashMap = this.$_$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findViewCached(int id) {
        if (this.$_$_findViewCache == null) {
            this.$_$_findViewCache = new HashMap();
        }
        View view = (View) this.$_$_findViewCache.get(Integer.valueOf(id));
        // A missing entry, or one cached as null, is looked up again; with no root view, null is
        // returned and nothing is cached.
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.$_$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
