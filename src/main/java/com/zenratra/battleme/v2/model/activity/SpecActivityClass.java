package com.zenratra.battleme.v2.model.activity;

import unnamed.Jj;
import unnamed.Oz;
import unnamed.Q80;
import unnamed.Zu;

/**
 * Activity class built from avatar, message, right-hand and optional bottom specs.
 */
public final class SpecActivityClass<T extends ActivityDto> extends ActivityClass<T> {

    private final BottomSpec bottomSpec;

    private final RightSpec<T> rightSpec;

    public SpecActivityClass(AvatarSpec avatarSpec, MessageSpec<T> messageSpec, RightSpec<T> rightSpec, Zu<? super CallbacksSpec, ? super T, Q80> onClick, BottomSpec bottomSpec) {
        // The superclass is given the avatar and message before the null checks below run, so a
        // null spec is passed up before it is caught here.
        super(avatarSpec, messageSpec, onClick, null);
        Oz.e(avatarSpec, "avatarSpec");
        Oz.e(messageSpec, "messageSpec");
        // rightSpec is required; NoneRight expresses an empty right-hand side.
        Oz.e(rightSpec, "rightSpec");
        this.rightSpec = rightSpec;
        this.bottomSpec = bottomSpec;
    }

    public final BottomSpec getBottomSpec() {
        return this.bottomSpec;
    }

    public final RightSpec<T> getRightSpec() {
        return this.rightSpec;
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public SpecActivityClass(AvatarSpec avatarSpec, MessageSpec messageSpec, RightSpec rightSpec, Zu onClick, BottomSpec bottomSpec, int defaultsMask, Jj marker) {
        // Bits 8 and 16 are the fourth and fifth parameters, so only onClick and bottomSpec can
        // default to null.
        this(avatarSpec, messageSpec, rightSpec, (defaultsMask & 8) != 0 ? null : onClick, (defaultsMask & 16) != 0 ? null : bottomSpec);
    }
}
