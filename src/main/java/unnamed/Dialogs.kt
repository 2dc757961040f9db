/*
 * Forwards message, confirm, list and lambda-based dialogs to DialogHelper as static calls for
 * Java, keeping no state. Most methods pass their arguments straight through, but
 * showTwoOptionsDialog and showDialogDefault put neutral before negative in the call, and
 * showDialogDefault wraps its lambdas in a ConfirmCallback. In showDialogDefault, a mask of 32
 * with cancelable false still gives a cancelable dialog, while a mask of 0 keeps false.
 */
package unnamed

import android.content.Context

/** Another name of the app's dialogs: hands on to [DialogHelper]. */
object Dialogs {

    /**
     * The two showMessage overloads go to different calls: this one to DialogHelper.showMessage,
     * the seven-argument one to showConfirmDialog.
     */
    @JvmStatic
    fun showMessage(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        DialogHelper.showMessage(context, message, positive, callback)

    @JvmStatic
    fun showMessage(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?,
        cancelable: Boolean
    ) = DialogHelper.showConfirmDialog(context, message, positive, neutral, negative, callback, cancelable)

    /**
     * Makes the same showMessage call as the four-argument showMessage.
     */
    @JvmStatic
    fun showTextMessage(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        DialogHelper.showMessage(context, message, positive, callback)

    /**
     * One of two forwarders, with showDialogDefault, that pass a title separately from the
     * message.
     */
    @JvmStatic
    fun showTitledDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?, cancelable: Boolean
    ) = DialogHelper.showConfirmDialog(context, title, message, positive, neutral, negative, callback, cancelable)

    /** (message, positive, negative, neutral): the second option is the negative button. */
    @JvmStatic
    fun showTwoOptionsDialog(
        context: Context?, message: Any?, positive: Any?, negative: Any?, neutral: Any?, callback: ConfirmCallback?
    ) = DialogHelper.showConfirmDialog(context, message, positive, neutral, negative, callback)

    /**
     * Goes to showAlertWithKeep instead of showConfirmDialog, with cancelable placed before the
     * callback in that call.
     */
    @JvmStatic
    fun showYesNoDialog(
        context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?, cancelable: Boolean
    ) = DialogHelper.showAlertWithKeep(context, message, positive, negative, cancelable, callback)

    @JvmStatic
    fun showConfirmation(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        DialogHelper.showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showConfirm(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?
    ) = DialogHelper.showConfirmDialog(context, message, positive, neutral, negative, callback)

    @JvmStatic
    fun <T> showList(context: Context?, title: Any?, items: Array<T>?, listener: DialogItemListener<T>?) =
        DialogHelper.showListDialog(context, title, items, listener)

    /**
     * Default-argument form: (title, message, positive, negative, neutral, cancelable, onPositive,
     * onNegative, onNeutral, onCancel); bit 5 of mask means cancelable takes its default, true.
     */
    @JvmStatic
    @JvmName("showDialog\$default")
    fun showDialogDefault(
        context: Context?, title: CharSequence?, message: CharSequence?, positive: CharSequence?,
        negative: CharSequence?, neutral: CharSequence?, cancelable: Boolean, onPositive: Function0<*>?,
        onNegative: Function0<*>?, onNeutral: Function0<*>?, onCancel: Function0<*>?, mask: Int, marker: Any?
    ) = DialogHelper.showConfirmDialog(
        context, title, message, positive, neutral, negative,
        object : ConfirmCallback {
            // The checked flag DialogHelper reports is dropped, since the lambdas take no
            // arguments; a null lambda makes the button do nothing here.
            override fun onPositive(checked: Boolean) {
                onPositive?.invoke()
            }

            override fun onNegative(checked: Boolean) {
                onNegative?.invoke()
            }

            override fun onNeutral(checked: Boolean) {
                onNeutral?.invoke()
            }

            // Cancelling has its own lambda, separate from the negative button.
            override fun onCanceled() {
                onCancel?.invoke()
            }
        },
        if (mask and 32 != 0) true else cancelable
    )
}
