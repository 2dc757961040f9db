/*
 * Exposes the integer under the JSON key result as benjis, using Gson field naming.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName

data class GetBenjisResponse(
        @SerializedName("result")
        val benjis: Int
)
