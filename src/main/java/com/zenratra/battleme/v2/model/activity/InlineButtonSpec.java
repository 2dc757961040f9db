/*
 * ButtonSpec holding a button resource id, an icon resource id and an optional click callback that
 * receives the CallbacksSpec and the item of type T; all three are fixed at construction.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InlineButtonSpec<T> extends ButtonSpec<T> {

    private final int buttonResId;
    private final int iconResId;
    private final Function2<CallbacksSpec, T, Unit> onClick;

    public InlineButtonSpec(int buttonResId, int iconResId, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        super(null);
        this.buttonResId = buttonResId;
        this.iconResId = iconResId;
        // The unchecked cast narrows the wildcard-typed callback so getOnClick can return it typed
        // exactly for CallbacksSpec and T; nothing is checked at runtime.
        this.onClick = (Function2<CallbacksSpec, T, Unit>) onClick;
    }

    public final int getButtonResId() {
        return this.buttonResId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnClick() {
        return this.onClick;
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public InlineButtonSpec(int buttonResId, int iconResId, Function2 onClick, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 is the third parameter: mask 4 drops onClick to null, while mask 0 keeps the
        // callback that was passed.
        this(buttonResId, iconResId, (defaultsMask & 4) != 0 ? null : onClick);
    }
}
