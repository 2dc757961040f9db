/*
 * Wraps one boolean that Gson reads from and writes to the JSON key result.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName

data class BooleanResponse(
        @SerializedName("result")
        var isResult: Boolean
)
