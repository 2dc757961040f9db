/*
 * Lists subscription billing periods by their ISO-style names and parses strings into them through
 * Companion, with OTHER as the catch-all for anything that does not match.
 */
package com.zenratra.battleme.v2.model.shop;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum SubscriptionPeriod {
    P1W,
    P1M,
    P1Y,
    OTHER;
    public static final Companion Companion;
    /** The name the paywall gives the weekly period. */
    public static final SubscriptionPeriod Weekly = P1W;

    /** The period's id, its ISO name ("P1W"), as remote parameters name it. */
    public final String getId() {
        return name();
    }

    static {
        // The single Companion instance is created once, when the enum class initialises.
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
         * Scans values() and compares each constant name ignoring case, so "p1m" returns P1M; no
         * match, null included, returns OTHER. Weekly is an alias field rather than a constant, so
         * the string "Weekly" parses to OTHER.
         */
        public final SubscriptionPeriod fromString(String value) {
            SubscriptionPeriod period;
            SubscriptionPeriod[] values = SubscriptionPeriod.values();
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
            return SubscriptionPeriod.OTHER;
        }
    }
}
