/*
 * Request body holding one required, non-null uid string.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

data class UidRequest(
    @ProguardKeepClassField
    val uid: String
)
