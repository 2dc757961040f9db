/*
 * Supplies the benji pack list to the dialog's lazy purchases property. It fetches the list from
 * SubscriptionManager and sorts it by ascending amount, or returns null when there is none.
 */
package com.zenratra.battleme.section.shop.dialog;

import com.zenratra.battleme.v2.model.shop.PurchaseDto;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.SubscriptionManager;

public final class PurchaseListProvider extends Lambda<List<? extends PurchaseDto>>
        implements Function0<List<? extends PurchaseDto>> {
    public static final PurchaseListProvider INSTANCE = new PurchaseListProvider();

    public PurchaseListProvider() {
        super(0);
    }

    @Override
    public final List<PurchaseDto> invoke() {
        List<PurchaseDto> list = SubscriptionManager.instance.getBenjisPurchases();
        if (list != null) {
            // sortedWith returns a new list and leaves the source order as it was; entries with
            // equal amounts keep their relative order.
            return CollectionsKt.sortedWith(list, new AmountComparator<PurchaseDto>());
        }
        return null;
    }
}
