/*
 * Handles a tap on one product view of the paywall. It stores the tapped view's index as the
 * fragment's selection, marks the tapped view selected and clears the selected state on every
 * other view in the shared list, so after a tap only the tapped view of that list is selected.
 */
package com.zenratra.battleme.v2.base.dialog;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductClickListener implements View.OnClickListener {
    public final int val$index;
    public final PurchaseBottomDialogFragmentV2 val$fragment;
    public final List val$products;

    public ProductClickListener(int index, PurchaseBottomDialogFragmentV2 fragment, List products) {
        this.val$index = index;
        this.val$fragment = fragment;
        this.val$products = products;
    }

    @Override
    public final void onClick(View clickedView) {
        // Only the field is written here. The view states are set by the lines below rather than
        // through updateSelection.
        PurchaseBottomDialogFragmentV2.access$setSelection(this.val$fragment, this.val$index);
        clickedView.setSelected(true);
        Iterable views = this.val$products;
        List otherViews = new ArrayList();

        for (Object element : views) {
            View it = (View)element;
            if (!Intrinsics.areEqual(it, clickedView)) {
                otherViews.add(element);
            }
        }

        Iterator iterator = otherViews.iterator();

        while(iterator.hasNext()) {
            View it = (View)iterator.next();
            it.setSelected(false);
        }

    }
}
