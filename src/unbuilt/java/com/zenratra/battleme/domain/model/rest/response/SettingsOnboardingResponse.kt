/*
 * Holds three integer values, level1 to level3, each defaulting to zero.
 */
package com.zenratra.battleme.domain.model.rest.response

class SettingsOnboardingResponse {
    var level1: Int = 0
    var level2: Int = 0
    var level3: Int = 0
}
