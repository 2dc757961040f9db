/*
 * Abstract base for bottom specs, which subclasses build through either constructor.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BottomSpec {
    protected BottomSpec() {
    }

    public BottomSpec(DefaultConstructorMarker marker) {
        this();
    }
}
