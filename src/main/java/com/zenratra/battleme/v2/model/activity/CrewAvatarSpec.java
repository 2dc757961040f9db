/*
 * Avatar spec that shows a crew, which must be non-null.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Crew;

import kotlin.jvm.internal.Intrinsics;

public final class CrewAvatarSpec extends AvatarSpec {
    private final Crew crew;

    public CrewAvatarSpec(Crew crew) {
        // The null argument is the DefaultConstructorMarker that AvatarSpec's public constructor
        // requires.
        super(null);
        Intrinsics.checkNotNullParameter(crew, "crew");
        this.crew = crew;
    }

    public final Crew getCrew() {
        return this.crew;
    }
}
