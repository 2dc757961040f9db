/*
 * Lists the expert session lifecycle states, with UNKNOWN as a catch-all.
 */
package com.zenratra.battleme.v2.model.expert;

public enum ExpertSessionState {
    WAITING, IN_PROGRESS, CANCELLED, FINISHED, UNKNOWN
}
