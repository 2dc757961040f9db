package com.zenratra.battleme.v2.model.activity;

import unnamed.Jj;

/**
 * Closed hierarchy of avatar kinds, built only through the marker constructor.
 */
public abstract class AvatarSpec {
    private AvatarSpec() {
    }

    public AvatarSpec(Jj marker) {
        this();
    }
}
