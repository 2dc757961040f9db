package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.v2.model.Track;

/**
 * Track that also carries its position in a top chart.
 */
public final class TopPromoTrack extends Track {

    private int rank;

    public final int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

}
