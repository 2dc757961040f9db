/*
 * Abstract base for avatar specs; subclasses build it through the marker constructor.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AvatarSpec {
    private AvatarSpec() {
    }

    public AvatarSpec(DefaultConstructorMarker marker) {
        this();
    }
}
