/*
 * Button spec with a positive and a negative action. Each action has a string resource id for its
 * label and a handler that receives the callbacks object and the activity DTO.
 */
package com.zenratra.battleme.v2.model.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DoubleButtonSpec<T> extends ButtonSpec<T> {

    private final int negativeResId;
    private final int positiveResId;
    private final Function2<CallbacksSpec, T, Unit> onNegative;
    private final Function2<CallbacksSpec, T, Unit> onPositive;

    /**
     * The positive id comes first, then the negative id, and the handlers follow the same order;
     * swapping arguments of the same type would still compile.
     */
    public DoubleButtonSpec(int positiveResId, int negativeResId, Function2<? super CallbacksSpec, ? super T, Unit> onPositive, Function2<? super CallbacksSpec, ? super T, Unit> onNegative) {
        super(null);
        this.positiveResId = positiveResId;
        this.negativeResId = negativeResId;
        // Both handlers are narrowed with the same unchecked cast, so the getters return handlers
        // that accept CallbacksSpec and T exactly.
        this.onPositive = (Function2<CallbacksSpec, T, Unit>) onPositive;
        this.onNegative = (Function2<CallbacksSpec, T, Unit>) onNegative;
    }

    public final int getNegativeResId() {
        return negativeResId;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnNegative() {
        return onNegative;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnPositive() {
        return onPositive;
    }

    public final int getPositiveResId() {
        return positiveResId;
    }

}
