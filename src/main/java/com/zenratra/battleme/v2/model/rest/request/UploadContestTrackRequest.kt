/*
 * Request body naming one contest track by its required songUid.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

data class UploadContestTrackRequest(
    @ProguardKeepClassField
    val songUid: String
)
