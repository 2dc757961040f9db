/*
 * Feed entry that carries a Battle. Gson reads it from the JSON key item, and it passes between
 * Android components as a Parcelable. Subclasses such as BattleFinishedMention add their own
 * fields after the battle in the parcel.
 */
package com.zenratra.battleme.v2.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.news.Feed;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class BattleStatusMention extends Feed {
    public static final Parcelable.Creator<BattleStatusMention> CREATOR = new Parcelable.Creator<BattleStatusMention>() {
        @Override
        public BattleStatusMention createFromParcel(Parcel parcel) {
            return new BattleStatusMention(parcel);
        }

        @Override
        public BattleStatusMention[] newArray(int i) {
            return new BattleStatusMention[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    /**
     * Gson fills this from the item key, not from battle.
     */
    @SerializedName("item")
    private Battle battle;

    public BattleStatusMention() {
    }

    public BattleStatusMention(Parcel parcel) {
        super(parcel);
        // Read after the Feed fields, matching writeToParcel; a subclass reads its extra fields
        // only after this constructor returns.
        this.battle = (Battle) parcel.readParcelable(Battle.class.getClassLoader());
    }

    public final Battle getBattle() {
        return this.battle;
    }

    public final void setBattle(Battle battle) {
        this.battle = battle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.battle, i);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
