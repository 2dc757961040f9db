/*
 * Battle record that also carries a mutable rank, an int that stays 0 until setRank is called.
 */
package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.v2.model.Battle;

public final class TopBattle extends Battle {

    private int rank;

    public final int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

}
