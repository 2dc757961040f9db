/*
 * Shows a full-screen countdown dialog that the user cannot cancel; when the count runs out it
 * reports completion through a ResultReceiver and dismisses itself. Launcher.show packs the
 * settings into the fragment arguments, and lazy delegates read them back on first use. onResume
 * starts a java.util.Timer whose task runs on the timer thread, decrements the shared
 * currentProgress, and posts UI updates and the finish step to a main-thread Handler, so all view
 * work happens on the UI thread. onPause and onDestroyView stop the timer and drop pending posts;
 * pausing also dismisses the dialog without reporting completion.
 */
package com.zenratra.battleme.v2.ui.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Logger;
import kotlin.Unit;

public final class ProgressCircleDialogFragment extends DialogFragment {

    /**
     * Receives code 1 when the countdown ends; read from the arguments in onCreate and set to null
     * in onPause so an interrupted countdown does not report completion.
     */
    public ResultReceiver actionOnFinish;

    /**
     * Count that the next tick will display; startTimer resets it to the maximum, each tick
     * decrements it on the timer thread, and the finish step fires once it drops below zero.
     */
    public int currentProgress;

    public Timer progressTimer;
    public TimerTask progressTask;

    /**
     * Maps layout ids to looked-up views so repeated findCachedView calls skip findViewById;
     * cleared in onDestroyView because the entries belong to the old view hierarchy.
     */
    public HashMap viewCache;
    /**
     * Each delegate reads one argument the first time its getter runs and keeps that value; a
     * missing Bundle or key yields 0 for numbers and null for strings.
     */
    public final Lazy maxProgressSec$delegate;
    public final Lazy minProgressSec$delegate;
    public final Lazy stepProgressMs$delegate;
    public final Lazy lastWord$delegate;
    public final Lazy bottomText$delegate;
    public final Lazy bottomIcon$delegate;
    /**
     * One Handler on the main Looper for the fragment's lifetime, so
     * removeCallbacksAndMessages(null) can drop every update and finish step this fragment has
     * queued.
     */
    public final Lazy mainHandler$delegate;

    public static final Launcher Companion = new Launcher(null);

    public ProgressCircleDialogFragment() {
        maxProgressSec$delegate = LazyKt.lazy(() -> {
            Bundle arguments = getArguments();
            return arguments != null ? arguments.getInt("ARG_MAX_PROGRESS_SEC") : 0;
        });
        minProgressSec$delegate = LazyKt.lazy(() -> {
            Bundle arguments = getArguments();
            return arguments != null ? arguments.getInt("ARG_MIN_PROGRESS_SEC") : 0;
        });
        stepProgressMs$delegate = LazyKt.lazy(() -> {
            Bundle arguments = getArguments();
            return arguments != null ? arguments.getInt("ARG_STEP_PROGRESS_MS") : 0;
        });
        lastWord$delegate = LazyKt.lazy(() -> {
            Bundle arguments = getArguments();
            return arguments != null ? arguments.getString("ARG_LAST_WORD") : null;
        });
        bottomText$delegate = LazyKt.lazy(() -> {
            Bundle arguments = getArguments();
            return arguments != null ? arguments.getString("ARG_BOTTOM_TEXT") : null;
        });
        bottomIcon$delegate = LazyKt.lazy(() -> {
            Bundle arguments = getArguments();
            return arguments != null ? arguments.getInt("ARG_BOTTOM_ICON", 0) : 0;
        });
        mainHandler$delegate = LazyKt.lazy(MainThreadHandler.INSTANCE);
    }

    public void clearViewCache() {
        HashMap viewCacheLocal = viewCache;
        if (viewCacheLocal != null) {
            viewCacheLocal.clear();
        }
    }

