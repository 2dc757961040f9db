package com.zenratra.battleme.v2.model.activity;

import unnamed.Jj;

/**
 * Base for right-side specs that render as buttons.
 */
public abstract class ButtonSpec<T> implements RightSpec<T> {
    private ButtonSpec() {
    }

    public ButtonSpec(Jj marker) {
        this();
    }
}
