/*
 * Hosts one fragment that pages through shop products and builds it from the argument bundle that
 * createIntent fills. The product type travels as an int and the product list as an optional
 * parcelable list, both under the fragment's own keys. createFragment reads them back to choose a
 * factory, and the title starts empty.
 */
package com.zenratra.battleme.section.shop.item.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.model.shop.ShopProduct
import com.zenratra.battleme.v2.model.shop.ShopProductType
import java.util.ArrayList

class ShopProductsBySingleItemActivity : BaseSecondLevelActivity() {

    /**
     * Any type other than UNKNOWN opens the fragment with only that type, so a bundled list is
     * dropped and the fragment loads products itself. Only UNKNOWN hands the list on, and that
     * list may be null.
     */
    override fun createFragment(): BaseFragment {
        val productToOpenFirstTypeValue =
            getArgumentsBundle().getInt(ShopProductsBySingleItemFragment.ARG_INIT_SELECTED_PRODUCT_TYPE, ShopProductType.UNKNOWN.value)
        return if (productToOpenFirstTypeValue != ShopProductType.UNKNOWN.value) {
            ShopProductsBySingleItemFragment.newInstance(productToOpenFirstTypeValue)
        } else {
            ShopProductsBySingleItemFragment.newInstanceWithProducts(getArgumentsBundle().getParcelableArrayList<ShopProduct>(ShopProductsBySingleItemFragment.KEY_SHOP_PRODUCTS), productToOpenFirstTypeValue)
        }
    }

    /**
     * Left empty here because the fragment sets the title to the name of the product on the shown
     * page.
     */
    override fun getToolbarTitle(): String? {
        return ""
    }

    /**
     * The banjis action is consumed with no further handling, so it never reaches the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_banjis -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        /**
         * The type is always written, and passing UNKNOWN is what makes createFragment use the
         * list. The list key is written only when the list is not null.
         */
        fun createIntent(context: Context, shopProducts: ArrayList<ShopProduct>?, productToOpenFirst: ShopProductType): Intent {
            return Intent(context, ShopProductsBySingleItemActivity::class.java).apply {
                BaseSecondLevelActivity.putArgumentsBundle(this, Bundle().apply {
                    putInt(ShopProductsBySingleItemFragment.ARG_INIT_SELECTED_PRODUCT_TYPE, productToOpenFirst.value)
                    shopProducts?.let {
                        putParcelableArrayList(ShopProductsBySingleItemFragment.KEY_SHOP_PRODUCTS, shopProducts)
                    }
                })
            }
        }

    }

}
