/*
 * Answers whether an upload is allowed and carries a message and a shop product. Gson fills the
 * m-prefixed fields from the JSON keys named in their annotations.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.shop.ShopProduct;

import com.google.gson.annotations.SerializedName;

public class CanUploadResponse {

    @SerializedName("message")
    private String mMessage;

    /**
     * Read from the JSON key shopProduct; stays null when the key is absent.
     */
    @SerializedName("shopProduct")
    private ShopProduct mProduct;

    @SerializedName("canUpload")
    private boolean mCanUpload;

    public String getMessage() {
        return mMessage;
    }

    public ShopProduct getProduct() {
        return mProduct;
    }

    public boolean isCanUpload() {
        return mCanUpload;
    }

    public void setCanUpload(boolean canUpload) {
        mCanUpload = canUpload;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setProduct(ShopProduct product) {
        mProduct = product;
    }
}
