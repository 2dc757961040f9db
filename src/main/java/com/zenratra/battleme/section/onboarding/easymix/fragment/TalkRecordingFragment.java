/*
 * Runs a voice recording screen from a RecordingViewModel, where the user records a nick and a
 * phrase and each take stops by itself once the countdown ring reaches its limit. The view model
 * is obtained and four LiveData streams are subscribed in onCreateView, before the layout is
 * returned; onViewCreated then wires the buttons and renders the current state. The viewModel
 * field is set only at the end of observeViewModel, so every method that reads it depends on that
 * order. State changes set the titles, examples and ring maximum; duration ticks advance the ring
 * and may stop recording; audio chunks feed the waveform; a processing flag shows or hides a
 * spinner.
 */
package com.zenratra.battleme.section.onboarding.easymix.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.onboarding.easymix.RecordingViewModel;
import com.zenratra.battleme.section.onboarding.easymix.WaveformView;
import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PermissionChecker;
import unnamed.ResourceHelper;
import unnamed.ServerConfig;
import unnamed.StringUtils;
import kotlin.Unit;

public final class TalkRecordingFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Id-to-view map created on first use by findCachedView and emptied in onDestroyView, so
     * lookups made after a new layout is inflated resolve against that layout.
     */
    public HashMap viewCache;
    /**
     * Assigned at the end of observeViewModel; every read checks for null and throws Kotlin's
     * uninitialized-property exception, so it must not be touched before onCreateView has run.
     */
    public RecordingViewModel viewModel;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridges that updateForState uses to reach the companion's example text.
         */
        public static final String getNickExample(Companion companion) {
            return companion.nickExample();
        }

        public static final String getPhraseExample(Companion companion) {
            return companion.phraseExample();
        }

        // Falls back to the bundled example when the configured one is missing or empty
        public final String nickExample() {
            String example = ServerConfig.Onboarding.INSTANCE.getNickExample();
            return example == null || example.length() == 0 ? ResourceHelper.getString(R.string.onboarding_rec_nick_example_1) : example;
        }

        /**
         * Applies the same fallback rule as nickExample, using the phrase config value and the
         * phrase string resource.
         */
        public final String phraseExample() {
            String example = ServerConfig.Onboarding.INSTANCE.getPhraseExample();
            return example == null || example.length() == 0 ? ResourceHelper.getString(R.string.onboarding_rec_phrase_example_1) : example;
        }
    }

    /**
     * Accessor used by the click listeners; it throws if observeViewModel has not yet assigned the
     * field.
     */
    public static final RecordingViewModel getViewModel(TalkRecordingFragment fragment) {
        RecordingViewModel recordingViewModel = fragment.viewModel;
        if (recordingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return recordingViewModel;
    }

    /**
     * Forwarders called by the LiveData observers in observeViewModel.
     */
    public static final void onDurationChanged(TalkRecordingFragment fragment, long durationMs) {
        fragment.updateCountdown(durationMs);
    }

    public static final void onStateChanged(TalkRecordingFragment fragment, RecordingViewModel.RecordingState state) {
        fragment.updateForState(state);
    }

    @Override
    public void clearCachedViews() {
        // A null map means no lookup has happened yet, so there is nothing to clear.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        RecordingViewModel recordingViewModel = this.viewModel;
        if (recordingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        // Reports the page as hidden to the view model together with the host activity;
        // onPageVisible reports true in the same way.
        recordingViewModel.onScreenVisibilityChanged(getLifecycleActivity(), false);
    }

    @Override
    public void onPageVisible(boolean isFirstLaunch) {
        super.onPageVisible(isFirstLaunch);
        RecordingViewModel recordingViewModel = this.viewModel;
        if (recordingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        recordingViewModel.onScreenVisibilityChanged(getLifecycleActivity(), true);
    }

    /**
     * Looks an id up in the root view once and serves it from viewCache afterwards. Before a root
     * view exists it returns null and caches nothing; a null lookup result is stored, but because
     * a null entry counts as a miss it is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Wires the back, start and stop controls and sizes the waveform; it reads viewModel, so it
     * must run from onViewCreated, after observeViewModel has assigned it.
     */
    public final void setupViews() {
        ((ImageView) findCachedView(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The host activity can be absent, in which case the tap does nothing.
                ComponentActivity lifecycleActivity = TalkRecordingFragment.this.getLifecycleActivity();
                if (lifecycleActivity != null) {
                    lifecycleActivity.onBackPressed();
                }
            }
        });
        WaveformView viewWaveform = (WaveformView) findCachedView(R.id.viewWaveform);
        RecordingViewModel recordingViewModel = this.viewModel;
        if (recordingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        int sampleRate = recordingViewModel.getAudioConfig().getSampleRate();
        RecordingViewModel recordingViewModel2 = this.viewModel;
        if (recordingViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        // Configures the waveform from the view model's audio config, using its sample rate and
        // buffer size.
        WaveformView.configureBuffer$default(viewWaveform, sampleRate, recordingViewModel2.getAudioConfig().getBufferSize(), 0, 4, null);
        ((ImageView) findCachedView(R.id.ivRecordStart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Recording starts only when the permission check returns true; otherwise the tap
                // has no effect here.
                if (PermissionChecker.checkPermissions$default(PermissionChecker.INSTANCE, null, TalkRecordingFragment.this, 1, null)) {
                    TalkRecordingFragment.getViewModel(TalkRecordingFragment.this).startRecording();
                }
            }
        });
        ((ProgressBar) findCachedView(R.id.progressCountdown)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Tapping the countdown ring stops the take early, before updateCountdown would
                // stop it at its limit.
                TalkRecordingFragment.getViewModel(TalkRecordingFragment.this).stopRecording();
            }
        });
    }

    public final void observeViewModel() {
        // Registers each observer against the view lifecycle, so they are removed when the view is
        // destroyed, and only then stores the view model in the field.
        RecordingViewModel recordingViewModel = (RecordingViewModel) BaseFragment.obtainViewModel(this, RecordingViewModel.class, null, getLifecycleActivity(), null, 10, null);
        recordingViewModel.getStateLiveData().observe(getViewLifecycleOwner(), new Observer<RecordingViewModel.RecordingState>() {
            @Override
            public void onChanged(RecordingViewModel.RecordingState state) {
                TalkRecordingFragment fragment = TalkRecordingFragment.this;
                Intrinsics.checkNotNullExpressionValue(state, "state");
                TalkRecordingFragment.onStateChanged(fragment, state);
            }
        });
        recordingViewModel.getRecordingDuration().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long durationMs) {
                TalkRecordingFragment fragment = TalkRecordingFragment.this;
                Intrinsics.checkNotNullExpressionValue(durationMs, "durationMs");
                TalkRecordingFragment.onDurationChanged(fragment, durationMs);
            }
        });
        recordingViewModel.getAudioChunk().observe(getViewLifecycleOwner(), new Observer<byte[]>() {
            @Override
            public void onChanged(byte[] chunk) {
                // Each audio chunk is appended to the waveform as it arrives.
                WaveformView waveformView = (WaveformView) TalkRecordingFragment.this.findCachedView(R.id.viewWaveform);
                Intrinsics.checkNotNullExpressionValue(chunk, "chunk");
                waveformView.appendAudioData(chunk);
            }
        });
        recordingViewModel.getIsProcessing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isProcessing) {
                View progressView = TalkRecordingFragment.this.findCachedView(R.id.progress);
                Intrinsics.checkNotNullExpressionValue(progressView, "progress");
                Intrinsics.checkNotNullExpressionValue(isProcessing, "isProcessing");
                // Shows the spinner while processing; otherwise it becomes INVISIBLE (4) rather
                // than GONE, so it keeps its space in the layout.
                progressView.setVisibility(isProcessing.booleanValue() ? 0 : 4);
            }
        });
        Unit unit = Unit.INSTANCE;
        this.viewModel = recordingViewModel;
    }

    /**
     * Advances the ring in whole seconds and stops the take at the limit for the current state: 5
     * seconds while recording the phrase and 3 otherwise, matching the ring maxima set in
     * updateForState. For example, 3200 ms while recording the nick gives 3 seconds, which meets
     * the limit, so the stop icon becomes a check, the label hides and stopRecording is called.
     */
    public final void updateCountdown(long durationMs) {
        // Integer division truncates, so 2999 ms still counts as 2 seconds.
        int seconds = (int) (durationMs / 1000);
        // The animated setProgress overload exists from API 24; older devices jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= 24) {
            ((ProgressBar) findCachedView(R.id.progressCountdown)).setProgress(seconds, true);
        } else {
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressCountdown);
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressCountdown");
            progressBar.setProgress(seconds);
        }
        RecordingViewModel recordingViewModel = this.viewModel;
        if (recordingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        int maxSeconds = recordingViewModel.getCurrentState() == RecordingViewModel.RecordingState.RECORDING_PHRASE ? 5 : 3;
        // At or past the limit; the early return skips the blink below, so the label stays hidden.
        if (seconds >= maxSeconds) {
            ((ImageView) findCachedView(R.id.ivRecordStop)).setImageResource(R.drawable.ic_onboarding_check);
            TextView tvRecording = (TextView) findCachedView(R.id.tvRecording);
            Intrinsics.checkNotNullExpressionValue(tvRecording, "tvRecording");
            tvRecording.setVisibility(View.INVISIBLE);
            RecordingViewModel recordingViewModel2 = this.viewModel;
            if (recordingViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            recordingViewModel2.stopRecording();
            return;
        }
        // The label toggles every 600 ms of recorded time: 1300 ms gives 2, which is even, so it
        // shows; 700 ms gives 1, which is odd, so it hides.
        TextView tvRecording2 = (TextView) findCachedView(R.id.tvRecording);
        Intrinsics.checkNotNullExpressionValue(tvRecording2, "tvRecording");
        // Blinks the recording label while recording is in progress
        tvRecording2.setVisibility(((int) (durationMs / 600)) % 2 == 0 ? 0 : 4);
    }

    /**
     * Each init state sets its own title, quoted example and ring maximum; every other state hides
     * back and resets the ring and stop icon inline. Afterwards exactly one of the recording and
     * not-recording groups is visible.
     */
    public final void updateForState(RecordingViewModel.RecordingState state) {
        int defaultVisibility = 0;
        switch (state) {
            case INIT_PHRASE:
                TextView tvTextTitle = (TextView) findCachedView(R.id.tvTextTitle);
                Intrinsics.checkNotNullExpressionValue(tvTextTitle, "tvTextTitle");
                // The phrase step uses only the accent line, so the title is blanked.
                tvTextTitle.setText("");
                ((TextView) findCachedView(R.id.tvTextAccent)).setText(R.string.onboarding_rec_phrase_title);
                TextView tvTextExample = (TextView) findCachedView(R.id.tvTextExample);
                Intrinsics.checkNotNullExpressionValue(tvTextExample, "tvTextExample");
                tvTextExample.setText('\'' + Companion.getPhraseExample(Companion) + '\'');
                ImageView ivBack = (ImageView) findCachedView(R.id.ivBack);
                Intrinsics.checkNotNullExpressionValue(ivBack, "ivBack");
                // Back is hidden on the phrase step and shown on the nick step.
                ivBack.setVisibility(View.INVISIBLE);
                ProgressBar progressCountdown = (ProgressBar) findCachedView(R.id.progressCountdown);
                Intrinsics.checkNotNullExpressionValue(progressCountdown, "progressCountdown");
                // A maximum of 5 matches the phrase limit in updateCountdown, so a full ring
                // coincides with the automatic stop.
                progressCountdown.setMax(5);
                // Only the phrase step resets here; the nick step leaves the ring and icon as they
                // are.
                resetState();
                break;
            case INIT_NICK:
                ((TextView) findCachedView(R.id.tvTextTitle)).setText(R.string.onboarding_rec_nick_title);
                ((TextView) findCachedView(R.id.tvTextAccent)).setText(R.string.onboarding_rec_nick_say_name);
                TextView tvTextExample2 = (TextView) findCachedView(R.id.tvTextExample);
                Intrinsics.checkNotNullExpressionValue(tvTextExample2, "tvTextExample");
                tvTextExample2.setText('\'' + Companion.getNickExample(Companion) + '\'');
                ImageView ivBack2 = (ImageView) findCachedView(R.id.ivBack);
                Intrinsics.checkNotNullExpressionValue(ivBack2, "ivBack");
                ivBack2.setVisibility(View.VISIBLE);
                ProgressBar progressCountdown2 = (ProgressBar) findCachedView(R.id.progressCountdown);
                Intrinsics.checkNotNullExpressionValue(progressCountdown2, "progressCountdown");
                // A maximum of 3 matches the non-phrase limit in updateCountdown.
                progressCountdown2.setMax(3);
                break;
            default:
                ImageView ivBack3 = (ImageView) findCachedView(R.id.ivBack);
                Intrinsics.checkNotNullExpressionValue(ivBack3, "ivBack");
                ivBack3.setVisibility(View.INVISIBLE);
                ProgressBar progressCountdown3 = (ProgressBar) findCachedView(R.id.progressCountdown);
                Intrinsics.checkNotNullExpressionValue(progressCountdown3, "progressCountdown");
                progressCountdown3.setProgress(0);
                ((ImageView) findCachedView(R.id.ivRecordStop)).setImageResource(R.drawable.ic_onboarding_record_stop_rect);
                break;
        }
        // The group toggle depends on StringUtils.contains applied to the enum constant's name and
        // "recording", so renaming RecordingState constants changes which group shows.
        boolean x = StringUtils.contains(state.name(), "recording", true);
        Group groupRecording = (Group) findCachedView(R.id.groupRecording);
        Intrinsics.checkNotNullExpressionValue(groupRecording, "groupRecording");
        groupRecording.setVisibility(x ? 0 : 8);
        Group groupNotRecording = (Group) findCachedView(R.id.groupNotRecording);
        Intrinsics.checkNotNullExpressionValue(groupNotRecording, "groupNotRecording");
        // GONE (8) while recording; otherwise it keeps the initial VISIBLE (0).
        if (x) {
            defaultVisibility = 8;
        }
        groupNotRecording.setVisibility(defaultVisibility);
    }

    /** Clears what a finished take left on screen: the ring and the check icon. */
    public final void resetState() {
        ProgressBar progressCountdown = (ProgressBar) findCachedView(R.id.progressCountdown);
        progressCountdown.setProgress(0);
        ((ImageView) findCachedView(R.id.ivRecordStop)).setImageResource(R.drawable.ic_onboarding_record_stop_rect);
    }

    /**
     * Subscribes before inflating, so the view model exists by the time onViewCreated calls
     * setupViews; the layout is inflated unattached because the fragment's container attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, viewGroup, bundle);
        observeViewModel();
        return inflater.inflate(R.layout.fragment_talk_recording, viewGroup, false);
    }

    /**
     * Drops the cached views so none from the destroyed layout are served afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    /**
     * Renders the view model's current state right after the listeners are wired, so the screen is
     * set up from creation.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupViews();
        RecordingViewModel recordingViewModel = this.viewModel;
        if (recordingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        updateForState(recordingViewModel.getCurrentState());
    }
}
