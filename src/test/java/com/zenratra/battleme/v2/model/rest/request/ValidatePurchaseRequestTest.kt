/*
 * Checks how ValidatePurchaseRequest copies fields from a billing Purchase and an optional
 * SkuDetails, and what Gson writes for it. Robolectric supplies the Android classes that the
 * billing objects need to read their JSON.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatePurchaseRequestTest {

    @Test
    fun purchaseFieldsGoToTheirPlaces() {
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"benjis_100","purchaseToken":"tok"}""", "sig")
        val sku = SkuDetails("""{"productId":"benjis_100","type":"inapp","price_amount_micros":1990000,"price_currency_code":"EUR"}""")
        val request = ValidatePurchaseRequest(purchase, sku, "extra")
        // Order, product and token come from the Purchase, and price and currency come from the
        // SkuDetails. The last constructor argument is kept as additionalParam.
        assertEquals(listOf("GPA.1", "benjis_100", "tok", 1990000L, "EUR", "extra"),
            listOf(request.orderId, request.productId, request.token, request.priceAmountMicros, request.priceCurrencyCode, request.additionalParam))
        // With no SkuDetails, priceAmountMicros is null and Gson leaves it out, because Gson skips
        // nulls by default. consume is still written, as false.
        val json = Gson().toJsonTree(ValidatePurchaseRequest(purchase, null, null)).asJsonObject
        assertEquals(false, json["consume"].asBoolean)
        assertEquals(null, json["priceAmountMicros"])
    }
}
