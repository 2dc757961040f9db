/*
 * Holds a promo setup read from JSON: the key of the preselected period and optional product info
 * for week, month and year. As a Parcelable, it is rebuilt by the Parcel constructor, which reads
 * the fields in the same order that writeToParcel writes them.
 */
package com.zenratra.battleme.domain.model.shop

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName

data class PromoProductConfig(@SerializedName("selected") val selected: String?,
                              @SerializedName("week") val week: PromoProductInfo?,
                              @SerializedName("month") val month: PromoProductInfo?,
                              @SerializedName("year") val year: PromoProductInfo?) : Parcelable {
    /**
     * Reads selected, week, month and year, in the order writeToParcel writes them; a period that
     * was null comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readParcelable(PromoProductInfo::class.java.classLoader), parcel.readParcelable(PromoProductInfo::class.java.classLoader), parcel.readParcelable(PromoProductInfo::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selected)
        parcel.writeParcelable(week, flags)
        parcel.writeParcelable(month, flags)
        parcel.writeParcelable(year, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoProductConfig> = object : Parcelable.Creator<PromoProductConfig> {
            override fun createFromParcel(parcel: Parcel): PromoProductConfig {
                return PromoProductConfig(parcel)
            }

            override fun newArray(size: Int): Array<PromoProductConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
