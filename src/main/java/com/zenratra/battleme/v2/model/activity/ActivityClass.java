/*
 * Holds the three parts that every activity entry carries: an avatar spec, a message spec and a
 * click handler typed to the same DTO type T. Instances are created only through the public
 * marker-taking constructors, which forward to the private one. Once built, the three values never
 * change and are only read back through the getters.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ActivityClass<T extends ActivityDto> {

    private final AvatarSpec avatarSpec;
    private final MessageSpec<T> messageSpec;
    private final Function2<CallbacksSpec, T, Unit> onClick;

    private ActivityClass(AvatarSpec avatarSpec, MessageSpec<T> messageSpec, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        this.avatarSpec = avatarSpec;
        this.messageSpec = messageSpec;
        // The cast turns the wildcard function type into the exact stored type; callers of
        // getOnClick then get a handler that accepts CallbacksSpec and T directly.
        this.onClick = (Function2<CallbacksSpec, T, Unit>) onClick;
    }

    // Set bits of mask mark arguments that fall back to their default value.
    public ActivityClass(AvatarSpec avatarSpec, MessageSpec messageSpec, Function2 onClick, int mask, DefaultConstructorMarker marker) {
        // Only bit 4 is tested here, so avatarSpec and messageSpec are passed on as given whatever
        // the mask holds; for example, a mask of 4 stores a null onClick.
        this(avatarSpec, messageSpec, (mask & 4) != 0 ? null : onClick);
    }

    /**
     * Forwards all three arguments unchanged; the marker only makes this signature distinct from
     * the private constructor.
     */
    public ActivityClass(AvatarSpec avatarSpec, MessageSpec messageSpec, Function2 onClick, DefaultConstructorMarker marker) {
        this(avatarSpec, messageSpec, onClick);
    }

    public final AvatarSpec getAvatarSpec() {
        return avatarSpec;
    }

    public final MessageSpec<T> getMessageSpec() {
        return messageSpec;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnClick() {
        return onClick;
    }

}
