/*
 * Static Java entry points that pass confirm-style dialogs straight on to DialogHelper.
 */
package unnamed

import android.content.Context

/** Another name of the app's dialogs: hands on to [DialogHelper]. */
object DialogUtils {

    @JvmStatic
    fun showConfirmDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        DialogHelper.showConfirmDialog(context, message, positive, negative, callback)

    /**
     * Makes the same showConfirmDialog call as showConfirmDialog; only the name differs.
     */
    @JvmStatic
    fun showRetryDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        DialogHelper.showConfirmDialog(context, message, positive, negative, callback)
}
