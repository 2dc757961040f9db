/*
 * Track entry in a contest with a place, a score and a medal string that Gson fills from the JSON
 * key "medal". getMedalType turns that raw string into a MedalType on each call and does not cache
 * the result.
 */
package com.zenratra.battleme.v2.model.tournament;

import com.zenratra.battleme.v2.model.Track;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ContestTrack extends Track {

    private int place;
    private int score;
    @SerializedName("medal")
    private String _medal;

    /**
     * Exact, case-sensitive name match: "MEDAL" gives MEDAL, but "medal", null or any other string
     * give UNKNOWN.
     */
    public final MedalType getMedalType() {
        MedalType medalType = null;
        for (MedalType next : MedalType.values()) {
            if (Intrinsics.areEqual(next.name(), _medal)) {
                medalType = next;
                break;
            }
        }
        return medalType != null ? medalType : MedalType.UNKNOWN;
    }

    public final int getPlace() {
        return this.place;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setPlace(int place) {
        this.place = place;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public enum MedalType {
        MEDAL,
        WAIT,
        PLACE,
        UNKNOWN
    }
}
