/*
 * Every public overload funnels into post. It turns a resource ID into text through
 * ResourceHelper, with 0 meaning none, drops null or empty text, and builds the toast inside a
 * Runnable. That Runnable runs at once on the main thread, or is queued on a main-looper Handler,
 * so callers may use any thread. The many names differ only in their default duration: the error
 * variants default to long and the rest to short.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows toasts with the application context, on the main thread (calls from other threads are
 * posted there). useLongDuration asks for the long duration; by default the toast is short.
 * Empty text shows nothing. Toaster, ToastUtil, ToastUtils and Toasts hand on to it.
 */
object ToastHelper {

    /**
     * Created once with the object and bound to the main looper, so posts from worker threads run
     * on the UI thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * A null gravity keeps the platform's default toast position; otherwise both offsets are
     * always 0.
     */
    private fun post(text: CharSequence?, useLongDuration: Boolean, gravity: Int? = null) {
        if (text.isNullOrEmpty()) return
        val show = Runnable {
            val toast = Toast.makeText(
                ResourceHelper.context, text, if (useLongDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            )
            if (gravity != null) toast.setGravity(gravity, 0, 0)
            toast.show()
        }
        // Compares loopers, not threads: a thread without a looper gets null from myLooper and so
        // posts to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else main.post(show)
    }

    /**
     * A resource ID of 0 becomes null, which post ignores, so resources are never asked for ID 0.
     */
    private fun text(resId: Int): CharSequence? = if (resId == 0) null else ResourceHelper.getText(resId)

    @JvmStatic
    @JvmOverloads
    fun show(resId: Int, useLongDuration: Boolean = false) = post(text(resId), useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun show(text: CharSequence?, useLongDuration: Boolean = false) = post(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showToast(resId: Int, useLongDuration: Boolean = false) = show(resId, useLongDuration)

    /** A short toast at the given Gravity. */
    @JvmStatic
    fun showToast(resId: Int, gravity: Int) = post(text(resId), false, gravity)

    @JvmStatic
    @JvmOverloads
    fun showToast(text: CharSequence?, useLongDuration: Boolean = false) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showToastResource(resId: Int, useLongDuration: Boolean = false) = show(resId, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showToastString(text: CharSequence?, useLongDuration: Boolean = false) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showToastText(text: CharSequence?, useLongDuration: Boolean = false) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showToastMessage(text: CharSequence?, useLongDuration: Boolean = false) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showText(text: CharSequence?, useLongDuration: Boolean = false) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showMessage(resId: Int, useLongDuration: Boolean = false) = show(resId, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showMessage(text: CharSequence?, useLongDuration: Boolean = false) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showWarning(resId: Int, useLongDuration: Boolean = false) = show(resId, useLongDuration)

    /** Errors stay long by default. */
    @JvmStatic
    @JvmOverloads
    fun showError(resId: Int, useLongDuration: Boolean = true) = show(resId, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showError(text: CharSequence?, useLongDuration: Boolean = true) = show(text, useLongDuration)

    @JvmStatic
    @JvmOverloads
    fun showErrorText(text: CharSequence?, useLongDuration: Boolean = true) = show(text, useLongDuration)

    /**
     * Resource-only and always short, with no duration parameter.
     */
    @JvmStatic
    fun showRes(resId: Int) = show(resId, false)
}
