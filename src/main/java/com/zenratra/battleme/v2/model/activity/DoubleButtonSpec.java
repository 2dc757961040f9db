package com.zenratra.battleme.v2.model.activity;

import unnamed.Q80;
import unnamed.Zu;

/**
 * Two buttons with string resource ids and a separate handler for each.
 */
public final class DoubleButtonSpec<T> extends ButtonSpec<T> {

    private final int negativeResId;
    private final int positiveResId;
    private final Zu<CallbacksSpec, T, Q80> onNegative;
    private final Zu<CallbacksSpec, T, Q80> onPositive;

    public DoubleButtonSpec(int positiveResId, int negativeResId, Zu<? super CallbacksSpec, ? super T, Q80> onPositive, Zu<? super CallbacksSpec, ? super T, Q80> onNegative) {
        super(null);
        this.positiveResId = positiveResId;
        this.negativeResId = negativeResId;
        this.onPositive = (Zu<CallbacksSpec, T, Q80>) onPositive;
        this.onNegative = (Zu<CallbacksSpec, T, Q80>) onNegative;
    }

    public final int getNegativeResId() {
        return negativeResId;
    }

    public final Zu<CallbacksSpec, T, Q80> getOnNegative() {
        return onNegative;
    }

    public final Zu<CallbacksSpec, T, Q80> getOnPositive() {
        return onPositive;
    }

    public final int getPositiveResId() {
        return positiveResId;
    }

}
