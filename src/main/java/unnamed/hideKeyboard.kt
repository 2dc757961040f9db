package unnamed

import android.view.View

/** Hides the soft keyboard shown for this view's window. */
fun View.hideKeyboard() = AndroidUtils.hideKeyboard(this)
