/*
 * Carries a promo setup parsed by Gson from the JSON keys selected, week, month and year, with
 * each period's product as an optional PromoProductInfo. It implements Parcelable by hand:
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor reads them back
 * in that same order.
 */
package com.zenratra.battleme.v2.model.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromoProductConfig(
        @SerializedName("selected") val selected: String?,
        @SerializedName("week") val week: PromoProductInfo?,
        @SerializedName("month") val month: PromoProductInfo?,
        @SerializedName("year") val year: PromoProductInfo?
) : Parcelable {
    /**
     * Reads must match the order in writeToParcel: selected, then week, month and year. A field
     * written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(PromoProductInfo::class.java.classLoader),
            parcel.readParcelable(PromoProductInfo::class.java.classLoader),
            parcel.readParcelable(PromoProductInfo::class.java.classLoader)
    )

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
        val CREATOR = object : Parcelable.Creator<PromoProductConfig> {
            override fun createFromParcel(parcel: Parcel): PromoProductConfig {
                return PromoProductConfig(parcel)
            }

            override fun newArray(size: Int): Array<PromoProductConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
