package com.zenratra.battleme.v2.model.activity;

import unnamed.Jj;
import unnamed.Q80;
import unnamed.Zu;

/**
 * Single button identified by a resource id, with an optional click callback.
 */
public final class SingleButtonSpec<T> extends ButtonSpec<T> {

    private final int buttonResId;
    private final Zu<CallbacksSpec, T, Q80> onClick;

    public SingleButtonSpec(int buttonResId, Zu<? super CallbacksSpec, ? super T, Q80> onClick) {
        super(null);
        this.buttonResId = buttonResId;
        this.onClick = (Zu<CallbacksSpec, T, Q80>) onClick;
    }

    public final int getButtonResId() {
        return this.buttonResId;
    }

    public final Zu<CallbacksSpec, T, Q80> getOnClick() {
        return this.onClick;
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public SingleButtonSpec(int buttonResId, Zu onClick, int defaultsMask, Jj marker) {
        // Bit 2 is the second parameter, so a set bit makes onClick null; the button id has no
        // default.
        this(buttonResId, (defaultsMask & 2) != 0 ? null : onClick);
    }
}
