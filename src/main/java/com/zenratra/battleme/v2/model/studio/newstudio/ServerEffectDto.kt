package com.zenratra.battleme.v2.model.studio.newstudio

/** One effect of a draft saved on the server: its type and its parameter values. */
data class ServerEffectDto(
    val type: String,
    val params: Map<String, Float>?
)
