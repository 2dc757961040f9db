/*
 * Converts an OngoingEvent's stored hex color strings into Android color ints. Each getter falls
 * back to its own fixed ARGB value when the string can't be parsed.
 */
package com.zenratra.battleme.v2.model.helper;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;

public final class OngoingEventKt {
    public static final int getBackgroundColorInt(OngoingEvent $this$backgroundColorInt) {
        Intrinsics.checkNotNullParameter($this$backgroundColorInt, "$this$backgroundColorInt");
        try {
            // A '#' is prepended, so the stored value is expected without one. Color.parseColor
            // throws on a malformed string, and a null value becomes "#null", which also fails;
            // either way the catch returns the fallback.
            return Color.parseColor("#" + $this$backgroundColorInt.getBackgroundColor());
        } catch (Exception e) {
            return 0xFFF5CB3E;
        }
    }

    public static final int getTextColorInt(OngoingEvent $this$textColorInt) {
        Intrinsics.checkNotNullParameter($this$textColorInt, "$this$textColorInt");
        try {
            // Uses the same scheme as the background color, with a separate fallback value.
            return Color.parseColor("#" + $this$textColorInt.getTextColor());
        } catch (Exception e) {
            return 0xFF2F2F2F;
        }
    }
}
