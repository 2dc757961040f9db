/*
 * Holds the daily reward schedule, current day, next reward time and a raw state string, and
 * parcels them. The list goes out as a count followed by each item's own fields, and the Creator
 * reads it back first, before the scalar fields, in the same order. The state getter maps the raw
 * string to DailyRewardState.
 */
package com.zenratra.battleme.v2.model.dailyreward

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetDailyRewardResponse(
    val amountsByDay: List<AmountByDay>,
    val currentDay: Int,
    val nextRewardTimeMs: Long,
    @field:SerializedName("state") private val _state: String
) : Parcelable {

    /**
     * Unknown or differently cased names resolve to DISABLED rather than throwing.
     */
    val state: DailyRewardState get() = DailyRewardState.values().firstOrNull { it.name == _state } ?: DailyRewardState.DISABLED

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many items to decode, since items carry no
        // separators.
        parcel.writeInt(amountsByDay.size)
        amountsByDay.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(currentDay)
        parcel.writeLong(nextRewardTimeMs)
        parcel.writeString(_state)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetDailyRewardResponse> {
        override fun createFromParcel(parcel: Parcel): GetDailyRewardResponse {
            // Items are written without per-item null markers, so they are read back one by one
            var count = parcel.readInt()
            val amountsByDay = ArrayList<AmountByDay>(count)
            while (count != 0) {
                amountsByDay.add(AmountByDay.CREATOR.createFromParcel(parcel))
                count--
            }
            val currentDay = parcel.readInt()
            val nextRewardTimeMs = parcel.readLong()
            val state = parcel.readString()!!
            return GetDailyRewardResponse(amountsByDay, currentDay, nextRewardTimeMs, state)
        }

        override fun newArray(size: Int): Array<GetDailyRewardResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetDailyRewardResponse> = Creator()
    }
}
