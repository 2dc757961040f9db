/*
 * Shows one promo product as a selectable item in a horizontal row, with separators styled by the
 * item's position in that row. init inflates the layout, then reads an optional XML attribute to
 * pick an ItemType, and setType turns that type into a left, right and center separator state.
 * bind fills the text fields from a PromoProduct, or hides the view for null, while setSelected
 * toggles the accept icon. Every child lookup goes through findCachedView, which keeps
 * findViewById results by id.
 */
package com.zenratra.battleme.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.shop.PromoProduct

class ProductPromoView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
 ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The XML attribute is read as an ordinal, so 0 is ITEM_TYPE_ONLY and 3 is ITEM_TYPE_END,
         * and reordering these entries changes what existing layouts select.
         */
        enum class ItemType {
            ITEM_TYPE_ONLY, ITEM_TYPE_START, ITEM_TYPE_CENTER, ITEM_TYPE_END
        }
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_promo, this, true)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ProductPromoView)
            // The default 2 maps to ITEM_TYPE_CENTER, and only values 0 to 3 index into the enum;
            // with null attrs no type is applied and the inflated separator state stays as is.
            val itemTypeInt = typedArray.getInt(0, 2)
            setType(ItemType.values()[itemTypeInt])
            typedArray.recycle()
        }
    }

    /**
     * Start and center items show the right separator, while only and end items hide it; all four
     * hide the left one and show the center one, differing only in its background.
     */
    fun applyStartSeparators() {
        findCachedView<View>(R.id.leftSeparator).visibility = View.INVISIBLE
        findCachedView<View>(R.id.rightSeparator).visibility = View.VISIBLE
        findCachedView<View>(R.id.centerSeparator).visibility = View.VISIBLE
        findCachedView<View>(R.id.centerSeparator).setBackgroundResource(R.drawable.bg_horizontal_start_paywall_item_separator)
    }

    fun applyCenterSeparators() {
        findCachedView<View>(R.id.leftSeparator).visibility = View.INVISIBLE
        findCachedView<View>(R.id.rightSeparator).visibility = View.VISIBLE
        findCachedView<View>(R.id.centerSeparator).visibility = View.VISIBLE
        findCachedView<View>(R.id.centerSeparator).setBackgroundColor(ContextCompat.getColor(context, R.color.paywall_inactive_gray))
    }

    fun applyOnlySeparators() {
        findCachedView<View>(R.id.leftSeparator).visibility = View.INVISIBLE
        findCachedView<View>(R.id.rightSeparator).visibility = View.INVISIBLE
        findCachedView<View>(R.id.centerSeparator).visibility = View.VISIBLE
        findCachedView<View>(R.id.centerSeparator).setBackgroundColor(ContextCompat.getColor(context, R.color.paywall_inactive_gray))
    }

    fun applyEndSeparators() {
        findCachedView<View>(R.id.leftSeparator).visibility = View.INVISIBLE
        findCachedView<View>(R.id.rightSeparator).visibility = View.INVISIBLE
        findCachedView<View>(R.id.centerSeparator).visibility = View.VISIBLE
        findCachedView<View>(R.id.centerSeparator).setBackgroundResource(R.drawable.bg_horizontal_end_paywall_item_separator)
    }

    fun bind(product: PromoProduct?) {
        // GONE rather than INVISIBLE, so an absent product takes no space in the row.
        if (product == null) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        with(product) {
            findCachedView<TextView>(R.id.tvAmount).text = quantity
            findCachedView<TextView>(R.id.tvPeriod).text = period
            findCachedView<TextView>(R.id.tvPrice).text = price
            findCachedView<TextView>(R.id.tvDiscountMessage).text = discountMessage
            findCachedView<TextView>(R.id.tvDiscountPrice).text = discountPrice
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findCachedView<ImageView>(R.id.ivAcceptIcon).visibility = if (selected) View.VISIBLE else View.GONE
    }

    fun setType(itemType: ItemType) {
        when (itemType) {
            ItemType.ITEM_TYPE_START -> applyStartSeparators()
            ItemType.ITEM_TYPE_CENTER -> applyCenterSeparators()
            ItemType.ITEM_TYPE_END -> applyEndSeparators()
            ItemType.ITEM_TYPE_ONLY -> applyOnlySeparators()
        }
    }

    // region View cache
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * A null result from findViewById is stored as null, so it is searched for again on the next
     * call. The cast is unchecked, so requesting the wrong view type fails with ClassCastException
     * where the value is used.
     */
    fun <T : View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var resultView = viewCache!![id]
        if (resultView == null) {
            resultView = findViewById(id)
            viewCache!![id] = resultView
        }
        @Suppress("UNCHECKED_CAST")
        return resultView as T
    }
    // endregion
}
