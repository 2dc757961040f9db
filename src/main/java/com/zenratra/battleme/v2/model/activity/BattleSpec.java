package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Battle;

import unnamed.Jj;
import unnamed.Oz;
import unnamed.Q80;
import unnamed.Zu;

/**
 * Right-side spec showing a battle; battle must not be null, but onClick may be.
 */
public final class BattleSpec<T> implements RightSpec<T> {

    private final Battle battle;
    private final Zu<CallbacksSpec, T, Q80> onClick;

    public BattleSpec(Battle battle, Zu<? super CallbacksSpec, ? super T, Q80> onClick) {
        Oz.e(battle, "battle");
        this.battle = battle;
        this.onClick = (Zu<CallbacksSpec, T, Q80>) onClick;
    }

    // Set bits of mask mark arguments that fall back to their default value.
    public BattleSpec(Battle battle, Zu onClick, int mask, Jj marker) {
        // Bit 2 marks the onClick argument, so a set bit stores a null handler.
        this(battle, (mask & 2) != 0 ? null : onClick);
    }

    public final Battle getBattle() {
        return battle;
    }

    public final Zu<CallbacksSpec, T, Q80> getOnClick() {
        return onClick;
    }

}
