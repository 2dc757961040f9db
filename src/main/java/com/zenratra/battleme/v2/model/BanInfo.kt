/*
 * Holds a ban's expiry time and optional reason, filled by Gson from the JSON keys expiresAt and
 * reason, and passed between components as a Parcelable.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BanInfo(
    @SerializedName("expiresAt")
    val expirationMillis: Long,
    @SerializedName("reason")
    val reason: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(expirationMillis)
        parcel.writeString(reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BanInfo> = object : Parcelable.Creator<BanInfo> {
            override fun createFromParcel(parcel: Parcel): BanInfo {
                // Reads the long before the string, the same order writeToParcel writes them;
                // swapping either side would misread both fields.
                return BanInfo(parcel.readLong(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BanInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
