/*
 * Every public entry point funnels into a few private shapes: show for message dialogs, input for
 * text entry, list for item pickers, warning for studio warnings and hint for once-only hints,
 * with fragment dialogs going through showFragmentDialog. Each shape first resolves a live
 * Activity by unwrapping the context and returns quietly when there is none. Button presses and
 * cancels are passed to the static helpers of ConfirmCallback and InputCallback, which receive the
 * callback even when it is null. Hint state is kept in PrefsHelper under one key per event name,
 * shared by every caller.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.dialog.Button
import java.util.Locale

/**
 * The app's dialogs, shown as AlertDialogs over the activity of the given context (nothing is
 * shown when there is none, or it is finishing). Texts and button labels are given as string
 * resources (0 = none) or as text (null = none); buttons are laid out positive, neutral, negative,
 * and the answer goes to a [ConfirmCallback] (see there), [InputCallback] or [DialogItemListener].
 * The many names are the names callers use; each hands on to one of the few shapes below.
 */
object DialogHelper {

    /**
     * Prefix of the PrefsHelper key that records a shown hint; the event name is appended, e.g. an
     * event FOO is stored as SP_KEY_HINT_SHOWN_FOO. Changing it would show every hint again.
     */
    private const val HINT_PREFS_PREFIX = "SP_KEY_HINT_SHOWN_"

    // Shapes

    private fun activityOf(context: Context?): Activity? {
        // Walks down the wrapper chain, because views and dialogs often carry a ContextWrapper
        // around the activity.
        var current = context
        while (current is ContextWrapper) {
            // A finishing or destroyed activity counts as none, since a dialog shown over it can
            // fail with a bad window token.
            if (current is Activity) return if (current.isFinishing || current.isDestroyed) null else current
            current = current.baseContext
        }
        // An application, a service or a null context: there is no window to show in, so callers
        // do nothing.
        return null
    }

    /**
     * Takes an Int string resource, any CharSequence as is with its spans, or any other object
     * through toString; 0 and null both mean no text.
     */
    private fun text(context: Context, value: Any?): CharSequence? = when (value) {
        null -> null
        is Int -> if (value == 0) null else context.getText(value)
        is CharSequence -> value
        else -> value.toString()
    }

    /**
     * Converts dp to whole pixels for the screen density, e.g. 20 dp at density 2 gives 40 px;
     * toInt truncates.
     */
    private fun px(context: Context, dp: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * A message dialog with up to three buttons. With singleButtonIsNegative, a lone button
     * answers as the negative one (a message that is only acknowledged).
     */
    private fun show(
        context: Context?,
        title: Any? = null,
        message: Any? = null,
        positive: Any? = null,
        neutral: Any? = null,
        negative: Any? = null,
        callback: ConfirmCallback? = null,
        cancelable: Boolean = true,
        view: View? = null,
        iconRes: Int = 0,
        singleButtonIsNegative: Boolean = false
    ): AlertDialog? {
        // Everything below needs a live activity. Null means no dialog was shown, and callers such
        // as warning turn that into false.
        val activity = activityOf(context) ?: return null
        val builder = AlertDialog.Builder(activity)
        // Title and message are only set when present, so a null or 0 leaves the dialog without
        // that part.
        text(activity, title)?.let { builder.setTitle(it) }
        text(activity, message)?.let { builder.setMessage(it) }
        if (iconRes != 0) builder.setIcon(iconRes)
        // A view already in another parent is detached first, since adding a view that has a
        // parent throws IllegalStateException; this lets a caller reuse a view across dialogs.
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            builder.setView(view)
        }
        val positiveText = text(activity, positive)
        val neutralText = text(activity, neutral)
        val negativeText = text(activity, negative)
        // Example: showMessageDialog with only a positive label makes one negative button that
        // calls ConfirmCallback.negative; with any second label the normal layout is used.
        if (singleButtonIsNegative && positiveText != null && neutralText == null && negativeText == null) {
            builder.setNegativeButton(positiveText) { _, _ -> ConfirmCallback.negative(callback, false) }
        } else {
            // Each button is added only when its label resolved to text, so two labels give a
            // two-button dialog.
            positiveText?.let { builder.setPositiveButton(it) { _, _ -> ConfirmCallback.positive(callback, false) } }
            neutralText?.let { builder.setNeutralButton(it) { _, _ -> ConfirmCallback.neutral(callback, false) } }
            negativeText?.let { builder.setNegativeButton(it) { _, _ -> ConfirmCallback.negative(callback, false) } }
        }
        // With cancelable false, back and outside taps do nothing, so the cancel listener only
        // runs for a cancelable dialog or an explicit cancel().
        builder.setCancelable(cancelable)
        // Cancel is reported apart from the buttons; a button press dismisses the dialog without
        // calling this listener.
        builder.setOnCancelListener { ConfirmCallback.canceled(callback) }
        // Returns the shown dialog so callers can attach their own listeners, as the button-list
        // showDialog does.
        return builder.show()
    }

