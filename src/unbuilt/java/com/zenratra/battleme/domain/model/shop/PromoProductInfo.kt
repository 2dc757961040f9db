/*
 * Describes one promo product, namely its store id with an optional discount, trial and default
 * USD price, and carries it through a Parcel.
 */
package com.zenratra.battleme.domain.model.shop

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName

data class PromoProductInfo(@SerializedName("productId") val productId: String,
                            @SerializedName("discount") val discount: Int?,
                            @SerializedName("trial") val trial: Int?,
                            @SerializedName("priceDefaultUsd") val defaultUsdPrice: Float?) : Parcelable {
    /**
     * The nullable numbers are read with readValue and cast back with as?, so a written null stays
     * null, and a missing id becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Float::class.java.classLoader) as? Float) {
    }

    /**
     * The write order must match the Parcel constructor's read order; writeValue keeps null
     * numbers as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeValue(discount)
        parcel.writeValue(trial)
        parcel.writeValue(defaultUsdPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoProductInfo> = object : Parcelable.Creator<PromoProductInfo> {
            override fun createFromParcel(parcel: Parcel): PromoProductInfo {
                return PromoProductInfo(parcel)
            }

            override fun newArray(size: Int): Array<PromoProductInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
