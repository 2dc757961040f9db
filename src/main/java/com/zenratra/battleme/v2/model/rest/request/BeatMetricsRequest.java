/*
 * Request body carrying one of three beat states, stored as the enum constant's name, so PLAY is
 * sent as the string "PLAY".
 */
package com.zenratra.battleme.v2.model.rest.request;

import com.zenratra.battleme.annotation.ProguardKeepClassField;

public final class BeatMetricsRequest {

    @ProguardKeepClassField
    private final String name;

    public BeatMetricsRequest(State state) {
        name = state.name();
    }

    public final String getName() {
        return name;
    }

    public enum State {
        PLAY,
        MIC,
        MIXED
    }
}
