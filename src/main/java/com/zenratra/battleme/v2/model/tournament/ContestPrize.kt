/*
 * Holds a prize title and optional link and round-trips them through a Parcel, title first, then
 * url.
 */
package com.zenratra.battleme.v2.model.tournament

import android.os.Parcel
import android.os.Parcelable

data class ContestPrize(
    val title: String,
    val url: String?) : Parcelable {


    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(title)
            writeString(url)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContestPrize> = object : Parcelable.Creator<ContestPrize> {
            override fun createFromParcel(source: Parcel): ContestPrize = ContestPrize(source)
            override fun newArray(size: Int): Array<ContestPrize?> = arrayOfNulls(size)
        }
    }
}
