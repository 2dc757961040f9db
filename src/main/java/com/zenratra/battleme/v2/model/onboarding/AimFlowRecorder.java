/*
 * Lists three flow keys on a source-only annotation and mirrors them on a nested Companion
 * singleton; editing one set without the other lets the two disagree.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AimFlowRecorder {

    String UNKNOWN = "";
    String BEATLIST = "beatlist";
    String EASYMIX_BEATLIST = "easymix_beatlist";

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = AimFlowRecorder.Companion.INSTANCE;

    final class Companion {

        public static final String UNKNOWN = "";
        public static final String BEATLIST = "beatlist";
        public static final String EASYMIX_BEATLIST = "easymix_beatlist";
        /**
         * The annotation's Companion field holds this same object.
         */
        public static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
