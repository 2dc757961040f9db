/*
 * Schedules a delayed action in the fragment's view-lifecycle scope.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [action] after [delayMs] on the main thread, unless the fragment's view is gone by then. */
fun Fragment.runDelayed(delayMs: Long, action: () -> Unit): Job =
    viewLifecycleOwner.lifecycleScope.launch {
        // Destroying the view cancels this delay, so action never runs.
        delay(delayMs)
        action()
    }
