/*
 * Groups three string keys for flow selection under a source-only annotation. The same keys are
 * repeated as static finals on a nested Companion that exposes one shared INSTANCE.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AimFlowFunLover {

    String UNKNOWN = "";
    String EASYMIX_MASTERCLASS = "easymix_masterclass";
    String EASYMIX_MASTERCLASS_JUDGING = "easymix_masterclass_judging";

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = AimFlowFunLover.Companion.INSTANCE;

    /**
     * The private constructor keeps INSTANCE the only object, and its constants duplicate the
     * annotation's by value.
     */
    final class Companion {

        public static final String UNKNOWN = "";
        public static final String EASYMIX_MASTERCLASS = "easymix_masterclass";
        public static final String EASYMIX_MASTERCLASS_JUDGING = "easymix_masterclass_judging";
        public static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
