/*
 * Gson-mapped graph data: a points list and a total, defaulting to empty and zero.
 */
package com.zenratra.battleme.v2.model.statistics

import com.google.gson.annotations.SerializedName

data class GraphDataDto(
    @SerializedName("points") val points: List<GraphPointDto>? = listOf(),
    @SerializedName("total") val total: Int = 0
)
