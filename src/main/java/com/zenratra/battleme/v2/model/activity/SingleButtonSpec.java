/*
 * ButtonSpec with one button resource id and an optional click callback that takes the
 * CallbacksSpec and the item of type T.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SingleButtonSpec<T> extends ButtonSpec<T> {

    private final int buttonResId;
    private final Function2<CallbacksSpec, T, Unit> onClick;

    public SingleButtonSpec(int buttonResId, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        super(null);
        this.buttonResId = buttonResId;
        // The unchecked cast narrows the wildcard callback type so getOnClick returns it typed
        // exactly; no runtime check occurs.
        this.onClick = (Function2<CallbacksSpec, T, Unit>) onClick;
    }

    public final int getButtonResId() {
        return this.buttonResId;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnClick() {
        return this.onClick;
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public SingleButtonSpec(int buttonResId, Function2 onClick, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 is the second parameter, so mask 2 yields a button whose onClick is null.
        this(buttonResId, (defaultsMask & 2) != 0 ? null : onClick);
    }
}
