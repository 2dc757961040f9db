/*
 * Orders two purchase entries by ascending amount, casting both arguments to PurchaseDto, so a
 * list of any other type fails with ClassCastException.
 */
package com.zenratra.battleme.section.shop.dialog;

import com.zenratra.battleme.v2.model.shop.PurchaseDto;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AmountComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((PurchaseDto) t).getAmount(), ((PurchaseDto) t2).getAmount());
    }
}
