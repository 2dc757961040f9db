/*
 * Battle-status mention for a finished battle, adding an optional victory value to
 * BattleStatusMention's battle. It parcels the base fields first and then one int for victory, so
 * the parcel constructor must read victory after the superclass read, in that same order.
 */
package com.zenratra.battleme.v2.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BattleFinishedMention extends BattleStatusMention {
    public static final Parcelable.Creator<BattleFinishedMention> CREATOR = new Parcelable.Creator<BattleFinishedMention>() {
        @Override
        public BattleFinishedMention createFromParcel(Parcel parcel) {
            return new BattleFinishedMention(parcel);
        }

        @Override
        public BattleFinishedMention[] newArray(int i) {
            return new BattleFinishedMention[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    /**
     * May be null; the parcel code maps null to a sentinel int and back.
     */
    private Integer victory;

    public BattleFinishedMention() {
    }

    public BattleFinishedMention(Parcel parcel) {
        super(parcel);
        int readInt = parcel.readInt();
        // Integer.MIN_VALUE marks a null victory value in the parcel
        this.victory = readInt == Integer.MIN_VALUE ? null : Integer.valueOf(readInt);
    }

    public final Integer getVictory() {
        return this.victory;
    }

    public final void setVictory(Integer num) {
        this.victory = num;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        Integer num = this.victory;
        // Always writes exactly one int, so the parcel layout is the same whether or not victory
        // is set.
        parcel.writeInt(num != null ? num.intValue() : Integer.MIN_VALUE);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
