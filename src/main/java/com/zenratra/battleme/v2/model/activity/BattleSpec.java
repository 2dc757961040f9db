/*
 * Right-hand spec that shows a battle and carries a click handler typed to the activity DTO. The
 * battle is required, while the handler may be null.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Battle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BattleSpec<T> implements RightSpec<T> {

    private final Battle battle;
    private final Function2<CallbacksSpec, T, Unit> onClick;

    public BattleSpec(Battle battle, Function2<? super CallbacksSpec, ? super T, Unit> onClick) {
        Intrinsics.checkNotNullParameter(battle, "battle");
        this.battle = battle;
        // Same unchecked narrowing of the handler type as in the other specs, so getOnClick
        // returns a handler that accepts CallbacksSpec and T exactly.
        this.onClick = (Function2<CallbacksSpec, T, Unit>) onClick;
    }

    // Set bits of mask mark arguments that fall back to their default value.
    public BattleSpec(Battle battle, Function2 onClick, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 (onClick) is tested, so the battle always passes through and is still checked
        // for null by the main constructor.
        this(battle, (mask & 2) != 0 ? null : onClick);
    }

    public final Battle getBattle() {
        return battle;
    }

    public final Function2<CallbacksSpec, T, Unit> getOnClick() {
        return onClick;
    }

}
