/*
 * Names the three ways a finished battle can end for a user.
 */
package com.zenratra.battleme.section.profile.profile.sendtohot;

/**
 * How a finished battle ended for the current user (BattleKt.getStatus).
 */
public enum BattleResult {
    WON,
    LOSE,
    DRAW
}