    /**
     * Looks up the view with the given id under the fragment's root view and caches it; returns
     * null while getView() is null, that is, before the view is created or after it is destroyed.
     * An id that is not found is stored as null and searched again on the next call.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View v = (View) viewCache.get(resId);
        if (v == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            v = rootView.findViewById(resId);
            viewCache.put(resId, v);
        }
        return v;
    }

    public final int getMaxProgressSec() {
        Lazy lazy = maxProgressSec$delegate;
        return ((Number) lazy.getValue()).intValue();
    }

    public final int getMinProgressSec() {
        Lazy lazy = minProgressSec$delegate;
        return ((Number) lazy.getValue()).intValue();
    }

    public final int getStepProgressMs() {
        Lazy lazy = stepProgressMs$delegate;
        return ((Number) lazy.getValue()).intValue();
    }

    public final String getLastWord() {
        Lazy lazy = lastWord$delegate;
        return (String) lazy.getValue();
    }

    public final String getBottomText() {
        Lazy lazy = bottomText$delegate;
        return (String) lazy.getValue();
    }

    public final int getBottomIcon() {
        Lazy lazy = bottomIcon$delegate;
        return ((Number) lazy.getValue()).intValue();
    }

    public final Handler getMainHandler() {
        Lazy lazy = mainHandler$delegate;
        return (Handler) lazy.getValue();
    }

    /**
     * Builds the task the Timer runs every stepProgressMs. Each run posts a UI update with the
     * current count, then decrements it; once the count goes below zero it posts the finish step
     * and cancels itself. Example with max 4 and step 700: runs at 0, 700, 1400, 2100 and 2800 ms
     * post counts 4, 3, 2, 1 and 0, and the fifth run drops the count to -1 and finishes.
     */
    public final TimerTask createTickTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Skips all work, including the decrement, while the fragment is not attached to
                // an activity.
                if (ProgressCircleDialogFragment.this.isAdded()) {
                    // Captured now because the posted runnable runs later on the main thread,
                    // after this thread has already decremented the field.
                    final int progress = currentProgress;
                    getMainHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                            Logger.log("tick: " + progress);
                            ProgressCircleDialogFragment.this.updateUi(progress, getMaxProgressSec(), getMinProgressSec(), getLastWord());
                        }
                    });
                    currentProgress = currentProgress - 1;
                    if (currentProgress < 0) {
                        // Posted after the last UI update on the same Handler, so the final text
                        // is shown before the listener is told and the dialog is dismissed.
                        getMainHandler().post(new Runnable() {
                            @Override
                            public final void run() {
                                ResultReceiver it = actionOnFinish;
                                if (it != null) {
                                    it.send(1, null);
                                }
                                // dismissAllowingStateLoss avoids an exception if the activity
                                // state has already been saved.
                                ProgressCircleDialogFragment.this.dismissAllowingStateLoss();
                            }
                        });
                        // Cancels only this task; the Timer itself is stopped by onPause,
                        // onDestroyView or the next startTimer.
                        cancel();
                    }
                }
            }
        };
    }

    /**
     * Cancels any earlier timer and task before starting a fresh countdown from the maximum, so a
     * resume does not leave two timers decrementing the same counter. The first tick runs at once
     * (delay 0) and later ones every stepProgressMs at a fixed rate; stepProgressMs must be
     * positive, or scheduleAtFixedRate throws IllegalArgumentException.
     */
    public final void startTimer() {
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
        }
        TimerTask task = progressTask;
        if (task != null) {
            task.cancel();
        }
        progressTimer = new Timer();
        currentProgress = getMaxProgressSec();
        progressTask = createTickTask();
        Timer it = progressTimer;
        if (it != null) {
            it.scheduleAtFixedRate(progressTask, 0L, getStepProgressMs());
        }
    }

    /**
     * Shows one less than the tick's count, clamped at 0, on both the circle and the center text;
     * the circle's maximum is maxProgressSec - 1, so the first tick fills it. When the shown value
     * equals minProgressSec the text is lastWord, or "Go!" if that is null. Example with max 4 and
     * min 0: counts 4, 3, 2, 1, 0 show "3", "2", "1", then lastWord twice.
     */
    public final void updateUi(int currentProgress, int maxProgressSec, int minProgressSec, String lastWord) {
        if (isAdded()) {
            Logger.log("updateUi: " + currentProgress);
            int correctProgress = Math.max(currentProgress - 1, 0);
            String progressText = correctProgress == minProgressSec ? lastWord != null ? lastWord : "Go!" : String.valueOf(correctProgress);
            ProgressBar progressCircleBar = (ProgressBar) findCachedView(R.id.progressCircle);
            progressCircleBar.setMax(maxProgressSec - 1);
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                ProgressBar progressCircle = (ProgressBar) findCachedView(R.id.progressCircle);
                progressCircle.setProgress(correctProgress, true);
            } else {
                ProgressBar progressCircle2 = (ProgressBar) findCachedView(R.id.progressCircle);
                progressCircle2.setProgress(correctProgress);
            }
            TextView tvProgressTextCenter = (TextView) findCachedView(R.id.tvProgressTextCenter);
            tvProgressTextCenter.setText(progressText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL with the full-screen theme applied;
        // setCancelable(false) keeps back presses and outside taps from closing the countdown.
        setStyle(0, R.style.FullScreenDialog);
        setCancelable(false);
        Bundle it = getArguments();
        this.actionOnFinish = it != null ? (ResultReceiver) it.getParcelable("ARG_ACTION_ON_FINISH") : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Removes the title bar (Window.FEATURE_NO_TITLE), makes the window background
            // transparent and stretches the window to match the parent in both directions;
            // requestFeature has to run before the dialog content is added.
            window.requestFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.view_progress_circle, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and discards queued posts before the views go away, so no pending
        // update touches destroyed views; the view cache is cleared for the same reason.
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
        }
        TimerTask timerTask = progressTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        progressTimer = null;
        progressTask = null;
        getMainHandler().removeCallbacksAndMessages(null);
        clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the countdown: the timer is stopped, the listener dropped and
        // pending posts removed before the dialog is dismissed.
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
        }
        actionOnFinish = null;
        getMainHandler().removeCallbacksAndMessages(null);
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown from the maximum each time the fragment resumes.
        startTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The description row is filled only for non-empty text; the icon goes in the top drawable
        // slot, and an icon of 0 sets no drawable.
        String bottomText = getBottomText();
        if (bottomText != null && bottomText.length() > 0) {
            TextView tvDescription = (TextView) findCachedView(R.id.tvDescription);
            tvDescription.setVisibility(View.VISIBLE);
            TextView tvDescription2 = (TextView) findCachedView(R.id.tvDescription);
            tvDescription2.setText(getBottomText());
            ((TextView) findCachedView(R.id.tvDescription)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, getBottomIcon(), 0, 0);
        }
    }

    /**
     * Receives result code 1 when the countdown has finished.
     */
    public abstract static class OnProgressFinishedListener extends ResultReceiver {
        /**
         * A null Handler makes ResultReceiver deliver results on the thread that calls send, which
         * is the main thread for the finish step.
         */
        public OnProgressFinishedListener() {
            super(null);
        }

        public abstract void onProgressFinished();

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Other result codes are ignored.
            if (resultCode == 1) {
                onProgressFinished();
            }
        }
    }

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Each set bit of defaultsMask replaces the matching argument with its default value.
        public static boolean showWithDefaults(Launcher launcher, FragmentManager fragmentManager, int maxProgressSec, int minProgressSec,
                int stepProgressMs, String lastWord, String bottomText, int bottomIcon, ResultReceiver actionOnFinish, int defaultsMask,
                Object marker) {
            // Example: a mask of 0x0A replaces maxProgressSec with 4 and stepProgressMs with 700
            // and keeps the rest; bit 1, which would match fragmentManager, is not checked.
            return launcher.show(fragmentManager, (defaultsMask & 2) != 0 ? 4 : maxProgressSec, (defaultsMask & 4) != 0 ? 0 : minProgressSec,
                    (defaultsMask & 8) != 0 ? 700 : stepProgressMs, (defaultsMask & 0x10) != 0 ? "Go!" : lastWord,
                    (defaultsMask & 0x20) != 0 ? null : bottomText, (defaultsMask & 0x40) == 0 ? bottomIcon : 0,
                    (defaultsMask & 0x80) == 0 ? actionOnFinish : null);
        }

        public final boolean show(FragmentManager fragmentManager, int maxProgressSec, int minProgressSec, int stepProgressMs, String lastWord, String bottomText, int bottomIcon, ResultReceiver actionOnFinish) {
            ProgressCircleDialogFragment progressCircleDialogFragment = new ProgressCircleDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ARG_MAX_PROGRESS_SEC", maxProgressSec);
            bundle.putInt("ARG_MIN_PROGRESS_SEC", minProgressSec);
            bundle.putInt("ARG_STEP_PROGRESS_MS", stepProgressMs);
            bundle.putString("ARG_LAST_WORD", lastWord);
            bundle.putString("ARG_BOTTOM_TEXT", bottomText);
            bundle.putInt("ARG_BOTTOM_ICON", bottomIcon);
            // Arguments keep the settings when the fragment is re-created, and storing the
            // ResultReceiver as a Parcelable lets the callback travel in the same Bundle.
            bundle.putParcelable("ARG_ACTION_ON_FINISH", actionOnFinish);
            Unit unit = Unit.INSTANCE;
            progressCircleDialogFragment.setArguments(bundle);
            try {
                // The class name is the fragment tag; an IllegalStateException from show becomes a
                // false result instead of propagating.
                progressCircleDialogFragment.show(fragmentManager, ProgressCircleDialogFragment.class.getName());
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }
    }

}
