/*
 * Abstract base for button-style right specs; subclasses build it through the marker constructor.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ButtonSpec<T> implements RightSpec<T> {
    private ButtonSpec() {
    }

    public ButtonSpec(DefaultConstructorMarker marker) {
        this();
    }
}
