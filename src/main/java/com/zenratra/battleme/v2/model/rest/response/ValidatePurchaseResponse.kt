/*
 * Holds the result of a purchase validation call. Gson maps the JSON keys subscription, trial and
 * firstValidation onto the is-prefixed properties.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName

/**
 * isFirstValidation is true whenever the object is built in code without that argument.
 */
data class ValidatePurchaseResponse(

        val productId: String?,

        val orderId: String?,

        val purchaseToken: String?,

        @SerializedName("subscription")
        val isSubscription: Boolean?,

        @SerializedName("trial")
        val isTrial: Boolean?,

        @SerializedName("firstValidation")
        val isFirstValidation: Boolean = true
)
