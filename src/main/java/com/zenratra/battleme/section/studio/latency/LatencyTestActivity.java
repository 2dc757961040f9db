/*
 * Runs an interactive audio latency test screen. A start tap passes through a headphone check and
 * a volume check, then starts the tester and polls it every 40 ms on the main thread, mapping its
 * integer state and latency reading to one of three UI states. The fields lastState, testState and
 * handler are shared between the poller and the lifecycle callbacks. onStop cancels polling and
 * stops the tester, and onDestroy restores the saved volume and releases it. Applying the result
 * returns the measured latency, or the session default when none was measured, to the caller as an
 * activity result.
 */
package com.zenratra.battleme.section.studio.latency;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.Group;

import com.quanolin.superpowered.SuperpoweredLatency;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseActivity;

import java.util.HashMap;

import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.MediaUtils;
import unnamed.ResourceHelper;
import unnamed.Session;

public final class LatencyTestActivity extends BaseActivity {

    /**
     * Passed as the first tester constructor argument; the progress bar max set in setupViews uses
     * the same value, 5.
     */
    private static final int REPS = 5;

    public static final Companion Companion = new Companion();
    /**
     * Lazily created map from view id to the view found for it, filled by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;
    public Handler handler;
    /**
     * Last tester state seen by pollTestStatus. It starts at -1000, so a first poll reporting any
     * other state is treated as a change and updates the UI.
     */
    public int lastState;
    /**
     * -1 means no volume is saved. onCreate stores the current volume, and onDestroy restores it
     * only when it is zero or more.
     */
    public int savedVolume;
    public SuperpoweredLatency superpoweredLatency;
    public TestState testState;

    public LatencyTestActivity() {
        this.lastState = -1000;
        this.testState = TestState.INIT;
        this.savedVolume = -1;
    }

