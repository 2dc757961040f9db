package com.zenratra.battleme.v2.model.rest.response

/** The places of the app that show a red dot (something new there). */
data class RedDotConfigResponse(
    val keys: List<String>?
)
