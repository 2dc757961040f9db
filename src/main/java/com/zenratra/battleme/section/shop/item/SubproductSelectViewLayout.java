/*
 * Shows a horizontal row of equal-width product views, with one product selected at a time.
 * setShopProducts rebuilds the children and tags each with its list index, and onClick moves the
 * selection by that tag. selectedIndex is shared by rebuilding, clicks and saved state: it chooses
 * the initial selection, and it is saved in a Bundle that wraps the superclass state. Each
 * selection made by building, clicking or restoring is reported to the optional listener with the
 * child view and its product.
 */
package com.zenratra.battleme.section.shop.item;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.shop.item.view.SingleSubproductView;
import com.zenratra.battleme.v2.model.shop.ShopProduct;
import com.zenratra.battleme.v2.model.shop.ShopProductType;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnItemClickListener;

public class SubproductSelectViewLayout extends LinearLayout implements View.OnClickListener {

    private final static String EXTRA_STATE_ORIGIN = "EXTRA_STATE_ORIGIN";
    private final static String EXTRA_STATE_SELECTED_INDEX = "EXTRA_STATE_SELECTED_INDEX";

    public final List<ShopProduct> shopProducts = new ArrayList<>();
    /**
     * A value of -1 means nothing is selected yet, so the next setShopProducts picks the middle
     * item.
     */
    public int selectedIndex = -1;
    public OnItemClickListener<ShopProduct> onItemClickListener;

    public SubproductSelectViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public SubproductSelectViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubproductSelectViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setShopProducts(List<ShopProduct> shopProducts, ShopProductType productType) {

        this.shopProducts.clear();
        // Children and list are emptied together so that the child at each position always matches
        // the product at the same list position.
        removeAllViewsInLayout();

        this.shopProducts.addAll(shopProducts);
        // Without a previous selection, the middle item is selected
        int selectedIndex = this.selectedIndex == -1 ? (int) this.shopProducts.size() / 2 : this.selectedIndex;

        // For example, with five products and no previous selection, 5 / 2 = 2 selects the third.
        // A kept index at or past the new size matches no child, so nothing is highlighted and the
        // listener is not called.
        for (int i = 0; i < this.shopProducts.size(); i++) {



            final ShopProduct shopProduct = this.shopProducts.get(i);
            final SingleSubproductView childView = new SingleSubproductView(getContext());
            // A width of 0 with weight 1 splits the row's width evenly among all children.
            final LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            childView.setLayoutParams(layoutParams);
            childView.setShopProduct(shopProduct, productType);

            if (selectedIndex == i) {
                childView.setSelected(true);
                this.selectedIndex = selectedIndex;
                // The listener hears of the initial selection during the build, before this child
                // is added to the layout.
                notifyItemClick(childView, shopProduct);
            } else {
                childView.setSelected(false);
            }

            // The tag is the position that onClick reads back to find the product.
            childView.setTag(i);
            childView.setOnClickListener(this);

            addView(childView);
        }
    }

    public ShopProduct getSelectedProduct() {
        // Returns null when nothing is selected or the index falls outside the current list.
        return selectedIndex >= 0 && selectedIndex < shopProducts.size() ? shopProducts.get(selectedIndex) : null;
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.transparent);
    }

    public final void notifyItemClick(View view, ShopProduct shopProduct) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, shopProduct);
        }
    }

    @Override
    public void onClick(View v) {

        final Object tag = v.getTag();
        if (tag != null) {

            final int newIndex = (int) tag;

            if (this.selectedIndex >= 0) {
                // Child positions equal list indices because children are added in list order.
                getChildAt(this.selectedIndex).setSelected(false);
            }

            getChildAt(newIndex).setSelected(true);
            // There is no check against the current index, so tapping the already selected item
            // reports it again.
            notifyItemClick(v, shopProducts.get(newIndex));
            selectedIndex = newIndex;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // The cast relies on the state being the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) state;

        final Parcelable origin = bundle.getParcelable(EXTRA_STATE_ORIGIN);

        // Keeps the selection already applied by setShopProducts so that the restored index can be
        // compared with it.
        final int shownIndex = selectedIndex;
        selectedIndex = bundle.getInt(EXTRA_STATE_SELECTED_INDEX);

        // Only a changed selection is announced: the listener treats a repeat of the selected
        // product as a tap on it, which starts the purchase.
        if (selectedIndex != shownIndex && selectedIndex >= 0 && selectedIndex < shopProducts.size() && selectedIndex < getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selectedIndex);
            }
            notifyItemClick(getChildAt(selectedIndex), shopProducts.get(selectedIndex));
        }

        // The superclass gets back its own state, unwrapped from the bundle.
        super.onRestoreInstanceState(origin);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        final Parcelable parcelable = super.onSaveInstanceState();

        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_STATE_ORIGIN, parcelable);
        bundle.putInt(EXTRA_STATE_SELECTED_INDEX, selectedIndex);

        return bundle;
    }

    /**
     * This replaces any earlier listener, and null turns off notifications.
     */
    public void setOnItemClickListener(OnItemClickListener<ShopProduct> listener) {
        this.onItemClickListener = listener;
    }

}