    /** A text input dialog. Without allowEmpty, the positive button does nothing on blank text. */
    private fun input(
        context: Context?,
        title: Any?,
        positive: Any?,
        neutral: Any?,
        negative: Any?,
        hint: Any?,
        text: String?,
        allowEmpty: Boolean,
        callback: InputCallback?
    ) {
        // With no activity the callback is never called, neither as entered nor as canceled.
        val activity = activityOf(context) ?: return
        // A single-line plain text field; prefilled text gets the cursor at its end, so typing
        // appends.
        val editText = EditText(activity).apply {
            setSingleLine()
            inputType = InputType.TYPE_CLASS_TEXT
            text(activity, hint)?.let { this.hint = it }
            if (text != null) {
                setText(text)
                setSelection(text.length)
            }
        }
        // Example: 20 dp at density 3 is 60 px of side padding and 30 px on top, with no bottom
        // padding.
        val padding = px(activity, 20)
        val container = FrameLayout(activity).apply {
            setPadding(padding, padding / 2, padding, 0)
            addView(editText)
        }
        val builder = AlertDialog.Builder(activity).setView(container)
        text(activity, title)?.let { builder.setTitle(it) }
        // The positive button is always present, with OK as the default label. It gets a null
        // listener so that the click handler set after show() can keep the dialog open.
        builder.setPositiveButton(text(activity, positive) ?: activity.getText(android.R.string.ok), null)
        // Neutral and negative both report as canceled, as do back and an outside tap.
        text(activity, neutral)?.let { builder.setNeutralButton(it) { _, _ -> callback?.onCanceled() } }
        text(activity, negative)?.let { builder.setNegativeButton(it) { _, _ -> callback?.onCanceled() } }
        builder.setOnCancelListener { callback?.onCanceled() }
        val dialog = builder.show()
        // getButton only returns the button once the dialog is shown, so this must come after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            val value = editText.text.toString()
            // Blank means empty or only whitespace; without allowEmpty such input is ignored and
            // the dialog stays open.
            if (!allowEmpty && value.isBlank()) return@setOnClickListener
            dialog.dismiss()
            // The raw, untrimmed text is passed on after the dialog is dismissed.
            InputCallback.entered(callback, value)
        }
    }

    /**
     * Label of a list row or button: a Button item uses its title, a null title or a null item
     * gives an empty label, and anything else uses toString.
     */
    private fun label(item: Any?): CharSequence = when (item) {
        null -> ""
        is CharSequence -> item
        is Button -> item.title ?: ""
        else -> item.toString()
    }

    /**
     * A list dialog; onClick gets the picked position and item and returns whether the dialog
     * stays open. Icons (drawable resources, 0 = none) go before the labels, tinted with the
     * colour resource iconTintRes unless it is 0.
     */
    private fun <T> list(
        context: Context?,
        title: Any?,
        items: List<T>,
        icons: IntArray? = null,
        iconTintRes: Int = 0,
        onClose: (() -> Unit)? = null,
        onClick: (Int, T) -> Boolean
    ) {
        val activity = activityOf(context) ?: return
        // Labels are computed once up front, while items keeps the original objects so that clicks
        // return them by position.
        val labels = items.map { label(it) }
        val adapter = object : ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1, labels) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // simple_list_item_1 is a single TextView, so the row can be cast directly.
                val row = super.getView(position, convertView, parent) as TextView
                val icon = icons?.getOrNull(position) ?: 0
                // Drawables are reset on every bind, so a recycled row never keeps another
                // position's icon.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                // Padding is 16 dp between icon and label; both the padding and the tint are
                // skipped for rows without an icon.
                if (icon != 0) {
                    row.compoundDrawablePadding = px(activity, 16)
                    if (iconTintRes != 0) {
                        TextViewCompat.setCompoundDrawableTintList(
                            row, ColorStateList.valueOf(ContextCompat.getColor(activity, iconTintRes))
                        )
                    }
                }
                return row
            }
        }
        // The dialog's whole content is this ListView; the builder gets no buttons.
        val listView = ListView(activity).apply { this.adapter = adapter }
        val builder = AlertDialog.Builder(activity).setView(listView)
        text(activity, title)?.let { builder.setTitle(it) }
        // create() instead of show() lets the dismiss listener be set before the dialog appears.
        val dialog = builder.create()
        // onClose runs on any dismissal: after a click that closes the dialog, on back or on an
        // outside tap.
        dialog.setOnDismissListener { onClose?.invoke() }
        // Example: onClick returns true to keep the dialog open for another pick, and false to
        // dismiss it.
        listView.setOnItemClickListener { _, _, position, _ ->
            if (!onClick(position, items[position])) dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Adapts a DialogItemListener: with a null listener, or when onItemClick returns false, a
     * click closes the dialog.
     */
    private fun <T> list(context: Context?, title: Any?, items: List<T>, listener: DialogItemListener<T>?) =
        list(context, title, items, onClose = { listener?.onClose() }) { position, item ->
            listener?.onItemClick(position, item) ?: false
        }

    /** One of the studio warnings; returns whether it is shown. */
    private fun warning(context: Context?, type: Enum<*>?, cancelable: Boolean, callback: ConfirmCallback?): Boolean {
        // WarningDialogType.of maps the enum to a warning; an unknown or null type shows nothing
        // and returns false.
        val warning = WarningDialogType.of(type) ?: return false
        // Warnings have no title; the result is also false when no activity is available.
        return show(
            context, message = warning.messageRes, positive = warning.positiveRes, negative = warning.negativeRes,
            callback = callback, cancelable = cancelable
        ) != null
    }

    /**
     * The hint of an event, once: its text is the string resource hint_<event name>; an event
     * without one shows nothing. Returns whether it is shown.
     */
    private fun hint(context: Context?, event: Enum<*>?, callback: ConfirmCallback?): Boolean {
        // Without an activity nothing is marked, so the hint is offered again next time.
        val activity = activityOf(context) ?: return false
        event ?: return false
        // Example: an event FOO_BAR looks up the string hint_foo_bar in the app's package;
        // getIdentifier returns 0 when no such string exists.
        val name = "hint_" + event.name.lowercase(Locale.US)
        val textRes = activity.resources.getIdentifier(name, "string", activity.packageName)
        val prefs = PrefsHelper.getInstance()
        // The key uses the event's name as written, not lowercased, so renaming an enum constant
        // resets its hint.
        val key = HINT_PREFS_PREFIX + event.name
        if (textRes == 0 || prefs.getBoolean(key, false)) return false
        // The flag is written before showing, so the hint counts as shown even if the user never
        // taps OK.
        prefs.putBoolean(key, true)
        return show(activity, message = textRes, positive = android.R.string.ok, callback = callback) != null
    }

    private fun showFragmentDialog(fragmentManager: FragmentManager?, dialog: DialogFragment?) {
        // isStateSaved stops a show after onSaveInstanceState, when the fragment transaction would
        // throw IllegalStateException; the dialog is then simply not shown.
        if (fragmentManager == null || dialog == null || fragmentManager.isStateSaved) return
        // The class's simple name is the fragment tag, so two dialogs of one class share a tag.
        dialog.show(fragmentManager, dialog.javaClass.simpleName)
    }

    // Confirmations: (message, positive[, neutral], negative, callback)

    @JvmStatic
    fun showConfirmDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) {
        // Single-button confirm, cancelable by default; the one button answers as positive.
        show(context, message = message, positive = positive, callback = callback)
    }

    @JvmStatic
    fun showConfirmDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?, cancelable: Boolean) {
        show(context, message = message, positive = positive, callback = callback, cancelable = cancelable)
    }

    @JvmStatic
    fun showConfirmDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) {
        show(context, message = message, positive = positive, negative = negative, callback = callback)
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?
    ) {
        show(context, message = message, positive = positive, neutral = neutral, negative = negative, callback = callback)
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?,
        cancelable: Boolean
    ) {
        // In this positional call the null fills the title.
        show(context, null, message, positive, neutral, negative, callback, cancelable)
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) {
        show(context, title, message, positive, neutral, negative, callback)
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?, cancelable: Boolean
    ) {
        show(context, title, message, positive, neutral, negative, callback, cancelable)
    }

    /** A studio warning; returns whether it is shown. */
    @JvmStatic
    fun showConfirmDialog(context: Context?, type: Enum<*>?, cancelable: Boolean = true, callback: ConfirmCallback? = null) =
        warning(context, type, cancelable, callback)

    /**
     * Takes resource ids or text alike, like every entry here, and shows the same two-button
     * dialog.
     */
    @JvmStatic
    fun showConfirmDialogRes(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showConfirm(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    /**
     * A studio warning under another name; returns whether it was shown.
     */
    @JvmStatic
    fun showConfirm(context: Context?, type: Enum<*>?, cancelable: Boolean, callback: ConfirmCallback?) =
        warning(context, type, cancelable, callback)

    @JvmStatic
    fun confirm(context: Context?, type: Enum<*>?, cancelable: Boolean, callback: ConfirmCallback?) =
        warning(context, type, cancelable, callback)

    @JvmStatic
    fun showWarningIfNeeded(context: Context?, type: Enum<*>?, cancelable: Boolean, callback: ConfirmCallback?) =
        warning(context, type, cancelable, callback)

    /**
     * The defaults let a Kotlin caller pass only the context and type: cancelable, with no
     * callback.
     */
    @JvmStatic
    fun showConfirmation(context: Context?, type: Enum<*>?, cancelable: Boolean = true, callback: ConfirmCallback? = null) =
        warning(context, type, cancelable, callback)

    @JvmStatic
    fun showConfirmation(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    /**
     * The argument order differs here, with the callback coming before cancelable.
     */
    @JvmStatic
    fun showConfirmation(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?, cancelable: Boolean) =
        showConfirmDialog(context, message, positive, callback, cancelable)

    @JvmStatic
    fun showAlert(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, callback)

    @JvmStatic
    fun showAlert(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    /**
     * Two buttons with a caller-chosen cancelable flag; with false, the user must press a button
     * to close the dialog.
     */
    @JvmStatic
    fun showAlertWithKeep(
        context: Context?, message: Any?, positive: Any?, negative: Any?, cancelable: Boolean, callback: ConfirmCallback?
    ) {
        show(context, message = message, positive = positive, negative = negative, callback = callback, cancelable = cancelable)
    }

    @JvmStatic
    fun showCancelableDialog(
        context: Context?, message: Any?, positive: Any?, negative: Any?, cancelable: Boolean, callback: ConfirmCallback?
    ) = showAlertWithKeep(context, message, positive, negative, cancelable, callback)

    @JvmStatic
    fun showChoiceDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showChoiceDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?
    ) = showConfirmDialog(context, message, positive, neutral, negative, callback)

    @JvmStatic
    fun showThreeButtonDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?
    ) = showConfirmDialog(context, message, positive, neutral, negative, callback)

    @JvmStatic
    fun showTwoButtonDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showYesNoDialog(context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, negative, callback)

    @JvmStatic
    fun showApplyDialog(
        context: Context?, message: Any?, positive: Any?, negative: Any?, callback: ConfirmCallback?, cancelable: Boolean
    ) = showAlertWithKeep(context, message, positive, negative, cancelable, callback)

    @JvmStatic
    fun showRichDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?,
        cancelable: Boolean
    ) = showConfirmDialog(context, message, positive, neutral, negative, callback, cancelable)

    @JvmStatic
    fun showTitledConfirmDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) = showConfirmDialog(context, title, message, positive, neutral, negative, callback)

    @JvmStatic
    fun showDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?
    ) = showConfirmDialog(context, message, positive, neutral, negative, callback)

    @JvmStatic
    fun showDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) = showConfirmDialog(context, title, message, positive, neutral, negative, callback)

    // Messages: (message, button[, callback])

    @JvmStatic
    fun showMessage(context: Context?, message: Any?, positive: Any?) = showConfirmDialog(context, message, positive, null)

    @JvmStatic
    fun showMessage(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, callback)

    /** A message that is only acknowledged: its button answers as the negative one. */
    @JvmStatic
    fun showMessageDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) {
        // Example: showMessageDialog(ctx, msg, R.string.ok, cb) shows one button that calls cb as
        // negative, while back calls it as canceled.
        show(context, message = message, positive = positive, callback = callback, singleButtonIsNegative = true)
    }

    @JvmStatic
    fun showMessageDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) {
        // Three-label form: the negative swap only happens when neutral and negative are both
        // absent.
        show(context, title, message, positive, neutral, negative, callback, singleButtonIsNegative = true)
    }

    /**
     * A one-button notice with no callback.
     */
    @JvmStatic
    fun showInfoDialog(context: Context?, message: Any?, positive: Any?) = showConfirmDialog(context, message, positive, null)

    @JvmStatic
    fun showInfoDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, callback)

    @JvmStatic
    fun showInfoDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?, cancelable: Boolean) =
        showConfirmDialog(context, message, positive, callback, cancelable)

    @JvmStatic
    fun showInfoDialog(
        context: Context?, message: Any?, positive: Any?, neutral: Any?, negative: Any?, callback: ConfirmCallback?,
        cancelable: Boolean
    ) = showConfirmDialog(context, message, positive, neutral, negative, callback, cancelable)

    @JvmStatic
    fun showInfoDialog(
        context: Context?, title: Any?, message: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) = showConfirmDialog(context, title, message, positive, neutral, negative, callback)

    @JvmStatic
    fun showInfo(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, callback)

    @JvmStatic
    fun showWarningDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, callback)

    @JvmStatic
    fun showOkDialog(context: Context?, message: Any?, positive: Any?, callback: ConfirmCallback?) =
        showConfirmDialog(context, message, positive, callback)

    /** Tells that there is no internet connection (a toast: it may come from a service). */
    @JvmStatic
    fun showNoConnection() {
        // Unlike the dialogs here, it needs no activity.
        ToastHelper.show(R.string.dialog_no_connection_body, true)
    }

    // Dialogs with a view of their own

    @JvmStatic
    fun showCustomDialog(
        context: Context?, view: View?, title: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) {
        // The custom view takes the message's place, so the message is always null here.
        show(context, title, null, positive, neutral, negative, callback, view = view)
    }

    @JvmStatic
    fun showCustomViewDialog(
        context: Context?, view: View?, title: Any?, positive: Any?, neutral: Any?, negative: Any?,
        callback: ConfirmCallback?
    ) = showCustomDialog(context, view, title, positive, neutral, negative, callback)

    /** An icon, a title, a text and the buttons; each button answers through listener.onItemClick. */
    @JvmStatic
    fun <T> showDialog(
        context: Context?, iconRes: Int, title: CharSequence?, message: CharSequence?, buttons: List<T>?,
        listener: DialogItemListener<T>?
    ) {
        // At most three entries are used, in the order positive, neutral, negative; any further
        // entries are dropped.
        val items = buttons.orEmpty().take(3)
        // Only the labels go in here; the ConfirmCallback is null, and the per-button listeners
        // below replace the builder's.
        val dialog = show(
            context, title, message, items.getOrNull(0)?.let { label(it) }, items.getOrNull(1)?.let { label(it) },
            items.getOrNull(2)?.let { label(it) }, iconRes = iconRes
        ) ?: return
        // onClose runs on every dismissal, back and outside taps included.
        dialog.setOnDismissListener { listener?.onClose() }
        // ids[index] pairs each entry with the button its label went to, e.g. the second entry
        // with the neutral button.
        val ids = intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)
        items.forEachIndexed { index, item ->
            dialog.getButton(ids[index])?.setOnClickListener {
                // Replacing the click listener stops the automatic dismiss. The dialog closes
                // unless onItemClick returns true, and a null listener always closes it.
                if (listener?.onItemClick(index, item) != true) dialog.dismiss()
            }
        }
    }

    // Text input: (title, positive[, neutral], negative, [hint,] text, [allowEmpty,] callback)

    @JvmStatic
    fun showInputDialog(
        context: Context?, title: Any?, positive: Any?, negative: Any?, text: String?, callback: InputCallback?
    ) = input(context, title, positive, null, negative, null, text, false, callback)

    /**
     * The same dialog, with the blank rule chosen by allowEmpty and with no hint and no neutral
     * button.
     */
    @JvmStatic
    fun showInputDialog(
        context: Context?, title: Any?, positive: Any?, negative: Any?, text: String?, allowEmpty: Boolean,
        callback: InputCallback?
    ) = input(context, title, positive, null, negative, null, text, allowEmpty, callback)

    /**
     * Full form, with a neutral button that reports as canceled and a hint shown while the field
     * is empty.
     */
    @JvmStatic
    fun showInputDialog(
        context: Context?, title: Any?, positive: Any?, neutral: Any?, negative: Any?, hint: Any?, text: String?,
        allowEmpty: Boolean, callback: InputCallback?
    ) = input(context, title, positive, neutral, negative, hint, text, allowEmpty, callback)

    // Lists

    @JvmStatic
    fun <T> showListDialog(context: Context?, title: Any?, items: Array<T>?, listener: DialogItemListener<T>?) =
        list(context, title, items?.asList().orEmpty(), listener)

    /**
     * A null list still shows a dialog, an empty one, rather than nothing.
     */
    @JvmStatic
    fun <T> showListDialog(context: Context?, title: Any?, items: List<T>?, listener: DialogItemListener<T>?) =
        list(context, title, items.orEmpty(), listener)

    /**
     * Icon form: the callback is told of the pick and the dialog then always closes, since the
     * lambda returns false; there is no onClose here.
     */
    @JvmStatic
    fun <T> showListDialog(
        context: Context?, title: Any?, items: Array<T>?, icons: IntArray?, iconTintRes: Int, callback: ListDialogCallback<T>?
    ) = list(context, title, items?.asList().orEmpty(), icons, iconTintRes) { position, item ->
        callback?.onItemClick(position, item)
        false
    }

    @JvmStatic
    fun <T> showItemsDialog(context: Context?, title: Any?, items: Array<T>?, listener: DialogItemListener<T>?) =
        showListDialog(context, title, items, listener)

    @JvmStatic
    fun <T> showItemsDialog(context: Context?, title: Any?, items: List<T>?, listener: DialogItemListener<T>?) =
        showListDialog(context, title, items, listener)

    // Hints

    /** The hint of an event, shown once (see [hint]). */
    @JvmStatic
    fun showHint(context: Context?, event: Enum<*>?, callback: ConfirmCallback?) = hint(context, event, callback)

    /**
     * The same once-only hint as showHint, under another name.
     */
    @JvmStatic
    fun open(context: Context?, event: Enum<*>?, callback: ConfirmCallback?) = hint(context, event, callback)

    // Dialog fragments

    @JvmStatic
    fun showDialog(fragmentManager: FragmentManager?, dialog: DialogFragment?) = showFragmentDialog(fragmentManager, dialog)

    /**
     * All three fragment entries follow showFragmentDialog's rule: with no manager, no dialog or a
     * saved state, nothing is shown.
     */
    @JvmStatic
    fun showDialogFragment(fragmentManager: FragmentManager?, dialog: DialogFragment?) =
        showFragmentDialog(fragmentManager, dialog)

    @JvmStatic
    fun showFragment(fragmentManager: FragmentManager?, dialog: DialogFragment?) = showFragmentDialog(fragmentManager, dialog)
}
