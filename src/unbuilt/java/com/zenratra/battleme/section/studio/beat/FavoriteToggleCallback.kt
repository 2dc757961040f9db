/*
 * Completes a favorite add or remove. Only after the server succeeds is the beat's isFavorite set
 * to the requested value and the change handed to the fragment. On error the flag stays unchanged
 * and the error is shown.
 */
package com.zenratra.battleme.section.studio.beat

import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

import retrofit.RetrofitError
import retrofit.client.Response

import unnamed.ApiCallback
import unnamed.ErrorUtil

class FavoriteToggleCallback(private val fragment: BeatsPageFragment, private val beat: Beat, private val favorite: Boolean) : ApiCallback<Void>() {
    override fun onSuccess(result: Void?, response: Response) {
        beat.isFavorite = favorite
        fragment.notifyFavoriteChanged(beat)
    }

    override fun onError(errorResponse: ErrorResponse?, error: RetrofitError?) {
        ErrorUtil.showError(errorResponse)
    }

    override fun onFinished(result: Boolean) {
    }

}
