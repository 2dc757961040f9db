/*
 * Both methods default to doing nothing, so an implementer overrides only the ones it needs.
 */
package unnamed

import android.os.Bundle

/** Follows an action a dialog starts (blocking a user...): it starts, then it ends, with or without success. */
interface DialogActionListener {
    fun onStart() {}
    fun onFinish(success: Boolean, args: Bundle?) {}
}
