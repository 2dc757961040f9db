/*
 * Request body with a crew name and an optional description that defaults to null.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

data class CreateCrewRequest(
    @ProguardKeepClassField
    val name: String,
    @ProguardKeepClassField
    val description: String? = null
)
