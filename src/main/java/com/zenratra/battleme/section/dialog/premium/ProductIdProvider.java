/*
 * Supplies the fixed product id that the premium dialog's lazy productId returns.
 */
package com.zenratra.battleme.section.dialog.premium;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductIdProvider extends Lambda<String> implements Function0<String> {
    public static final ProductIdProvider INSTANCE;

    public ProductIdProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        // Returned unchanged on each call, so every dialog buys this same product.
        return "premium.1m.intro";
    }

    static {
        INSTANCE = new ProductIdProvider();
    }
}
