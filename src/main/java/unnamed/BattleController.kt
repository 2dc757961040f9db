/*
 * Base for starting a battle with a chosen opponent. Subclasses implement start and report through
 * started, succeeded and failed, which build the bundles the callback receives. The mode flags are
 * plain fields that the caller sets before start. showDialog offers a retry with the random
 * opponent after a start fails.
 */
package unnamed

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

/**
 * Starts a battle (or feat) from the opponent screen with the chosen opponent: a User, or
 * User(0) for a random opponent, or User(-3) for an open invite shared through social apps. The
 * course goes to the [callback]: onStart, then onEnd(success, args) with "EXTRA_FEED" (the invite
 * made), "EXTRA_ERROR_MESSAGE", and "OPPONENT_ACCEPT_INVITES" false when the opponent takes no
 * invites.
 */
abstract class BattleController(protected val fragment: Fragment) {
    /**
     * With a null callback the outcome is silently dropped.
     */
    var callback: BattleEndListener? = null
    var isFeat = false
    var isVideoMode = false
    var isDraftMode = false

    /** Starts the battle with [opponent] on the track at [trackPath] (or the draft's). */
    abstract fun start(opponent: User, inviteId: Int, trackPath: String?, draft: DraftItem?, blind: Boolean, meta: String?)

    /**
     * Tells why the battle could not start ([message]) and offers a random opponent instead
     * (same invite, same track).
     */
    fun showDialog(message: String?, draft: DraftItem?, inviteId: Int) {
        // A detached fragment has no context, so no dialog is shown.
        val context = fragment.context ?: return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.battle_random_opponent) { _, _ ->
                start(User(0), inviteId, draft?.mediaLocalPath, draft, false, null)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    protected fun started() {
        callback?.onStart()
    }

    protected fun succeeded(feed: Feed?) {
        callback?.onEnd(true, Bundle().apply { putParcelable("EXTRA_FEED", feed) })
    }

    /**
     * A null message falls back to the general error text. opponentAcceptsInvites defaults to
     * true, so only an explicit false tells the screen that the opponent refuses invites.
     */
    protected fun failed(message: String?, opponentAcceptsInvites: Boolean = true) {
        callback?.onEnd(false, Bundle().apply {
            putString("EXTRA_ERROR_MESSAGE", message ?: ResourceHelper.getString(R.string.error_general))
            putBoolean("OPPONENT_ACCEPT_INVITES", opponentAcceptsInvites)
        })
    }

    /**
     * Uses the server's user message, or the general text when the error or its message is null.
     */
    protected fun failed(error: ErrorResponse?) = failed(error?.userMsg)
}
