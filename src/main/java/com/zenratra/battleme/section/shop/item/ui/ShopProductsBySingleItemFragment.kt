/*
 * Shows shop products as swipeable pages, with a page indicator, left and right arrows, and an
 * activity title that follows the current product. Products come from the arguments or, when none
 * arrive, from the web API. Either way they land in one lazily created mutable list that the pager
 * adapter, title updates and filtering all share. setupViewPager runs only once that list is
 * filled, and the selected product type from the arguments decides the opening page.
 */
package com.zenratra.battleme.section.shop.item.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetShopProductsResponse
import com.zenratra.battleme.v2.model.rest.response.NoConnectionResponse
import com.zenratra.battleme.v2.model.shop.ShopProduct
import com.zenratra.battleme.v2.model.shop.ShopProductType
import com.zenratra.battleme.v2.rest.WebApiManager
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_shop_products_by_single_item.*
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.DialogUtils
import com.zenratra.battleme.util.SessionStatusHolder
import unnamed.ProductsPagerAdapter
import unnamed.RetryDialogCallback

class ShopProductsBySingleItemFragment : BillingFragment() {

    /**
     * Created on first access, after which every read of products returns this same list. Items
     * added by loadProducts are therefore the ones setupViewPager filters and pages over. With no
     * list in the arguments it is a new empty list, which makes onViewCreated load products from
     * the network.
     */
    private val productsLazy by lazy {
        arguments?.getParcelableArrayList<ShopProduct>(KEY_SHOP_PRODUCTS) ?: arrayListOf<ShopProduct>()
    }
    private val productTypeLazy by lazy {
        ShopProductType.getTypeByIntValue(arguments?.getInt(ARG_INIT_SELECTED_PRODUCT_TYPE))
    }

