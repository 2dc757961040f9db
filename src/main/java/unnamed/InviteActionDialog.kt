/*
 * Holds the invite settings as plain mutable fields that the caller sets before each call. show
 * and deleteInvite both call onStart first, enqueue a request and send both outcomes into done,
 * which builds the Bundle for onResult. show always calls inviteForward with the inviteId field,
 * while deleteInvite uses the id of the Invite it is given. isOwnInvite only picks the success
 * text of a delete.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Runs an action on a battle invite from a profile list, reporting it to the result callback
 * (onStart, then onResult with "EXTRA_SUCCESS_MESSAGE" or "EXTRA_ERROR_MESSAGE"): [show] passes the
 * invite [inviteId] on to a random opponent when [isRandom] (else to a new random one as well, as
 * no opponent is chosen here), [deleteInvite] deletes one's own invite or declines one received.
 */
class InviteActionDialog(private val fragment: Fragment) {
    var isOwnInvite = false
    var inviteId = 0
    var isRandom = false
    /**
     * Optional; with none set, the requests still run and their outcome goes nowhere.
     */
    private var resultCallback: ResultCallback? = null

    fun setResultCallback(callback: ResultCallback?) {
        resultCallback = callback
    }

    fun show() {
        resultCallback?.onStart()
        WebApiManager.getApi().inviteForward(inviteId).enqueue(object : ApiCallback<Invite>() {
            override fun onSuccess(body: Invite?, response: ApiResponse<Invite>) =
                done(true, R.string.invite_forwarded_success, null)

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) =
                done(false, R.string.invite_action_error, errorResponse)
        })
    }

    fun deleteInvite(invite: Invite) {
        resultCallback?.onStart()
        WebApiManager.getApi().inviteDelete(invite.inviteId).enqueue(object : ApiCallback<Void>() {
            override fun onSuccess(body: Void?, response: ApiResponse<Void>) =
                done(true, if (isOwnInvite) R.string.invite_deleted_success else R.string.invite_declined_success, null)

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) =
                done(false, R.string.invite_action_error, errorResponse)
        })
    }

    private fun done(success: Boolean, messageRes: Int, error: ErrorResponse?) {
        // The server's userMsg wins when it is not blank; otherwise the resource text is used, so
        // an error with a blank message still shows invite_action_error.
        val message = error?.userMsg?.takeIf { it.isNotBlank() } ?: ResourceHelper.getString(messageRes)
        resultCallback?.onResult(success, Bundle().apply {
            // Exactly one of the two keys is set, so the receiver can also tell the outcome by
            // which key is present.
            putString(if (success) "EXTRA_SUCCESS_MESSAGE" else "EXTRA_ERROR_MESSAGE", message)
        })
    }
}
