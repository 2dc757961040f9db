/*
 * Adapts an ApiCallback for a favorite-beats request to the page Callback. Success passes the
 * result list, null when the body is null, along with the stored refresh flag. Errors pass
 * straight through, and onFinished forwards to onLoadFinished whatever its result flag.
 */
package com.zenratra.battleme.section.studio.beat

import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetBeatsResponse

import retrofit.RetrofitError
import retrofit.client.Response

import unnamed.ApiCallback

class FavoriteBeatsCallback(private val callback: BeatsPageFragment.Callback, private val refresh: Boolean) : ApiCallback<GetBeatsResponse<Beat>?>() {
    override fun onSuccess(getBeatsResponse: GetBeatsResponse<Beat>?, response: Response) {
        callback.onBeatsLoaded(getBeatsResponse?.result, refresh)
    }

    override fun onError(errorResponse: ErrorResponse?, error: RetrofitError?) {
        callback.onLoadError(errorResponse, error)
    }

    override fun onFinished(result: Boolean) {
        callback.onLoadFinished()
    }
}