    /**
     * Shows exactly one of the init, testing and status groups. In STATUS, a statusTextRes of 0
     * means success: the ok icon, the formatted latency and the apply button. Any other value is
     * shown as the error text, with the value and apply hidden. INVISIBLE, rather than GONE, keeps
     * the layout space of the latency group and the apply button.
     */
    public final void applyStateUi(TestState state, int statusTextRes) {
        TextView tvApply;
        Group containerLatencyValue;
        TextView textView;
        if (state == TestState.INIT) {
            Group group = (Group) _$_findCachedViewById(R.id.containerInit);
            group.setVisibility(View.VISIBLE);
            Group group2 = (Group) _$_findCachedViewById(R.id.containerTesting);
            group2.setVisibility(View.GONE);
            Group group3 = (Group) _$_findCachedViewById(R.id.containerStatus);
            group3.setVisibility(View.GONE);
            containerLatencyValue = (Group) _$_findCachedViewById(R.id.containerLatencyValue);
            containerLatencyValue.setVisibility(View.INVISIBLE);
            tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
            tvApply.setVisibility(View.INVISIBLE);
        } else if (state == TestState.IN_PROGRESS) {
            Group group4 = (Group) _$_findCachedViewById(R.id.containerInit);
            group4.setVisibility(View.GONE);
            Group group5 = (Group) _$_findCachedViewById(R.id.containerTesting);
            group5.setVisibility(View.VISIBLE);
            Group group6 = (Group) _$_findCachedViewById(R.id.containerStatus);
            group6.setVisibility(View.GONE);
            containerLatencyValue = (Group) _$_findCachedViewById(R.id.containerLatencyValue);
            containerLatencyValue.setVisibility(View.INVISIBLE);
            tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
            tvApply.setVisibility(View.INVISIBLE);
        } else if (state == TestState.STATUS) {
            Group group7 = (Group) _$_findCachedViewById(R.id.containerInit);
            group7.setVisibility(View.GONE);
            Group group8 = (Group) _$_findCachedViewById(R.id.containerTesting);
            group8.setVisibility(View.GONE);
            Group group9 = (Group) _$_findCachedViewById(R.id.containerStatus);
            group9.setVisibility(View.VISIBLE);
            if (!(statusTextRes != 0)) {
                ((ImageView) _$_findCachedViewById(R.id.ivStatus)).setImageResource(R.drawable.ic_latency_test_status_ok);
                textView = (TextView) _$_findCachedViewById(R.id.tvLatencyValue);
                // getLatencyValueMs falls back to the session default, so this shows the default
                // when the tester has no positive reading.
                textView.setText(ResourceHelper.formatString(R.string.time_ms_template, Integer.valueOf(getLatencyValueMs())));
                containerLatencyValue = (Group) _$_findCachedViewById(R.id.containerLatencyValue);
                containerLatencyValue.setVisibility(View.VISIBLE);
                textView = (TextView) _$_findCachedViewById(R.id.tvLatencyStatusText);
                textView.setText(R.string.latency_test_apply_fix);
                tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
                tvApply.setVisibility(View.VISIBLE);
            } else {
                ((ImageView) _$_findCachedViewById(R.id.ivStatus)).setImageResource(R.drawable.ic_latency_test_status_error);
                containerLatencyValue = (Group) _$_findCachedViewById(R.id.containerLatencyValue);
                containerLatencyValue.setVisibility(View.INVISIBLE);
                textView = (TextView) _$_findCachedViewById(R.id.tvLatencyStatusText);
                textView.setText(statusTextRes);
                tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
                tvApply.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing when the tester has not been created, so it relies on ensureLatencyTester
     * having run in onCreate.
     */
    public final void beginLatencyTest() {
        SuperpoweredLatency superpoweredLatency = this.superpoweredLatency;
        if (superpoweredLatency != null) {
            superpoweredLatency.startLatencyTest();
            schedulePoll();
        }
    }

    /**
     * Passing null removes every pending callback and message on the handler, which ends the
     * repeating poll.
     */
    public final void cancelPolling() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void checkVolume() {
        // Below maximum volume the test starts only from the dialog's callback, after a volume
        // lock call; at maximum it starts at once.
        if (MediaUtils.getCurrentVolume() != MediaUtils.getMaxVolume()) {
            DialogHelper.showTwoButtonDialog(this, R.string.latency_test_increase_volume_warn, R.string.action_continue, R.string.no_button, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean confirmed) {
                    MediaUtils.setVolumeLock(Boolean.TRUE, null);
                    beginLatencyTest();
                }
            });
        } else {
            beginLatencyTest();
        }
    }

    /**
     * Returns whether polling should continue, and touches the UI only when the state changed or
     * the latency is negative. Example: state 3 with latency 0 sets progress to 2; state 6 with
     * latency 12 ends in a STATUS success; state 6 with latency 0 ends with the dispersion
     * warning; state 2 with latency -1 stops the tester and shows the too-loud warning.
     */
    public final boolean pollTestStatus() {
        if (this.superpoweredLatency == null) {
            return false;
        }
        SuperpoweredLatency superpoweredLatency = this.superpoweredLatency;
        int state = superpoweredLatency.getState();
        int latencyMs = superpoweredLatency.getLatencyMs();
        boolean keepPolling = true;
        int statusTextRes = 0;
        // A negative latency re-enters this block even when the state has not changed.
        if (this.lastState != state || latencyMs < 0) {
            this.lastState = state;
            if (state == 0) {
                this.testState = TestState.INIT;
            } else if (state > 5) {
                this.testState = TestState.STATUS;
                // Only a positive latency counts as success. Zero or negative, including a
                // negative reading that reaches this branch, shows the dispersion warning.
                statusTextRes = latencyMs > 0 ? 0 : R.string.latency_test_dispersion_too_long_warn;
                keepPolling = false;
            } else if (state == 1 && latencyMs >= 0) {
                this.testState = TestState.IN_PROGRESS;
                ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progressTesting);
                progressBar.setProgress(0);
            } else if (latencyMs >= 0) {
                ProgressBar progressBar2 = (ProgressBar) _$_findCachedViewById(R.id.progressTesting);
                // lastState was just set to state, so states 2 to 5 give progress 1 to 4 out of a
                // max of 5.
                progressBar2.setProgress(this.lastState - 1);
            } else {
                this.testState = TestState.STATUS;
                SuperpoweredLatency superpoweredLatency2 = this.superpoweredLatency;
                if (superpoweredLatency2 != null) {
                    superpoweredLatency2.stopLatencyTest();
                }
                statusTextRes = R.string.latency_test_environment_too_loud_warn;
                keepPolling = false;
            }
            applyStateUi(this.testState, statusTextRes);
        }
        return keepPolling;
    }

