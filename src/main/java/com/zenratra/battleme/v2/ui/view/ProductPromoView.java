/*
 * Shows one promotional product card inflated from view_product_promo. The card binds the
 * quantity, period, price, discount message and discount price from a PromoProduct, and shows an
 * accept icon only while it is selected. Its position in a row of cards, one of the four ItemType2
 * values, decides which separator views are visible and what background the center separator gets.
 * That type comes from the layout attribute at inflation or from setType later. Child views are
 * reached through findCachedView, which caches lookups by id.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.shop.PromoProduct;

import java.util.HashMap;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProductPromoView extends ConstraintLayout {

    public static final class ProductPromoCompanion {
        public ProductPromoCompanion() {
        }

        /**
         * Declaration order matters, because the XML attribute is read as an ordinal into
         * values(): 0 to 3 map to ONLY, START, CENTER and END.
         */
        public enum ItemType2 {
            ITEM_TYPE_ONLY,
            ITEM_TYPE_START,
            ITEM_TYPE_CENTER,
            ITEM_TYPE_END
        }

        public /* synthetic */ ProductPromoCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Maps a view id to its child; created on the first findCachedView call.
     */
    public HashMap viewCache;

    public ProductPromoView(Context context) {
        this(context, null, 0, 6, null);
    }

    public ProductPromoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ProductPromoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        // Inflation must come first, because setType below looks up the separator views inside
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.view_product_promo, this, true);

        if (attributeSet != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ProductPromoView);
            Intrinsics.checkNotNullExpressionValue(styledAttributes, "context.obtainStyledAttr…yleable.ProductPromoView)");
            // The default of 2 selects ITEM_TYPE_CENTER when the attribute is absent. Any value
            // outside 0..3 throws ArrayIndexOutOfBoundsException from the values() lookup.
            int typeIndex = styledAttributes.getInt(0, 2);
            setType(ProductPromoCompanion.ItemType2.values()[typeIndex]);
            styledAttributes.recycle();
        }
    }

    public /* synthetic */ ProductPromoView(
            Context context,
            AttributeSet attributeSet,
            int defStyleAttr,
            int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 of mask substitutes a null attributeSet and bit 4 substitutes a defStyleAttr of 0;
        // for example mask 6 uses both defaults.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Looks up a child once and reuses it. An id that is not found stores null and is searched
     * again on each call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        Object view = viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return (View) view;
    }

    /**
     * Every apply*Style method hides leftSeparator and shows centerSeparator; the four differ only
     * in rightSeparator and the center background. Center: the right separator is visible and the
     * center separator is a flat paywall_inactive_gray color.
     */
    public final void applyCenterStyle() {
        View view = findCachedView(R.id.leftSeparator);
        Intrinsics.checkNotNullExpressionValue(view, "leftSeparator");
        view.setVisibility(View.INVISIBLE);
        View view2 = findCachedView(R.id.rightSeparator);
        Intrinsics.checkNotNullExpressionValue(view2, "rightSeparator");
        view2.setVisibility(View.VISIBLE);
        View view3 = findCachedView(R.id.centerSeparator);
        Intrinsics.checkNotNullExpressionValue(view3, "centerSeparator");
        view3.setVisibility(View.VISIBLE);
        // setBackgroundColor replaces any drawable set by an earlier start or end style, so
        // setType can switch between types in any order.
        findCachedView(R.id.centerSeparator).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.paywall_inactive_gray));
    }

    /**
     * End: the right separator is hidden and the center separator uses the end-shaped drawable.
     */
    public final void applyEndStyle() {
        View view = findCachedView(R.id.leftSeparator);
        Intrinsics.checkNotNullExpressionValue(view, "leftSeparator");
        view.setVisibility(View.INVISIBLE);
        View view2 = findCachedView(R.id.rightSeparator);
        Intrinsics.checkNotNullExpressionValue(view2, "rightSeparator");
        view2.setVisibility(View.INVISIBLE);
        View view3 = findCachedView(R.id.centerSeparator);
        Intrinsics.checkNotNullExpressionValue(view3, "centerSeparator");
        view3.setVisibility(View.VISIBLE);
        findCachedView(R.id.centerSeparator).setBackgroundResource(R.drawable.bg_horizontal_end_paywall_item_separator);
    }

    /**
     * Only: same visibility as the end style, but with the flat gray center color instead of a
     * drawable.
     */
    public final void applyOnlyStyle() {
        View view = findCachedView(R.id.leftSeparator);
        Intrinsics.checkNotNullExpressionValue(view, "leftSeparator");
        view.setVisibility(View.INVISIBLE);
        View view2 = findCachedView(R.id.rightSeparator);
        Intrinsics.checkNotNullExpressionValue(view2, "rightSeparator");
        view2.setVisibility(View.INVISIBLE);
        View view3 = findCachedView(R.id.centerSeparator);
        Intrinsics.checkNotNullExpressionValue(view3, "centerSeparator");
        view3.setVisibility(View.VISIBLE);
        findCachedView(R.id.centerSeparator).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.paywall_inactive_gray));
    }

    /**
     * Start: the same visibility as the center style, but with the start-shaped drawable.
     */
    public final void applyStartStyle() {
        View view = findCachedView(R.id.leftSeparator);
        Intrinsics.checkNotNullExpressionValue(view, "leftSeparator");
        view.setVisibility(View.INVISIBLE);
        View view2 = findCachedView(R.id.rightSeparator);
        Intrinsics.checkNotNullExpressionValue(view2, "rightSeparator");
        view2.setVisibility(View.VISIBLE);
        View view3 = findCachedView(R.id.centerSeparator);
        Intrinsics.checkNotNullExpressionValue(view3, "centerSeparator");
        view3.setVisibility(View.VISIBLE);
        findCachedView(R.id.centerSeparator).setBackgroundResource(R.drawable.bg_horizontal_start_paywall_item_separator);
    }

    public final void bindProduct(PromoProduct product) {
        // A null product hides the card with GONE so it takes no space; texts from an earlier
        // product stay in the views but are not shown.
        if (product == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            TextView textView = (TextView) findCachedView(R.id.tvAmount);
            Intrinsics.checkNotNullExpressionValue(textView, "tvAmount");
            // Each field is passed straight to setText in the same order as the layout's text
            // views.
            textView.setText(product.getQuantity());
            TextView textView2 = (TextView) findCachedView(R.id.tvPeriod);
            Intrinsics.checkNotNullExpressionValue(textView2, "tvPeriod");
            textView2.setText(product.getPeriod());
            TextView textView3 = (TextView) findCachedView(R.id.tvPrice);
            Intrinsics.checkNotNullExpressionValue(textView3, "tvPrice");
            textView3.setText(product.getPrice());
            TextView textView4 = (TextView) findCachedView(R.id.tvDiscountMessage);
            Intrinsics.checkNotNullExpressionValue(textView4, "tvDiscountMessage");
            textView4.setText(product.getDiscountMessage());
            TextView textView5 = (TextView) findCachedView(R.id.tvDiscountPrice);
            Intrinsics.checkNotNullExpressionValue(textView5, "tvDiscountPrice");
            textView5.setText(product.getDiscountPrice());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the selected state reaches this view and its children before the
        // icon changes.
        super.setSelected(selected);
        ImageView imageView = (ImageView) findCachedView(R.id.ivAcceptIcon);
        Intrinsics.checkNotNullExpressionValue(imageView, "ivAcceptIcon");
        // 8 is View.GONE and 0 is View.VISIBLE, so the icon takes no space unless the card is
        // selected.
        int i = 8;
        if (selected) {
            i = 0;
        }
        imageView.setVisibility(i);
    }

    public final void setType(ProductPromoCompanion.ItemType2 itemType) {
        Intrinsics.checkNotNullParameter(itemType, "itemType");
        // Each of the four values maps to exactly one style method; the null check above guards
        // the switch, which would otherwise throw on a null enum.
        switch (itemType) {
            case ITEM_TYPE_ONLY:
                applyOnlyStyle();
                break;
            case ITEM_TYPE_START:
                applyStartStyle();
                break;
            case ITEM_TYPE_CENTER:
                applyCenterStyle();
                break;
            case ITEM_TYPE_END:
                applyEndStyle();
                break;
        }
    }

    static {
        new ProductPromoCompanion(null);
    }
}
