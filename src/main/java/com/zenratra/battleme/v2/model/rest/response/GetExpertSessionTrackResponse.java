/*
 * Wraps the expert session tracks that arrive under the JSON key result, returned by getTracks as
 * the same list passed in or deserialised.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.expert.ExpertSessionTrack;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetExpertSessionTrackResponse {

    @SerializedName("result")
    private final List<ExpertSessionTrack> tracks;

    public GetExpertSessionTrackResponse(List<ExpertSessionTrack> list) {
        this.tracks = list;
    }

    public final List<ExpertSessionTrack> getTracks() {
        return this.tracks;
    }
}
