/*
 * Adds a single Battle to the inherited Like data and carries both through an Android Parcel.
 * writeToParcel lets the superclass write its fields first and then appends the battle. The Parcel
 * constructor reads them back in that same order, superclass fields first and then the battle, so
 * the two methods must change together.
 */
package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Like;

public final class BattleLike extends Like {

    private Battle battle;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }


    /**
     * <p>
     * Returns the [battle] property.
     * </p>
     *
     * @return property value.
     */
    public final Battle getBattle() {
        return battle;
    }

    /**
     * <p>
     * Sets specified [battle] value to the property.
     * </p>
     *
     * @param battle new value.
     */
    public final void setBattle(Battle battle) {
        this.battle = battle;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeParcelable(battle, flags);

    }

    /**
     * The Android framework uses this creator to rebuild instances; newArray only allocates the
     * array and leaves every slot null.
     */
    public final static Parcelable.Creator<BattleLike> CREATOR = new Parcelable.Creator<BattleLike>() {

        @Override
        public BattleLike createFromParcel(Parcel source) {
            return new BattleLike(source);
        }

        @Override
        public BattleLike[] newArray(int size) {
            return new BattleLike[size];
        }

    };


    public BattleLike(Parcel source) {
        super(source);

        // Runs only after super(source) has consumed the superclass fields, matching the write
        // order; reading the battle earlier would misalign the parcel.
        battle = source.readParcelable(Battle.class.getClassLoader());
    }


    public BattleLike() {
        super();
    }

}