    /**
     * Removes items through the iterator, which avoids ConcurrentModificationException while
     * walking the list. It runs on every setup, so these three types are dropped even when
     * loadProducts kept an expert session ticket. Repeating it changes nothing.
     */
    private fun removeUnavailableProducts() {
        val iterator = products.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            val productType = product.productType
            if (productType == ShopProductType.PREMIUM_ACCOUNT || productType == ShopProductType.PROMOTE_PLAYLIST || productType == ShopProductType.EXPERT_SESSION_TICKET) {
                iterator.remove()
            }
        }
    }

    private fun setupViewPager() {
        removeUnavailableProducts()

        val onPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                // State 0 is ViewPager's idle state, so the arrows show only while the pager is at
                // rest and hide while it is dragged or settling.
                containerArrows.visibility =
                    when (state) {
                        0 -> View.VISIBLE
                        else -> View.INVISIBLE
                    }
            }

            // The position indexes the same list the adapter was built from, so the title matches
            // the page shown.
            override fun onPageSelected(position: Int) {
                setActivityTitle(products[position].name)
            }
        }
        vpShopProducts.addOnPageChangeListener(onPageChangeListener)

        val productsPagerAdapter = ProductsPagerAdapter(childFragmentManager, products)
        vpShopProducts.adapter = productsPagerAdapter
        // Keeps every product page alive rather than rebuilding pages while swiping.
        vpShopProducts.offscreenPageLimit = products.size
        viewPageIndicator.setViewPager(vpShopProducts)
        // ViewPager does not report the first page through onPageSelected, so the title is set by
        // hand here. Posting it defers it until after this method returns, so it reads the page
        // chosen by the selection below.
        vpShopProducts.post { onPageChangeListener.onPageSelected(vpShopProducts.currentItem) }
        vpShopProducts.setBoundaryCaching(true)

        // Select product if needed
        if (selectedProductType != ShopProductType.UNKNOWN) {
            // Opens on the first product whose type matches: with types [X, Y, Y] and Y selected,
            // page 1 opens. With no match the pager stays on its current page.
            for (i in products.indices) {
                if (products[i].productType == selectedProductType) {
                    vpShopProducts.setCurrentItem(i, false)
                    break
                }
            }
        } else {
            vpShopProducts.setCurrentItem(0, false)
        }

        ivArrowLeft.setOnClickListener { scrollPagerBy(-1) }
        ivArrowRight.setOnClickListener { scrollPagerBy(1) }
    }

    /**
     * Shows progress until onFinish. On success it appends the filtered results to products and
     * builds the pager, and on error it offers a retry dialog.
     */
    private fun loadProducts() {
        showProgress()
        WebApiManager.getWebApi().getShopProducts(object : ApiCallback<GetShopProductsResponse>() {

            override fun onFinish(isSuccessful: Boolean) {
                hideProgress()
            }

            // A missing connection stops here without a dialog. Any other error asks the user to
            // retry, which reruns the whole load, or closes the activity on cancel or dismissal.
            override fun onError(responseError: ErrorResponse?, retrofitError: Throwable?) {
                if (responseError is NoConnectionResponse) {
                    return
                }

                // The response can arrive after the fragment is detached, when there is no
                // activity to host a dialog.
                if (isAdded) {
                    DialogUtils.showRetryDialog(
                        activity,
                        R.string.error_message_load_shop_items,
                        R.string.retry,
                        R.string.cancel,
                        object : RetryDialogCallback {

                            override fun onPositiveClick(checked: Boolean) {
                                loadProducts()
                            }

                            override fun onNegativeClick(checked: Boolean) {
                                activity?.finish()
                            }

                            override fun onCanceled() {
                                activity?.finish()
                            }
                        }
                    )
                }
            }

            override fun onSuccess(response: GetShopProductsResponse?, retrofitResponse: ApiResponse<GetShopProductsResponse>) {
                // Skips UNKNOWN types, and keeps expert session tickets only while
                // SessionStatusHolder reports expert sessions enabled. A null response or result
                // adds nothing.
                response?.result?.forEach { product ->
                    if (product.productType != ShopProductType.UNKNOWN && (product.productType != ShopProductType.EXPERT_SESSION_TICKET || SessionStatusHolder.isExpertSessionsEnabled())) {
                        products.add(product)
                    }
                }

                // As in onError, pager setup runs only while the fragment is still added.
                if (isAdded) {
                    setupViewPager()
                }
            }
        })
    }

    private val selectedProductType: ShopProductType
        get() = productTypeLazy

    private val products: MutableList<ShopProduct>
        get() = productsLazy

    /**
     * Refreshes the adapter before moving. ViewPager clamps the target to its page range, so -1 on
     * the first page or +1 on the last leaves the pager where it is.
     */
    private fun scrollPagerBy(movedBy: Int) {
        vpShopProducts.adapter?.notifyDataSetChanged()
        val newPage = vpShopProducts.currentItem + movedBy
        vpShopProducts.setCurrentItem(newPage, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The result of super is ignored, and the view shown is this inflated layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_shop_products_by_single_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty list means no products came with the arguments, so they are fetched first and
        // the pager is built from the callback instead of here.
        if (products.isEmpty()) {
            loadProducts()
        } else {
            setupViewPager()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        const val ARG_INIT_SELECTED_PRODUCT_TYPE = "ARG_INIT_SELECTED_PRODUCT_TYPE"
        /**
         * The key's value differs from its name, but the activity and this fragment both read it
         * through the constant, so they stay in step.
         */
        const val KEY_SHOP_PRODUCTS = "ARG_SHOP_PRODUCTS"

        fun newInstance(selectedProductType: Int): ShopProductsBySingleItemFragment {
            return ShopProductsBySingleItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_INIT_SELECTED_PRODUCT_TYPE, selectedProductType)
                }
            }
        }

        /**
         * A null list leaves productsLazy to fall back to an empty list, so the fragment loads
         * products itself.
         */
        fun newInstanceWithProducts(products: ArrayList<ShopProduct>?, selectedProductType: Int): ShopProductsBySingleItemFragment {
            return newInstance(selectedProductType).apply {
                arguments?.putParcelableArrayList(KEY_SHOP_PRODUCTS, products)
            }
        }
    }

}
