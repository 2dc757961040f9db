/*
 * Lists the three states a daily reward can be in: disabled, claimed and not claimed.
 */
package com.zenratra.battleme.v2.model.dailyreward;

public enum DailyRewardState {
    DISABLED, CLAIMED, NOT_CLAIMED
}
