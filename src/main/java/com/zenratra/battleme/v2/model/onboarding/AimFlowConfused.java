/*
 * Declares a compile-time marker whose three string constants name flow choices. The same values
 * are mirrored on a nested single-instance Companion, and both copies must be changed together
 * because nothing links them.
 */
package com.zenratra.battleme.v2.model.onboarding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention drops the marker after compilation, so it cannot be read at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AimFlowConfused {

    String UNKNOWN = "";
    String UPLOAD_TRACK = "upload_track";
    String EASYMIX = "easymix";

    // Qualified so that the nested class's instance is read, not this field
    Companion Companion = AimFlowConfused.Companion.INSTANCE;

    final class Companion {

        public static final String UNKNOWN = "";
        public static final String UPLOAD_TRACK = "upload_track";
        public static final String EASYMIX = "easymix";
        public static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
