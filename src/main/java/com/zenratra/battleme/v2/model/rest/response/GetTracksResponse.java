/*
 * Holds the tracks read from the result field; the setter swaps in a whole new list.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.Track;

import java.util.List;

public class GetTracksResponse {

    private List<Track> result;

    public List<Track> getResult() {
        return result;
    }

    public void setResult(List<Track> result) {
        this.result = result;
    }
}
