/*
 * Wraps a Beat as a TopItem whose id is read straight from the beat's own getId.
 */
package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.v2.model.Beat;

public final class TopBeat extends TopItem<Beat> {

    public TopBeat(Beat beat) {
        super(beat);
    }

    @Override
    public int getId() {
        return getItem().getId();
    }

}
