/*
 * Runs two chained scale animations on the view's ViewPropertyAnimator.
 */
package unnamed

import android.view.View

/** A short "pulse": the view grows by a fifth and shrinks back (a tap's feedback, such as a vote). */
fun View.pulse(durationMs: Long = 150L) {
    // Stops a running pulse, so a quick second tap starts from the current scale.
    animate().cancel()
    animate().scaleX(1.2f).scaleY(1.2f).setDuration(durationMs).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(durationMs).start()
    }.start()
}
