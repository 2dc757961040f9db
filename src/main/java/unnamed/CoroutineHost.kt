/*
 * Gives a lifecycle owner helpers to start coroutines and collect flows. Every launch passes the
 * host's coroutineExceptionHandler, so an uncaught failure reaches it instead of the default
 * handler. The default coroutineScope casts this to LifecycleOwner, so an implementer that is not
 * one throws ClassCastException on first use. Work in lifecycleScope is cancelled when the owner
 * is destroyed.
 */
package unnamed

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A lifecycle owner (a fragment) that runs coroutines in its lifecycle scope; their uncaught
 * errors go to [coroutineExceptionHandler].
 */
interface CoroutineHost {

    val coroutineExceptionHandler: CoroutineExceptionHandler

    val coroutineScope: LifecycleCoroutineScope
        get() = (this as LifecycleOwner).lifecycleScope

    /**
     * Launches in whatever scope is the receiver, not necessarily coroutineScope, so the job lives
     * only as long as that scope.
     */
    fun CoroutineScope.launch(onNext: suspend () -> Unit): Job = launch(coroutineExceptionHandler) { onNext() }

    /** Collects the flow in [coroutineScope]. */
    fun <T> Flow<T>.observeFlow(onNext: suspend (T) -> Unit): Job =
        coroutineScope.launch(coroutineExceptionHandler) { collect { onNext(it) } }

    /** Runs [block] in [coroutineScope]; a failure goes to [coroutineExceptionHandler]. */
    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job =
        coroutineScope.launch(coroutineExceptionHandler) { block() }

    /** Another name of [observeFlow]. */
    fun <T> Flow<T>.collectFlow(onNext: suspend (T) -> Unit): Job = observeFlow(onNext)

    /** Runs a request in the owner's lifecycle scope; a failure goes to [coroutineExceptionHandler]. */
    fun launchRequest(owner: LifecycleOwner, request: suspend CoroutineScope.() -> Unit): Job =
        owner.lifecycleScope.launch(coroutineExceptionHandler) { request() }
}
