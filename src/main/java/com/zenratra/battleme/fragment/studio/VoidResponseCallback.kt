/*
 * ApiCallback for calls with a Void body that ignores both success and error; the class is open,
 * so subclasses may override either handler.
 */
package com.zenratra.battleme.fragment.studio

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import unnamed.ApiCallback
import unnamed.ApiResponse

open class VoidResponseCallback : ApiCallback<Void>() {
    override fun onError(response: ErrorResponse?, t: Throwable?) {
        // do nothing
    }

    override fun onSuccess(data: Void?, response: ApiResponse<Void>) {
        // do nothing
    }
}
