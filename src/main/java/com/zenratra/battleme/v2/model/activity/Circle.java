/*
 * Right-hand spec that shows a round image built from a user, a crew or a URL, together with an
 * optional click handler. Every field may be null. The user-only constructor is the one that wires
 * a handler, which opens that user's profile.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.User;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Circle<T extends ActivityDto> implements RightSpec<T> {

    public Circle() {
        // A mask of 15 sets bits 1, 2, 4 and 8, so all four fields fall back to null.
        this(null, null, null, null, 15, null);
    }

    private final Crew crew;
    private final Function2<CallbacksSpec, T, Unit> onClick;
    private final String url;
    private final User user;

    public Circle(User user, Crew crew, String url, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        this.user = user;
        this.crew = crew;
        this.url = url;
        this.onClick = (Function2<CallbacksSpec, T, Unit>) onClick;
    }

    // Set bits of mask mark arguments that fall back to their default value.
    public Circle(User user, Crew crew, String url, Function2 onClick, int mask, DefaultConstructorMarker marker) {
        // Bits map to parameters in order: 1 is user, 2 is crew, 4 is url and 8 is onClick. For
        // example, a mask of 6 nulls crew and url but keeps user and onClick.
        this((mask & 1) != 0 ? null : user, (mask & 2) != 0 ? null : crew, (mask & 4) != 0 ? null : url, (mask & 8) != 0 ? null : onClick);
    }

    public Circle(User user) {
        // Crew and url stay null. The click handler captures the constructor's user and passes it
        // to CallbacksSpec.openUser together with the clicked DTO.
        this(user, null, null, (callbacks, activityDto) -> {
            Intrinsics.checkNotNullParameter(callbacks, "$receiver");
            Intrinsics.checkNotNullParameter(activityDto, "activityDto");
            callbacks.openUser(activityDto, user);
            return Unit.INSTANCE;
        });
    }

    public final Crew getCrew() {
        return this.crew;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnClick() {
        return this.onClick;
    }

    public final String getUrl() {
        return this.url;
    }

    public final User getUser() {
        return this.user;
    }
}