    /**
     * Clears any earlier poll first, so repeated calls never stack pollers on this handler. The
     * runnable reposts itself every 40 ms while pollTestStatus returns true, and it reads
     * this.handler each time.
     */
    public final void schedulePoll() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Runnable pollerTask = new Runnable() {
            @Override
            public void run() {
                if (LatencyTestActivity.this.pollTestStatus()) {
                    Handler currentHandler = LatencyTestActivity.this.handler;
                    if (currentHandler != null) {
                        currentHandler.postDelayed(this, 40L);
                    }
                }
            }
        };
        Handler innerHandler = this.handler;
        // The handler is created once on the main looper and kept. Poll callbacks therefore run on
        // the UI thread, and cancelPolling can reach them.
        if (innerHandler == null) {
            innerHandler = new Handler(Looper.getMainLooper());
        }
        innerHandler.postDelayed(pollerTask, 40L);
        this.handler = innerHandler;
    }

    /**
     * Wires start and retest to the same readiness checks, and apply to finishing with the result.
     * The progress max of 5 covers the steps pollTestStatus sets.
     */
    public final void setupViews() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) _$_findCachedViewById(R.id.tvDescriptionStart)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_latency_test_mic, 0, 0);
        ((TextView) _$_findCachedViewById(R.id.tvDescriptionTesting)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_latency_test_testing, 0, 0);
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progressTesting);
        progressBar.setMax(5);
        TextView tvRetest = (TextView) _$_findCachedViewById(R.id.tvRetest);
        tvRetest.setText(ResourceHelper.getText(R.string.retake_test));
        ((TextView) _$_findCachedViewById(R.id.tvStart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startTestIfReady();
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tvApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finishWithLatencyFix();
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tvRetest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                retest();
            }
        });
    }

    /**
     * Returns true when headphones are connected and a dialog was shown. Its callback continues to
     * checkVolume, so the caller must not call checkVolume itself in that case.
     */
    public final boolean warnIfHeadphonesConnected() {
        if (!MediaUtils.isHeadphonesConnected(null)) {
            return false;
        }
        DialogHelper.showConfirmDialog(this, R.string.latency_test_unplug_headphones_warn, android.R.string.ok, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirmed) {
                checkVolume();
            }
        });
        return true;
    }

    /**
     * Looks a view up once and caches it by id. A null result from findViewById is cached too, but
     * because null reads as a miss, it is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Sends the latency back with result code -1, which is Activity.RESULT_OK, under
     * EXTRA_LATENCY_FIX_TO_APPLY. A missing tester or a reading of 0 or less falls back to the
     * session default.
     */
    public final void finishWithLatencyFix() {
        int latencyMs;
        SuperpoweredLatency superpoweredLatency = this.superpoweredLatency;
        if (superpoweredLatency != null) {
            latencyMs = superpoweredLatency.getLatencyMs();
        } else {
            latencyMs = 0;
        }
        if (latencyMs <= 0) {
            latencyMs = Session.INSTANCE.getDefaultLatencyMs();
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LATENCY_FIX_TO_APPLY", latencyMs);
        setResult(-1, intent);
        finish();
    }

    /**
     * Uses the same fallback as finishWithLatencyFix. With no tester the reading is -1, which is
     * not positive, so the session default is returned.
     */
    public final int getLatencyValueMs() {
        int latencyMs;
        SuperpoweredLatency superpoweredLatency = this.superpoweredLatency;
        if (superpoweredLatency != null) {
            latencyMs = superpoweredLatency.getLatencyMs();
        } else {
            latencyMs = -1;
        }
        if (latencyMs <= 0) {
            latencyMs = Session.INSTANCE.getDefaultLatencyMs();
        }
        return latencyMs;
    }

    public final void retest() {
        startTestIfReady();
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    /**
     * Runs the headphone check first, then the volume check, then the test; each dialog continues
     * the chain from its callback.
     */
    public final void startTestIfReady() {
        if (!warnIfHeadphonesConnected()) {
            checkVolume();
        }
    }

    /**
     * Creates the tester at most once, from the two integers of the audio config pair.
     */
    public final void ensureLatencyTester() {
        if (this.superpoweredLatency == null) {
            Pair audioConfig = MediaUtils.getAudioConfig(true);
            this.superpoweredLatency = new SuperpoweredLatency(REPS, ((Number) audioConfig.first).intValue(), ((Number) audioConfig.second).intValue(), false, 8, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_latency_test);
        setActionBarTitle(ResourceHelper.getString(R.string.latency_test_screen_title));
        // Runs before ensureLatencyTester, so getLatencyValueMs sees no tester and the start state
        // depends only on the session default: a positive default shows STATUS, otherwise INIT.
        this.testState = getLatencyValueMs() > 0 ? TestState.STATUS : TestState.INIT;
        this.savedVolume = MediaUtils.getCurrentVolume();
        setupViews();
        ensureLatencyTester();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.savedVolume >= 0) {
            MediaUtils.setVolumeLock(null, this.savedVolume);
        }
        SuperpoweredLatency superpoweredLatency = this.superpoweredLatency;
        if (superpoweredLatency != null) {
            superpoweredLatency.release();
        }
        // Cleared so that beginLatencyTest and pollTestStatus see no tester after release.
        this.superpoweredLatency = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing 0 means a STATUS start state is drawn as a success showing getLatencyValueMs.
        applyStateUi(this.testState, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends polling and the running test.
        stopTest();
    }

    /**
     * Only an IN_PROGRESS state is rolled back, to STATUS when getLatencyValueMs is positive and
     * to INIT otherwise, and the UI is redrawn. The tester is stopped in every case when it
     * exists.
     */
    public final void stopTest() {
        cancelPolling();
        if (this.testState == TestState.IN_PROGRESS) {
            TestState testState;
            if (getLatencyValueMs() <= 0) {
                testState = TestState.INIT;
            } else {
                testState = TestState.STATUS;
            }
            this.testState = testState;
            applyStateUi(this.testState, 0);
        }
        SuperpoweredLatency superpoweredLatency = this.superpoweredLatency;
        if (superpoweredLatency != null) {
            superpoweredLatency.stopLatencyTest();
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * UI phase kept in testState: INIT shows the start group, IN_PROGRESS shows the testing group
     * with progress, and STATUS shows the result or the error.
     */
    public enum TestState {
        INIT,
        IN_PROGRESS,
        STATUS
    }

}
