/*
 * Describes an expert session by id, stage and time left. It keeps the stage as its raw string and
 * converts it to and from ExpertSessionState by enum name.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.expert.ExpertSessionState;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ExpertSessionInfo {

    private int id;

    @SerializedName("stage")
    private String _stage;

    private long timeLeftMs;

    public final int getId() {
        return this.id;
    }

    // Unrecognised stage names map to UNKNOWN
    public final ExpertSessionState getSessionState() {
        ExpertSessionState state;
        ExpertSessionState[] values = ExpertSessionState.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                state = null;
                break;
            }
            state = values[i];
            // Name match is exact and case-sensitive and goes through the null-safe
            // Intrinsics.areEqual, so a null stage or a name in different case falls through to
            // UNKNOWN.
            if (Intrinsics.areEqual(state.name(), this._stage)) {
                break;
            }
            i++;
        }
        return state == null ? ExpertSessionState.UNKNOWN : state;
    }

    public final long getTimeLeftMs() {
        return this.timeLeftMs;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setSessionState(ExpertSessionState value) {
        this._stage = value.name();
    }

    public final void setTimeLeftMs(long timeLeftMs) {
        this.timeLeftMs = timeLeftMs;
    }
}
