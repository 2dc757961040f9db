/*
 * Lists free-trial lengths by ISO-style name and turns strings into them through Companion,
 * falling back to OTHER when nothing matches.
 */
package com.zenratra.battleme.v2.model.shop;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum TrialPeriod {
    P3D,
    P7D,
    OTHER;
    public static final Companion Companion;

    static {
        Companion companion = new Companion(null);
        Companion = companion;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Uses the same case-insensitive scan as SubscriptionPeriod: "p7d" yields P7D, while
         * "P14D", an empty string or null find no constant and yield OTHER instead of throwing.
         */
        public final TrialPeriod fromString(String value) {
            TrialPeriod period;
            TrialPeriod[] values = TrialPeriod.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    period = values[i];
                    if (StringsKt.equals(period.name(), value, true)) {
                        break;
                    }
                    i++;
                } else {
                    period = null;
                    break;
                }
            }
            if (period != null) {
                return period;
            }
            return TrialPeriod.OTHER;
        }
    }
}
