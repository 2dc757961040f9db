/*
 * Carries one boolean that Gson reads from the JSON field "result".
 */
package com.zenratra.battleme.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class Feedback(
    @field:SerializedName(value = "result")
    val isResult: Boolean = false
)
