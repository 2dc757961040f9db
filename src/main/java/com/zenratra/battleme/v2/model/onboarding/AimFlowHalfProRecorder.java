/*
 * Defines three string keys for flow selection as annotation constants and again on a nested
 * Companion, whose single INSTANCE is also exposed through the annotation's Companion field.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AimFlowHalfProRecorder {

    String UNKNOWN = "";
    String BEATLIST_TIP = "beatlist_tip";
    String EASYMIX_BEATLIST_TIP = "easymix_beatlist_tip";

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = AimFlowHalfProRecorder.Companion.INSTANCE;

    final class Companion {

        public static final String UNKNOWN = "";
        public static final String BEATLIST_TIP = "beatlist_tip";
        public static final String EASYMIX_BEATLIST_TIP = "easymix_beatlist_tip";
        /**
         * Created eagerly when Companion loads; the private constructor prevents any other
         * instance.
         */
        public static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
