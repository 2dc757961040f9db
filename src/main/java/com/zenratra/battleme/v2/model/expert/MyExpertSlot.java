/*
 * Holds the current user's expert slot: a ticket state and the milliseconds left. The state is
 * stored as its raw name under the JSON key "ticketState" and is turned back into a TicketState
 * when read.
 */
package com.zenratra.battleme.v2.model.expert;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class MyExpertSlot {

    public enum TicketState {
        FARMING, OWNING, UNKNOWN
    }

    @SerializedName("ticketState")
    private String _ticketState;
    private long timeLeftMs;

    /**
     * Exact, case-sensitive name match. A null or unmatched value gives UNKNOWN, so a slot that
     * was never set reads as UNKNOWN.
     */
    public final TicketState getTicketState() {
        TicketState state = null;
        for (TicketState s: TicketState.values()) {
            if (Objects.equals(s.name(), this._ticketState)) {
                state =  s;
                break;
            }
        }
        if (state == null) state = TicketState.UNKNOWN;
        return state;
    }

    public final void setTicketState(TicketState value) {
        // Stores the constant's name, so getTicketState returns the same constant; a null value
        // throws NullPointerException.
        this._ticketState = value.name();
    }

    public final long getTimeLeftMs() {
        return timeLeftMs;
    }

    public final void setTimeLeftMs(long value) {
        this.timeLeftMs = value;
    }
}
