/*
 * Gives Java callers static entry points, through JvmStatic, to the app's dialogs; every method
 * passes its arguments unchanged to a DialogHelper call and returns whatever that call returns. No
 * state is kept, so the methods can be called in any order. Several names reach the same
 * DialogHelper call, and the overload used is picked by the count and types of the arguments.
 */
package unnamed

import android.content.Context
import android.view.View

/** Another name of the app's dialogs: hands on to [DialogHelper]. */
object DialogUtil {

    @JvmStatic
    fun showConfirmDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        DialogHelper.showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showConfirmation(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?,
        cancelable: Boolean
    ) = DialogHelper.showConfirmDialog(context, message, positive, neutral, negative, callback, cancelable)

    @JvmStatic
    fun showCustomViewDialog(
        context: Context?, view: View?, title: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) = DialogHelper.showCustomDialog(context, view, title, positive, neutral, negative, callback)

    @JvmStatic
    fun showDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        DialogHelper.showConfirmDialog(context, message, positive, callback)

    /**
     * This six-argument form adds neutral and negative labels and so reaches DialogHelper's
     * matching longer overload.
     */
    @JvmStatic
    fun showDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?
    ) = DialogHelper.showConfirmDialog(context, message, positive, neutral, negative, callback)

    /**
     * Reaches the very same four-argument showConfirmDialog call as showConfirmDialog above; only
     * the name differs.
     */
    @JvmStatic
    fun showWarningDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        DialogHelper.showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showMessageDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        DialogHelper.showMessage(context, message, positive, callback)

    /**
     * Same call as showMessageDialog; message is passed on as given, whatever its type.
     */
    @JvmStatic
    fun showMessageResDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        DialogHelper.showMessage(context, message, positive, callback)

    @JvmStatic
    fun showInputDialog(
        context: Context?, title: Any?, positive: Any?, negative: Any?, text: String?, callback: InputCallback?
    ) = DialogHelper.showInputDialog(context, title, positive, negative, text, callback)

    /**
     * Unlike showInputDialog, also passes a neutral label, a hint and allowEmpty, reaching
     * DialogHelper's longer showInputDialog overload.
     */
    @JvmStatic
    fun showEditTextDialog(
        context: Context?, title: Any?, positive: Any?, neutral: Any?, negative: Any?, hint: Any?, text: String?,
        allowEmpty: Boolean, callback: InputCallback?
    ) = DialogHelper.showInputDialog(context, title, positive, neutral, negative, hint, text, allowEmpty, callback)

    @JvmStatic
    fun <T> showItemsDialog(context: Context?, title: Any?, items: Array<T>?, listener: DialogItemListener<T>?) =
        DialogHelper.showListDialog(context, title, items, listener)

    /**
     * Takes a List where showItemsDialog takes an Array; that type picks the showListDialog
     * overload.
     */
    @JvmStatic
    fun <T> showItemsResDialog(context: Context?, title: Any?, items: List<T>?, listener: DialogItemListener<T>?) =
        DialogHelper.showListDialog(context, title, items, listener)
}
