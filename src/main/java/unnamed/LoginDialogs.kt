/*
 * Shows the sign-in prompt as an AlertDialog. A null context shows nothing, the positive button
 * hands the same context to AuthHelper.openAuth, and cancel only closes the dialog.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenratra.battleme.R

/** Asks a guest to sign in: a dialog whose button opens the sign-in screen (AuthHelper). */
object LoginDialogs {
    @JvmStatic
    fun showLoginRequired(context: Context?) {
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.login_required_message)
            .setPositiveButton(R.string.login_required_action) { _, _ -> AuthHelper.openAuth(context) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun show(context: Context?) = showLoginRequired(context)
}
