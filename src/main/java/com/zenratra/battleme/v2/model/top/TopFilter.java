/*
 * Period filters for top lists, each pairing a title id with the int exposed as apiId. Companion
 * maps a constant name or an apiId back to a constant, and both lookups return null rather than a
 * default when nothing matches.
 */
package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum TopFilter {

    /**
     * The apiId values are not contiguous: no constant uses 1.
     */
    ALL(R.string.top_filter_all, 0),
    WEEK(R.string.top_filter_week, 2),
    MONTH(R.string.top_filter_month, 3),
    YEAR(R.string.top_filter_year, 4);

    public static final Companion Companion = new Companion(null);

    public static TopFilter getSafeById(int i) {
        return Companion.getSafeById(i);
    }
    private final int titleRes;
    private final int apiId;

    TopFilter(int titleRes, int apiId) {
        this.titleRes = titleRes;
        this.apiId = apiId;
    }

    public final int getApiId() {
        return this.apiId;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The marker is ignored; the enum's static field builds the single shared instance by
         * passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Exact, case-sensitive match on the constant name: "WEEK" gives WEEK, but "week" or null
         * give null.
         */
        public final TopFilter getSafe(String str) {
            for (TopFilter it : TopFilter.values()) {
                if (Intrinsics.areEqual(str, it.name())) {
                    return it;
                }
            }
            return null;
        }

        /**
         * Linear scan over values() comparing apiId: 3 gives MONTH, while 1 or 5 give null, so
         * callers must handle null.
         */
        public final TopFilter getSafeById(int i) {
            for (TopFilter it : TopFilter.values()) {
                if (it.getApiId() == i) {
                    return it;
                }
            }
            return null;
        }
    }
}
