/*
 * Builds the body sent to validate a Google Play billing purchase. It copies the order id, first
 * product id and token from the Purchase and, when SkuDetails are given, the price in micros and
 * the currency code. Both convenience constructors funnel into the seven-argument one, which only
 * stores values. The consume flag is always false on the Purchase path.
 */
package com.zenratra.battleme.v2.model.rest.request;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;

public final class ValidatePurchaseRequest {

    private final String additionalParam;

    private final String orderId;

    /**
     * Boxed so it can be null when no SkuDetails were given; micros are millionths of the currency
     * unit, so 1990000 means 1.99.
     */
    private final Long priceAmountMicros;

    private final String priceCurrencyCode;

    private final String productId;

    private final String token;

    /**
     * Serialised under the JSON key consume rather than the field name isConsume.
     */
    @SerializedName("consume")
    private final boolean isConsume;

    public ValidatePurchaseRequest(Purchase purchase, SkuDetails skuDetails, String additionalParam) {
        // Takes only the first entry of getSkus(); an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        this(purchase.getOrderId(), purchase.getSkus().get(0), purchase.getPurchaseToken(), false, skuDetails != null ? Long.valueOf(skuDetails.getPriceAmountMicros()) : null, skuDetails != null ? skuDetails.getPriceCurrencyCode() : null, additionalParam);
    }

    // Default-argument variant: bit 4 of mask means additionalParam is omitted
    public ValidatePurchaseRequest(Purchase purchase, SkuDetails skuDetails, String additionalParam, int mask, DefaultConstructorMarker marker) {
        this(purchase, skuDetails, (mask & 4) != 0 ? null : additionalParam);
    }

    public ValidatePurchaseRequest(String orderId, String productId, String token, boolean isConsume, Long priceAmountMicros, String priceCurrencyCode, String additionalParam) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
        this.isConsume = isConsume;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.additionalParam = additionalParam;
    }

    public final String getAdditionalParam() {
        return this.additionalParam;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final Long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    public final String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isConsume() {
        return this.isConsume;
    }
}
