/*
 * Describes one day's reward amount and maps its raw type string to an enum that carries an icon.
 * The raw string is what gets parceled, so an unrecognised type survives a round trip even though
 * the type getter substitutes BENJI_1.
 */
package com.zenratra.battleme.v2.model.dailyreward

import android.os.Parcel
import android.os.Parcelable

import com.zenratra.battleme.R

import com.google.gson.annotations.SerializedName

data class AmountByDay(
    val amount: Int,
    val day: Int,
    @field:SerializedName("type") private val _type: String
) : Parcelable {
    enum class Type(val iconResId: Int) {
        BENJI_1(R.drawable.ic_daily_reward_benjis_1),
        BENJI_2(R.drawable.ic_daily_reward_benjis_2),
        BENJI_3(R.drawable.ic_daily_reward_benjis_3),
        BENJI_4(R.drawable.ic_daily_reward_benjis_4),
        BENJI_5(R.drawable.ic_daily_reward_benjis_5),
        BENJI_6(R.drawable.ic_daily_reward_benjis_5),
    }

    /**
     * Matches the exact enum name on every access, so an unmatched string such as "benji_2" yields
     * BENJI_1.
     */
    val type: Type get() = Type.values().firstOrNull { it.name == _type } ?: Type.BENJI_1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeInt(day)
        parcel.writeString(_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AmountByDay> {
        /**
         * Reads amount, day, then type, the order writeToParcel uses; the assertion relies on the
         * type string having been written non-null.
         */
        override fun createFromParcel(parcel: Parcel): AmountByDay {
            return AmountByDay(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AmountByDay?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AmountByDay> = Creator()
    }
}
