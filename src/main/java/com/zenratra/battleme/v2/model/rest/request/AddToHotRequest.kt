/*
 * Request body pairing an item uid with the boolean benji flag.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

data class AddToHotRequest(
    @ProguardKeepClassField
    val uid: String,
    @ProguardKeepClassField
    val benji: Boolean
)
