/*
 * ActivityClass built from parts: it hands the avatar spec, message spec and click callback to
 * ActivityClass and keeps a right spec and an optional bottom spec itself. The shorter
 * constructors and the mask constructor all end in the five-argument one, filling onClick and
 * bottomSpec with null where they are left out.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SpecActivityClass<T extends ActivityDto> extends ActivityClass<T> {

    private final BottomSpec bottomSpec;

    private final RightSpec<T> rightSpec;

    public SpecActivityClass(AvatarSpec avatarSpec, MessageSpec<T> messageSpec, RightSpec<T> rightSpec, Function2<? super CallbacksSpec, ? super T, Unit> onClick, BottomSpec bottomSpec) {
        super(avatarSpec, messageSpec, onClick, null);
        // avatarSpec, messageSpec and rightSpec must be non-null and throw otherwise; onClick and
        // bottomSpec may be null.
        Intrinsics.checkNotNullParameter(avatarSpec, "avatarSpec");
        Intrinsics.checkNotNullParameter(messageSpec, "messageSpec");
        Intrinsics.checkNotNullParameter(rightSpec, "rightSpec");
        this.rightSpec = rightSpec;
        this.bottomSpec = bottomSpec;
    }

    public final BottomSpec getBottomSpec() {
        return this.bottomSpec;
    }

    public final RightSpec<T> getRightSpec() {
        return this.rightSpec;
    }

    // Kotlin callers leave out onClick and bottomSpec, which then default to null.
    public SpecActivityClass(AvatarSpec avatarSpec, MessageSpec<T> messageSpec, RightSpec<T> rightSpec) {
        this(avatarSpec, messageSpec, rightSpec, null, null);
    }

    public SpecActivityClass(AvatarSpec avatarSpec, MessageSpec<T> messageSpec, RightSpec<T> rightSpec, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        this(avatarSpec, messageSpec, rightSpec, onClick, null);
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public SpecActivityClass(AvatarSpec avatarSpec, MessageSpec messageSpec, RightSpec rightSpec, Function2 onClick, BottomSpec bottomSpec, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 8 is the fourth parameter (onClick) and bit 16 the fifth (bottomSpec); mask 24 nulls
        // both, matching the three-argument constructor, and mask 8 nulls only onClick.
        this(avatarSpec, messageSpec, rightSpec, (defaultsMask & 8) != 0 ? null : onClick, (defaultsMask & 16) != 0 ? null : bottomSpec);
    }
}
