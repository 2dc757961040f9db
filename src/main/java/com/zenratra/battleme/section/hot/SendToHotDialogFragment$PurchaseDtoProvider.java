/*
 * Returns the product that SubscriptionManager reports for the AR option. The fragment wraps the
 * single INSTANCE in a lazy, so the lookup runs at most once per fragment, and it falls back to a
 * default price and SKU when the result is null.
 */
package com.zenratra.battleme.section.hot;

import com.zenratra.battleme.v2.model.shop.PurchaseDto;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.SubscriptionManager;

public final class SendToHotDialogFragment$PurchaseDtoProvider extends Lambda<PurchaseDto> implements Function0<PurchaseDto> {
    public static final SendToHotDialogFragment$PurchaseDtoProvider INSTANCE = new SendToHotDialogFragment$PurchaseDtoProvider();

    public SendToHotDialogFragment$PurchaseDtoProvider() {
        super(0);
    }

    @Override
    public final PurchaseDto invoke() {
        return SubscriptionManager.INSTANCE.getSendToHotArProduct();
    }
}
