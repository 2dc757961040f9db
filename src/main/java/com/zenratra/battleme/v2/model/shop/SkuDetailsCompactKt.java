/*
 * Maps a SubscriptionPeriod to the label sent with analytics: P1W gives "Weekly", P1M gives
 * "Monthly" and P1Y gives "Annual".
 */
package com.zenratra.battleme.v2.model.shop;

import kotlin.jvm.internal.Intrinsics;

public final class SkuDetailsCompactKt {
    public static final String getAnalyticsValue(SubscriptionPeriod analyticsValue) {
        String str;
        Intrinsics.checkNotNullParameter(analyticsValue, "$this$analyticsValue");
        if (analyticsValue == SubscriptionPeriod.P1W) {
            str = "Weekly";
        } else if (analyticsValue == SubscriptionPeriod.P1M) {
            str = "Monthly";
        } else {
            // Any other period, such as OTHER, falls through to "N/A", so a new constant with no
            // branch here reports as "N/A".
            str = analyticsValue != SubscriptionPeriod.P1Y ? "N/A" : "Annual";
        }
        return str;
    }

}
