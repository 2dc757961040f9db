/*
 * Provides three flow keys as constants of a source-retained annotation, duplicated on a nested
 * Companion so code can reach them through either type.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation leaves no trace at runtime, and only its constant values
 * are compiled into callers.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AimFlowLearner {

    String UNKNOWN = "";
    String EASYMIX_MASTERCLASS = "easymix_masterclass";
    String MASTERCLASS = "masterclass";

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = AimFlowLearner.Companion.INSTANCE;

    final class Companion {

        public static final String UNKNOWN = "";
        public static final String EASYMIX_MASTERCLASS = "easymix_masterclass";
        public static final String MASTERCLASS = "masterclass";
        public static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
