/*
 * Logs the outcome of a verification-link resend request;
 * SettingsListFragment.resendVerificationLink enqueues it, and each outcome writes one fixed log
 * line.
 */
package com.zenratra.battleme.fragment.settings

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.Logger

class ResendCallback : ApiCallback<Void>() {

    override fun onSuccess(response: Void?, apiResponse: ApiResponse<Void>) {
        Logger.log("Resend success")
    }

    override fun onError(errorResponse: ErrorResponse?, e: Throwable?) {
        Logger.log("Resend error")
    }
}
