/*
 * Names a contest category with an optional icon link and copies both through a Parcel in
 * name-then-iconUrl order.
 */
package com.zenratra.battleme.v2.model.tournament

import android.os.Parcel
import android.os.Parcelable

data class ContestType(
    val name: String? = null,
    val iconUrl: String? = null) : Parcelable {

    /**
     * Both fields may be null, and a null written by writeToParcel reads back as null, so nulls
     * survive the round trip.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(iconUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContestType> = object : Parcelable.Creator<ContestType> {
            override fun createFromParcel(source: Parcel): ContestType = ContestType(source)
            override fun newArray(size: Int): Array<ContestType?> = arrayOfNulls(size)
        }
    }
}
