/*
 * Request body for buying a shop item with benjis. The product type is reduced to its integer
 * value at construction and stored alongside the item id and an optional price override.
 */
package com.zenratra.battleme.v2.model.rest.request;

import com.zenratra.battleme.v2.model.shop.ShopProductType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BuyForBenjisRequest {

    private final Integer benjiPriceOverride;

    private final int itemId;

    private final int type;

    public BuyForBenjisRequest(ShopProductType productType, int itemId, Integer benjiPriceOverride) {
        this.itemId = itemId;
        this.benjiPriceOverride = benjiPriceOverride;
        // Only the type's integer value is kept, so the ShopProductType itself is never stored;
        // productType must be non-null or this line throws.
        this.type = productType.getValue();
    }

    // Default-argument variant: bit 4 of mask means benjiPriceOverride is omitted
    public BuyForBenjisRequest(ShopProductType productType, int itemId, Integer benjiPriceOverride, int mask, DefaultConstructorMarker marker) {
        this(productType, itemId, (mask & 4) != 0 ? null : benjiPriceOverride);
    }

    public final Integer getBenjiPriceOverride() {
        return benjiPriceOverride;
    }

    public final int getItemId() {
        return itemId;
    }

    public final int getType() {
        return type;
    }
}
