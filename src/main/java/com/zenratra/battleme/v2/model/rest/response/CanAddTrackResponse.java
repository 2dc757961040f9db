/*
 * Holds a single boolean result, read through isResult and false until set.
 */
package com.zenratra.battleme.v2.model.rest.response;

public class CanAddTrackResponse {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
