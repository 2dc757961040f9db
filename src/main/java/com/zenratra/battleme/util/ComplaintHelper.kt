package com.zenratra.battleme.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenratra.battleme.R
import com.zenratra.battleme.util.ComplaintUtil.ComplaintReason
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.request.SupportTicketRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.SupportTicketTypesResponseKt
import com.zenratra.battleme.v2.rest.WebApiManager
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.ErrorUtils
import unnamed.ToastHelper

/**
 * Reporting content (a track, a playlist, any feed item): the user picks why, and a complaint
 * support ticket about the item's uid is sent.
 */
object ComplaintHelper {

    @JvmStatic
    fun complain(context: Context?, feed: Feed) {
        context ?: return
        val reasons = ComplaintReason.values()
        val titles = reasons.map { context.getString(reasonTitle(it)) }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(R.string.complaint_title)
            .setItems(titles) { _, which -> send(feed, reasons[which]) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun reportTrack(context: Context?, track: Track) = complain(context, track)

    private fun send(feed: Feed, reason: ComplaintReason) {
        val request = SupportTicketRequest.complaint(
            SupportTicketTypesResponseKt.toSupportType(reason),
            "Content ${feed.uid} reported: ${reason.name}",
            feed.uid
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

    private fun reasonTitle(reason: ComplaintReason): Int = when (reason) {
        ComplaintReason.HARASSING -> R.string.complaint_reason_harassing
        ComplaintReason.COPYRIGHT -> R.string.complaint_reason_copyright
        ComplaintReason.PORNOGRAPHY -> R.string.complaint_reason_pornography
        ComplaintReason.RACISM -> R.string.complaint_reason_racism
        ComplaintReason.SPAM -> R.string.complaint_reason_spam
        ComplaintReason.FAKE -> R.string.complaint_reason_fake
    }
}
