/*
 * RightSpec that pairs an icon resource id with text that may be null; both are set once in the
 * constructor and only read afterwards.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IconAndTextSpec<T> implements RightSpec<T> {

    private final int iconResId;
    private final String text;

    public IconAndTextSpec(int iconResId, String text) {
        this.iconResId = iconResId;
        this.text = text;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final String getText() {
        return this.text;
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public IconAndTextSpec(int iconResId, String text, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 is the second parameter, so mask 2 builds the spec with null text, while iconResId
        // is always passed through.
        this(iconResId, (defaultsMask & 2) != 0 ? null : text);
    }
}
