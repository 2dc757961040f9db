/*
 * Purchase details nested in MagnusSubTrackRequest, where only currency and countryCode may be
 * null and countryCode defaults to null.
 */
package com.zenratra.battleme.v2.model.rest.request.attribution

import com.google.gson.annotations.SerializedName

class Transaction(
        val productId: String,
        @SerializedName("purchaseToken") val purchaseToken: String,
        val orderId: String,
        val isOneTimePayment: Boolean,
        val revenue: Float,
        val currency: String?,
        val countryCode: String? = null
)
