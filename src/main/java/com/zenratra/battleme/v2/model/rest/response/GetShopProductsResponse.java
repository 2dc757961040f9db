/*
 * Holds the shop products read from the result field and returns them as stored.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.shop.ShopProduct;

import java.util.List;

public class GetShopProductsResponse {

    private List<ShopProduct> result;

    public List<ShopProduct> getResult() {
        return result;
    }
}
