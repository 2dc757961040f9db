/*
 * Carries three optional scores through an Android Parcel: each is written as a presence flag,
 * then its value only when set, and the Creator reads them back in the same order.
 */
package com.zenratra.battleme.v2.model.comment

import android.os.Parcel
import android.os.Parcelable

data class ExpertScores(
    val scoreBars: Int? = null,
    val scoreDelivery: Int? = null,
    val scoreImpression: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1 means a value follows and a lone 0 stands for null, so scores 5, null, 3 write 1, 5,
        // 0, 1, 3.
        if (scoreBars != null) {
            parcel.writeInt(1)
            parcel.writeInt(scoreBars)
        } else parcel.writeInt(0)

        if (scoreDelivery != null) {
            parcel.writeInt(1)
            parcel.writeInt(scoreDelivery)
        } else parcel.writeInt(0)

        if (scoreImpression != null) {
            parcel.writeInt(1)
            parcel.writeInt(scoreImpression)
        } else parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<ExpertScores> {
        /**
         * Arguments evaluate left to right, matching the bars, delivery, impression write order.
         */
        override fun createFromParcel(parcel: Parcel) = ExpertScores(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null
        )

        override fun newArray(size: Int): Array<ExpertScores?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExpertScores> = Creator()
    }
}
