package com.zenratra.battleme.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zenratra.battleme.R
import com.zenratra.battleme.util.ComplaintUtil.ComplaintReason
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.request.SupportTicketRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.SupportTicketTypesResponseKt
import com.zenratra.battleme.v2.rest.WebApiManager
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings
import unnamed.DialogActionListener
import unnamed.ErrorUtils
import unnamed.ToastHelper

/**
 * The dialogs of another user's profile menu: blocking the user (the server's block list of the
 * signed-in user) and reporting them (a complaint support ticket with the chosen reason).
 */
object UserDialogs {

    /** Asks to confirm, then adds [user] to the block list; [listener] follows the request. */
    fun showBlockDialog(activity: Activity, user: User, listener: DialogActionListener?) {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.block_user_confirm_template, user.displayName ?: user.userName ?: ""))
            .setPositiveButton(R.string.block_user) { _, _ ->
                listener?.onStart()
                WebApiManager.getApi().addUserToBlockList(AppSettings.getUserId(), user.userId)
                    .enqueue(object : ApiCallback<Void>() {
                        override fun onSuccess(body: Void?, response: ApiResponse<Void>) {
                            ToastHelper.show(R.string.block_user_done)
                            listener?.onFinish(true, null)
                        }

                        override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                            ErrorUtils.showError(errorResponse)
                            listener?.onFinish(false, null)
                        }
                    })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Lets the user pick why they report [user], then sends the complaint. */
    fun showReportDialog(activity: Activity, user: User) {
        val reasons = ComplaintReason.values()
        val titles = reasons.map { activity.getString(reasonTitle(it)) }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.report_user_title)
            .setItems(titles) { _, which ->
                val reason = reasons[which]
                val request = SupportTicketRequest.complaint(
                    SupportTicketTypesResponseKt.toSupportType(reason),
                    "User ${user.userId} reported: ${reason.name}",
                    user.uid.orEmpty()
                )
                WebApiManager.getApi().postSupportTicket(request).enqueue(object : ApiCallback<Void>() {
                    override fun onSuccess(body: Void?, response: ApiResponse<Void>) {
                        ToastHelper.show(R.string.report_user_done)
                    }

                    override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                        ErrorUtils.showError(errorResponse)
                    }
                })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun reasonTitle(reason: ComplaintReason): Int = when (reason) {
        ComplaintReason.HARASSING -> R.string.complaint_reason_harassing
        ComplaintReason.COPYRIGHT -> R.string.complaint_reason_copyright
        ComplaintReason.PORNOGRAPHY -> R.string.complaint_reason_pornography
        ComplaintReason.RACISM -> R.string.complaint_reason_racism
        ComplaintReason.SPAM -> R.string.complaint_reason_spam
        ComplaintReason.FAKE -> R.string.complaint_reason_fake
    }
}
