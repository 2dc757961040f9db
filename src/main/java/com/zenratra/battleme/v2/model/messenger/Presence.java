/*
 * Lists a messenger user's presence states, and gives each one a lowercase string form.
 */
package com.zenratra.battleme.v2.model.messenger;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public enum Presence {
    ONLINE, OFFLINE;

    @Override
    public String toString() {
        String string = super.toString();
        // A fixed English locale keeps lowercasing independent of the device locale, so ONLINE
        // always becomes "online".
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.ENGLISH");
        String lowerCase = string.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }
}
