package com.zenratra.battleme.v2.model.activity;

import unnamed.Jj;

/**
 * Base for content shown under an activity, such as expert bars.
 */
public abstract class BottomSpec {
    protected BottomSpec() {
    }

    public BottomSpec(Jj marker) {
        this();
    }
}
