/*
 * Mutable holder that pairs a store SKU with its price in US dollars and in Benjis; the extra
 * constructors let a caller leave any field at its default.
 */
package com.zenratra.battleme.v2.model.shop;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SkuProduct {
    private  int priceBenjis;
    private float priceUsd;
    private  String sku;

    public int getPriceBenjis() {
        return this.priceBenjis;
    }

    public float getPriceUsd() {
        return this.priceUsd;
    }

    public String getSku() {
        return this.sku;
    }

    public void setPriceBenjis(int priceBenjis) {
        this.priceBenjis = priceBenjis;
    }

    public void setPriceUsd(float priceUsd) {
        this.priceUsd = priceUsd;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * sku has no null check, so it may hold null, as the no-argument constructor produces.
     */
    public SkuProduct(String sku, float priceUsd, int priceBenjis) {
        
        this.sku = sku;
        this.priceUsd = priceUsd;
        this.priceBenjis = priceBenjis;
    }

    public SkuProduct() {
        // Mask 7 is binary 111, so all three bits are set and the result has sku null, priceUsd
        // 0.0f and priceBenjis 0.
        this(null, 0.0f, 0, 7, null);
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public SkuProduct(String sku, float priceUsd, int priceBenjis, int defaultsMask, DefaultConstructorMarker constructorMarker) {
        this((defaultsMask & 1) != 0 ? null : sku, (defaultsMask & 2) != 0 ? 0.0f : priceUsd, (defaultsMask & 4) != 0 ? 0 : priceBenjis);
    }
}
