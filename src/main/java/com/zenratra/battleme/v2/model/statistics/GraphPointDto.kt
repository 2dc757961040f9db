/*
 * A single graph point that maps the JSON "ts" key to timestamp, with an integer value.
 */
package com.zenratra.battleme.v2.model.statistics

import com.google.gson.annotations.SerializedName

data class GraphPointDto(
    @SerializedName("ts") val timestamp: Long = 0L,
    @SerializedName("value") val value: Int = 0
)
