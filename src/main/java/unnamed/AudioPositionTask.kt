/*
 * Wraps a Future so callers can check whether background work is still running, and interrupt it.
 */
package unnamed

import java.util.concurrent.Future

/**
 * Written for the recovered code, whose copy was lost: a processing job of the audio engine (a
 * denoise pass) running in the background. It is active until its work ends or it is cancelled.
 */
class AudioPositionTask(private val future: Future<*>) {

    /**
     * A cancelled future also counts as done, so after cancel this reads false.
     */
    fun isActive(): Boolean = !future.isDone

    fun cancel() {
        future.cancel(true)
    }
}
