/*
 * Describes one period's promo product from JSON: its product id plus an optional discount, trial
 * and default USD price. Like PromoProductConfig, it parcels itself by hand in a fixed field
 * order.
 */
package com.zenratra.battleme.v2.model.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromoProductInfo(
        @SerializedName("productId") val productId: String,
        @SerializedName("discount") val discount: Int?,
        @SerializedName("trial") val trial: Int?,
        @SerializedName("priceDefaultUsd") val defaultUsdPrice: Float?
) : Parcelable {
    /**
     * Reads in write order. readValue returns the boxed value or null, so the as? casts keep
     * absent numbers null, and a null string read becomes an empty productId.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readValue(Int::class.java.classLoader) as? Int?,
            parcel.readValue(Int::class.java.classLoader) as? Int?,
            parcel.readValue(Float::class.java.classLoader) as? Float?
    )

    /**
     * writeValue tags each value with its type, so a null Int or Float round-trips as null.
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
        val CREATOR = object : Parcelable.Creator<PromoProductInfo> {
            override fun createFromParcel(parcel: Parcel): PromoProductInfo {
                return PromoProductInfo(parcel)
            }

            override fun newArray(size: Int): Array<PromoProductInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
