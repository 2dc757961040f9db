/*
 * Returns at once for a finished task; otherwise it suspends until a completion listener resumes
 * the coroutine. Either path checks the exception before the cancelled flag.
 */
package unnamed

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Waits for a Play services Task (a Firestore read or write): its result, or its exception thrown
 * (kotlinx-coroutines-play-services' Task.await, which the build leaves out).
 */
suspend fun <T> Task<T>.await(): T {
    if (isComplete) {
        exception?.let { throw it }
        if (isCanceled) throw java.util.concurrent.CancellationException("Task $this was cancelled")
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
    // Cancelling the coroutine does not cancel the task; the listener's later resume is then
    // ignored.
    return suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { task ->
            val error = task.exception
            when {
                error != null -> continuation.resumeWithException(error)
                // A cancelled task cancels the waiting coroutine, which then gets a
                // CancellationException.
                task.isCanceled -> continuation.cancel()
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    continuation.resume(task.result as T)
                }
            }
        }
    }
}
