/*
 * Turns a beat's label color, stored without a leading '#', into an Android color int, or 0 when
 * it is missing or cannot be parsed.
 */
package com.zenratra.battleme.v2.model;

import android.graphics.Color;

public final class BeatKt {
    public static final int getLabelColorInt(Beat labelColorInt) {
        String labelColor = labelColorInt.getLabelColor();
        if (labelColor != null) {
            Integer color = null;
            try {
                // For example, "FF0000" becomes "#FF0000" before Color.parseColor reads it.
                color = Color.parseColor("#" + labelColor);
            } catch (Exception e) {
                // an unparsable color falls back to 0
            }
            if (color != null) {
                return color;
            }
        }
        return 0;
    }
}
