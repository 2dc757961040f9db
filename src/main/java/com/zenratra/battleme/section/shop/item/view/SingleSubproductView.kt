/*
 * Shows one purchasable subproduct option in a shop item: an amount, a unit label, a price and a
 * discount label. The layout is inflated into the view itself at construction, setShopProduct
 * fills the text fields from a ShopProduct, and the selected state decides whether the discount
 * label shows. The unit and price text depend on the main product type, and any type other than
 * PREMIUM_ACCOUNT or BENJI_PACK gets empty strings for both.
 */
package com.zenratra.battleme.section.shop.item.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.shop.ShopProduct
import com.zenratra.battleme.v2.model.shop.ShopProductType

import kotlinx.android.synthetic.main.layout_single_subproduct.view.*

import unnamed.PriceUtil
import com.zenratra.battleme.util.StringUtil

class SingleSubproductView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // This must run before setSelected or setShopProduct, because tvDiscount, tvAmount and the
        // other synthetic accessors look up children that only exist once the layout is inflated.
        inflateLayout(context)
    }

    fun inflateLayout(context: Context) {
        FrameLayout.inflate(context, R.layout.layout_single_subproduct, this)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // INVISIBLE rather than GONE keeps the label's space, so toggling selection does not shift
        // the other texts.
        tvDiscount.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun setShopProduct(shopProduct: ShopProduct, mainProductType: ShopProductType) {
        // A discount of 0 or below clears the label, while 20 fills the save template with 20.
        tvDiscount.text = if (shopProduct.discount > 0) {
            StringUtil.formatString(R.string.shop_discount_save_template, shopProduct.discount)
        } else {
            ""
        }

        tvAmount.text = shopProduct.amount.toString()
        tvAmountType.text = StringUtil.toDisplayText(
                when (mainProductType) {
                    // The plural form follows the amount: 1 picks the singular month string and 6
                    // the plural one.
                    ShopProductType.PREMIUM_ACCOUNT -> StringUtil.getQuantityString(R.plurals.month, shopProduct.amount)
                    ShopProductType.BENJI_PACK -> StringUtil.getString(R.string.benjis_lower_case)
                    else -> ""
                }
        )

        // Both product types pass the same formatted price from PriceUtil, keyed by androidSku and
        // priceUsd, and only the surrounding template differs.
        tvPrice.text = StringUtil.toDisplayText(when (mainProductType) {
            ShopProductType.PREMIUM_ACCOUNT -> StringUtil.formatString(R.string.price_money_per_month_template, PriceUtil.getPriceInUsdFormatted(shopProduct.androidSku, shopProduct.priceUsd))
            ShopProductType.BENJI_PACK -> StringUtil.formatString(R.string.price_for_money_template, PriceUtil.getPriceInUsdFormatted(shopProduct.androidSku, shopProduct.priceUsd))
            else -> ""
        })
    }
}
