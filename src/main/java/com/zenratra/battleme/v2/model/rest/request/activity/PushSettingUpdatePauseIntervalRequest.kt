/*
 * Request body pairing a disable flag with a pause length in minutes.
 */
package com.zenratra.battleme.v2.model.rest.request.activity

data class PushSettingUpdatePauseIntervalRequest(
    val disable: Boolean,
    val pauseMinutes: Long
)
