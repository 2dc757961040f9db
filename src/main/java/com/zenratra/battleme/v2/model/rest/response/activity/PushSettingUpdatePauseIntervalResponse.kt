/*
 * Carries the new expiresAt of a pause interval, which is 0 when built without a value.
 */
package com.zenratra.battleme.v2.model.rest.response.activity

data class PushSettingUpdatePauseIntervalResponse(
        val expiresAt: Long = 0)
