/*
 * Builds its dialog in code: a horizontal bar on a 0..MAX scale with a percent label under it, so
 * that animated steps move in fine increments. Callers use only the companion. show finds the
 * dialog by tag or adds it, setProgress and finish reach it through the same tag, and dismiss
 * closes it without a callback. Callbacks are cleared before they are invoked. The finishing flag
 * blocks progress steps from the moment finish begins until show resets it.
 */
package com.zenratra.battleme.presentation.feature.dummy

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenratra.battleme.R

/**
 * Written for the recovered code, whose copy was lost: the progress of an upload, shown as a bar
 * that moves smoothly to each new percentage. finish runs the bar to the end and then calls the
 * finish callback; the cancel button calls the cancel callback. The callbacks live as long as the
 * lifecycle owner given to show; a dialog restored without them closes itself.
 */
class DummyAnimatedProgressDialogFragment : DialogFragment() {

    /**
     * Held only in memory, not in the saved state; onStart closes a dialog that comes back without
     * them.
     */
    private var onFinished: (() -> Unit)? = null
    private var onCancelled: (() -> Unit)? = null
    private var progressBar: ProgressBar? = null
    private var percentView: TextView? = null
    private var animator: ValueAnimator? = null
    /**
     * True from finish until show is called again; it keeps setProgress from cancelling the final
     * animation and keeps finish from starting twice.
     */
    private var finishing = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // 24 dp in pixels, e.g. 72 on a density of 3.
        val padding = (24 * resources.displayMetrics.density).toInt()
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = MAX
            // The bar's position from before a restore, on the 0..MAX scale.
            progress = savedInstanceState?.getInt(KEY_PROGRESS) ?: 0
        }
        val percent = TextView(context).apply { gravity = Gravity.END }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(percent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        progressBar = bar
        percentView = percent
        // The label matches the restored bar at once, rather than after the first step.
        showPercent(bar.progress)
        // Back and taps outside do not close it; only the cancel button, finish, dismiss or the
        // owner's destroy do.
        isCancelable = false
        return AlertDialog.Builder(context)
            .setTitle(R.string.progress_uploading_track)
            .setView(content)
            .setNegativeButton(R.string.cancel) { _, _ ->
                val cancel = onCancelled
                // Cleared before the callback runs, so that a later finish or the owner's destroy
                // cannot call either callback again.
                clearCallbacks()
                cancel?.invoke()
            }
            .create()
    }

    override fun onStart() {
        super.onStart()
        // Restored after the process was gone: nobody waits for this progress any more.
        if (onFinished == null && onCancelled == null) dismissAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bar's position on the 0..MAX scale, not the percent; onCreateDialog reads it back.
        outState.putInt(KEY_PROGRESS, progressBar?.progress ?: 0)
    }

    override fun onDestroyView() {
        // Cancelling also ends the animator, so a finish that was still animating runs its end
        // step here.
        animator?.cancel()
        animator = null
        progressBar = null
        percentView = null
        super.onDestroyView()
    }

    private fun clearCallbacks() {
        onFinished = null
        onCancelled = null
    }

    private fun showPercent(value: Int) {
        // Converts the bar's scale to percent by integer division: 370 shows 37%, and 999 shows
        // 99%.
        percentView?.text = "${value * 100 / MAX}%"
    }

    /** Moves the bar to percent; then, when end is set, calls the finish callback and closes. */
    private fun animateTo(percent: Int, end: (() -> Unit)? = null) {
        val bar = progressBar
        // Without a view there is nothing to animate, so the end step runs at once.
        if (bar == null) {
            end?.invoke()
            return
        }
        // A new step replaces the running one, and the bar goes on from wherever it stands.
        animator?.cancel()
        // The percent is clamped to 0..100 and scaled: 37 gives 370, and 150 gives 1000.
        val target = percent.coerceIn(0, 100) * MAX / 100
        animator = ValueAnimator.ofInt(bar.progress, target).apply {
            // The finishing run takes 600 ms and an ordinary step 300 ms.
            duration = if (end != null) FINISH_MS else STEP_MS
            addUpdateListener {
                val value = it.animatedValue as Int
                bar.progress = value
                showPercent(value)
            }
            // Only the finishing run reacts to its end.
            if (end != null) {
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        end()
                    }
                })
            }
            start()
        }
    }

    private fun setProgress(percent: Int) {
        // Ignored once finish has begun, so a late step cannot pull the bar back or cancel the
        // final run.
        if (!finishing) animateTo(percent)
    }

    private fun finish() {
        if (finishing) return
        finishing = true
        // Captured now; the end step clears the fields, dismisses, and calls this last.
        val done = onFinished
        animateTo(100) {
            clearCallbacks()
            dismissAllowingStateLoss()
            done?.invoke()
        }
    }

    companion object {
        private const val TAG = "DummyAnimatedProgressDialogFragment"
        private const val KEY_PROGRESS = "KEY_PROGRESS"
        private const val MAX = 1000
        private const val STEP_MS = 300L
        private const val FINISH_MS = 600L

        /**
         * The dialog is found by its tag, so every companion call reaches the one shown instance.
         */
        private fun find(fragmentManager: FragmentManager): DummyAnimatedProgressDialogFragment? =
            fragmentManager.findFragmentByTag(TAG) as? DummyAnimatedProgressDialogFragment

        /**
         * Shows the dialog (or gives the open one the new callbacks). When the owner is destroyed
         * the callbacks are dropped and the dialog closes.
         */
        fun show(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            onFinished: (() -> Unit)?,
            onCancelled: (() -> Unit)?
        ) {
            val dialog = find(fragmentManager) ?: DummyAnimatedProgressDialogFragment().also {
                // No dialog can be added once the state is saved, so nothing is shown and the
                // callbacks are dropped.
                if (fragmentManager.isStateSaved) return
                it.onFinished = onFinished
                it.onCancelled = onCancelled
                it.show(fragmentManager, TAG)
                // At once, so that a finish or a progress right after finds the dialog.
                try {
                    fragmentManager.executePendingTransactions()
                } catch (e: IllegalStateException) {
                    // Inside another transaction: the dialog is added when that one ends.
                }
            }
            // An existing dialog is reused: finishing is reset so that new progress moves it
            // again, and it takes the new callbacks.
            dialog.finishing = false
            dialog.onFinished = onFinished
            dialog.onCancelled = onCancelled
            // Each show adds an observer. On the owner's destroy the callbacks are cleared before
            // closing, so neither is called.
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    dialog.clearCallbacks()
                    if (dialog.isAdded) dialog.dismissAllowingStateLoss()
                }
            })
        }

        /** Moves the open dialog's bar to percent. */
        fun setProgress(fragmentManager: FragmentManager, percent: Int) {
            find(fragmentManager)?.setProgress(percent)
        }

        /** Runs the bar to the end, then calls the finish callback and closes. */
        fun finish(fragmentManager: FragmentManager) {
            find(fragmentManager)?.finish()
        }

        /** Closes the dialog without calling a callback. */
        fun dismiss(fragmentManager: FragmentManager) {
            find(fragmentManager)?.let {
                it.clearCallbacks()
                it.dismissAllowingStateLoss()
            }
        }
    }
}
