/*
 * Wraps a Battle together with a track index so the pair can be passed through a Parcel, for
 * example inside an Intent or Bundle. writeToParcel writes the Battle and then the index, and the
 * Parcel constructor reads them back in that same order. Equality and the hash both cover the two
 * fields.
 */
package com.zenratra.battleme.v2.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.Battle;

class BattlePlayerWrapper(val battle: Battle,
                          var battleTrackIndex: Int = 0) : Parcelable {

    constructor(source: Parcel) : this(
            readBattle(source),
            source.readInt()
    )

    companion object {
        // If the parcel yields no Battle, a default Battle() is used, so the non-null battle
        // property always gets a value.
        private fun readBattle(source: Parcel) = source.readParcelable<Battle>(Battle::class.java.classLoader)
                ?: Battle()

        @JvmField
        val CREATOR: Parcelable.Creator<BattlePlayerWrapper> = object : Parcelable.Creator<BattlePlayerWrapper> {
            override fun createFromParcel(source: Parcel): BattlePlayerWrapper = BattlePlayerWrapper(source)

            override fun newArray(size: Int): Array<BattlePlayerWrapper?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BattlePlayerWrapper) return false
        return battle == other.battle && battleTrackIndex == other.battleTrackIndex
    }

    // same value as Objects.hash(battle, battleTrackIndex)
    override fun hashCode(): Int = (battle.hashCode() + 31) * 31 + battleTrackIndex

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(battle, flags)
        dest.writeInt(battleTrackIndex)
    }
}
