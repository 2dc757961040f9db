/*
 * Shows a single shop product on one page and sets up its buttons according to the product's type.
 * The product arrives in the fragment arguments; onCreate reads it, and onViewCreated calls
 * bindProductViews. That method fills the shared fields and then hands off to one setup method per
 * type. Benji packs and premium subscriptions go through launchPurchase from BillingFragment,
 * while expert session tickets are bought with benjis through a web API call. Benji packs and
 * premium share selectedProduct, so tapping the same list item a second time starts its purchase.
 */
package com.zenratra.battleme.section.shop.item.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenratra.battleme.R
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.model.rest.request.BuyForBenjisRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.shop.ShopProduct
import com.zenratra.battleme.v2.model.shop.ShopProductType
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity

import java.util.Date

import kotlinx.android.synthetic.main.fragment_shop_product_single_page.*
import kotlinx.android.synthetic.main.fragment_shop_product_single_page.view.*

import unnamed.ApiResponse

import unnamed.ApiCallback
import unnamed.BenjisProduct as BenjiPackPurchase
import unnamed.BillingAnalytics
import unnamed.DateUtil
import unnamed.DialogCallback
import unnamed.DialogUtil
import unnamed.ErrorUtil
import unnamed.ServerConfig
import unnamed.ExpertSection as ExpertSessionSource
import unnamed.ExpertSessionTracker
import unnamed.ExpertSection as ExpertTimerSection
import unnamed.OnItemClickListener as OnListItemClickListener
import unnamed.PaywallSection
import unnamed.PremiumStatus
import unnamed.PriceUtil
import unnamed.PurchaseAnalytics
import unnamed.PurchaseSource
import unnamed.PurchaseType
import com.zenratra.battleme.util.StringUtil
import unnamed.SubscriptionProduct as SubscriptionPurchase
import unnamed.UserUtil

class ShopProductSinglePageFragment : BillingFragment() {

    /**
     * The product this page shows. It is assigned once in onCreate, before any view binding, and
     * every setup method reads it.
     */
    private lateinit var mShopProduct: ShopProduct
    /**
     * The sub-product tapped most recently in the selection list. It is compared by identity
     * (===), so only a second tap on the same instance starts a purchase. The main button does not
     * use this field; it asks viewSubproductsSelection for its own selection.
     */
    private var selectedProduct: ShopProduct? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments are missing or lack the product, an empty ShopProduct is used, so the
        // lateinit field is always set before onViewCreated reads it.
        mShopProduct = arguments?.getParcelable(ARG_SHOP_PRODUCT) ?: ShopProduct()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_shop_product_single_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding happens here because the synthetic view accessors need the view inflated in
        // onCreateView.
        refreshUi()
    }

    private fun refreshUi() {
        bindProductViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the fields every type shares and then picks a setup method by product type. A type not
     * listed keeps only this shared setup: the main button is visible but gets no click listener
     * here.
     */
    private fun bindProductViews() {
        val productType = mShopProduct.productType

        containerRoot.setBackgroundResource(productType.backgroundRes)
        ivIcon.setImageResource(productType.iconRes)
        tvTitle.text = mShopProduct.name
        tvDescription.text = mShopProduct.description
        // The main button is visible by default. setupExpertSessionActions hides it again.
        includedButtons.tvActionMain.visibility = View.VISIBLE

        when (productType) {
            ShopProductType.BENJI_PACK ->
                setupBenjiPackActions()
            ShopProductType.PREMIUM_ACCOUNT ->
                setupPremiumAccountActions()
            ShopProductType.PROFILE_PRODUCT ->
                setupProfileProductActions()
            ShopProductType.ADD_TO_HOT ->
                setupAddToHotActions()
            ShopProductType.EXPERT_SESSION_TICKET ->
                setupExpertSessionActions()
            else -> {}
        }
    }

    private fun setupProfileProductActions() {
        tvExtra.visibility = View.GONE
        includedButtons.containerActionExtra.visibility = View.GONE

        includedButtons.tvActionMain.setText(R.string.choose_from_library)
        includedButtons.tvActionMain.setOnClickListener {
            // If the activity is null at click time, the click does nothing.
            BattleMeIntent.start(activity, ProfileActivity.COMPANION.createOpenCustomizationIntent(activity ?: return@setOnClickListener, true))
        }
    }

    private fun setupExpertSessionActions() {
        tvExtra.visibility = View.GONE
        // INVISIBLE hides the preview but, unlike GONE, keeps its space in the layout.
        containerPreview.visibility = View.INVISIBLE
        with(includedButtons) {
            tvActionMain.visibility = View.GONE
            containerActionExtra.visibility = View.VISIBLE
            tvActionExtraText1.visibility = View.VISIBLE
            tvActionExtraText1.setText(R.string.arrange_for_benjis)
            tvActionExtraBenji.visibility = View.VISIBLE
            tvActionExtraBenji.text = mShopProduct.priceBenjis.toString()
            // The button shows the product's priceBenjis. Tapping it sends the whole product to
            // buyWithBenjis.
            containerActionExtra.setOnClickListener { buyWithBenjis(mShopProduct) }
        }
    }

    private fun setupAddToHotActions() {
        tvExtra.visibility = View.GONE

        includedButtons.containerActionExtra.visibility = View.GONE
        includedButtons.tvActionMain.setText(R.string.choose_your_track)
        includedButtons.tvActionMain.setOnClickListener {
            // Opens the profile of the current user, whose id comes from UserUtil.getUserId().
            BattleMeIntent.start(activity, ProfileActivity.createIntent(activity ?: return@setOnClickListener, UserUtil.getUserId(), null, false, false))
        }
    }

    private fun setupBenjiPackActions() {
        tvExtra.visibility = View.GONE
        containerPreview.visibility = View.VISIBLE
        ivPreview.visibility = View.GONE
        viewSubproductsSelection.visibility = View.VISIBLE
        // Each tap updates the main label with the tapped item's price. For example, tapping pack
        // A shows A's price and stores A; tapping A again calls purchaseProduct(A); tapping B then
        // shows B's price without buying.
        viewSubproductsSelection.setOnItemClickListener(object : OnListItemClickListener<ShopProduct> {
            override fun onItemClick(parent: View?, item: ShopProduct) {
                includedButtons.tvActionMain.text = StringUtil.fromHtml(StringUtil.formatString(R.string.shop_get_for_money_template, PriceUtil.getPriceString(item.androidSku, item.priceUsd)))
                // Tapping the already selected item again starts the purchase
                if (selectedProduct === item) {
                    // selectedProduct cannot be null here because it is the same instance as the
                    // non-null item.
                    purchaseProduct(selectedProduct!!)
                }
                selectedProduct = item
            }
        })
        viewSubproductsSelection.setShopProducts(mShopProduct.subproducts, mShopProduct.productType)

        includedButtons.containerActionExtra.visibility = View.VISIBLE
        includedButtons.tvActionExtraText1.visibility = View.VISIBLE
        includedButtons.tvActionExtraText1.setText(R.string.shop_get_for_free)
        includedButtons.tvActionExtraBenji.visibility = View.GONE

        includedButtons.tvActionMain.setOnClickListener {
            // If nothing is selected in the list, the tap is ignored.
            val product = viewSubproductsSelection.getSelectedProduct() ?: return@setOnClickListener
            purchaseProduct(product)
        }
        includedButtons.containerActionExtra.setOnClickListener {
            // The "get for free" action only shows a tip dialog; it starts no purchase.
            DialogUtil.showDialog(activity, R.string.tip_money_body, R.string.got_it, null)
        }
    }

    private fun setupPremiumAccountActions() {
        tvExtra.visibility = View.GONE

        tvExtra.setText(R.string.see_features)
        // Opens the purchase bottom sheet for the SHOP paywall section, using the child fragment
        // manager.
        tvExtra.setOnClickListener {
            PurchaseBottomDialogFragment.show(childFragmentManager, PaywallSection.SHOP)
        }

        containerPreview.visibility = View.VISIBLE
        // If premium is already active, or the product is marked as bought, the page shows the
        // "already have it" state instead of the plan list.
        if (PremiumStatus.isActive() || mShopProduct.isBought) {
            ivPreview.visibility = View.GONE
            viewSubproductsSelection.visibility = View.GONE
            containerAlreadyHaveIt.visibility = View.VISIBLE
            // The expiration is given to Date(long), so it is read as milliseconds since the
            // epoch. A value of zero or below hides the date line.
            if (mShopProduct.expiration > 0) {
                with(tvAlreadyHaveItExpiration) {
                    visibility = View.VISIBLE
                    text = StringUtil.getString(R.string.enjoy_till_template, DateUtil.format(Date(mShopProduct.expiration), 2))
                }
            } else {
                tvAlreadyHaveItExpiration.visibility = View.GONE
            }
            // With the buttons INVISIBLE, the main-button listener set below cannot be tapped in
            // this state.
            includedButtons.visibility = View.INVISIBLE
        } else {
            ivPreview.visibility = View.GONE
            viewSubproductsSelection.visibility = View.VISIBLE
            containerAlreadyHaveIt.visibility = View.GONE
            viewSubproductsSelection.setOnItemClickListener(object : OnListItemClickListener<ShopProduct> {
                override fun onItemClick(parent: View?, item: ShopProduct) {
                    includedButtons.tvActionMain.text = StringUtil.fromHtml(StringUtil.formatString(R.string.shop_get_for_money_per_month, PriceUtil.getPriceString(item.androidSku, item.priceUsd)))
                    // The SKU is read from the previous selection before it is replaced. It starts
                    // a purchase only when that selection is the same instance as the tapped item.
                    val androidSku = selectedProduct?.androidSku
                    // Tapping the already selected item again starts the purchase
                    if (selectedProduct === item && androidSku != null) {
                        BillingAnalytics.setPurchaseType(PurchaseType.PREMIUM)
                        // A second tap launches the subscription directly. Unlike benji packs, it
                        // goes through neither purchaseProduct, showProgress nor
                        // PurchaseAnalytics.
                        launchPurchase(SubscriptionPurchase(androidSku))
                    }
                    selectedProduct = item
                }
            })
            viewSubproductsSelection.setShopProducts(mShopProduct.subproducts, mShopProduct.productType)
        }

        // The extra action is hidden for premium in both the owned and the not-owned state.
        includedButtons.containerActionExtra.visibility = View.GONE

        includedButtons.tvActionMain.setOnClickListener {
            // A missing selection or a null SKU means no purchase is launched.
            viewSubproductsSelection.getSelectedProduct()?.androidSku?.let {
                BillingAnalytics.setPurchaseType(PurchaseType.PREMIUM)
                launchPurchase(SubscriptionPurchase(it))
            }
        }
    }

    /**
     * Records the start of the purchase and the BENJIS purchase type, and shows progress, all
     * before checking the SKU. The SKU and the product amount then go to launchPurchase.
     */
    private fun purchaseProduct(product: ShopProduct) {
        PurchaseAnalytics.trackPurchaseStarted(PurchaseSource.BENJIS)
        BillingAnalytics.setPurchaseType(PurchaseType.BENJIS)

        showProgress()
        val sku = product.androidSku
        if (sku == null) return
        launchPurchase(BenjiPackPurchase(sku, product.amount))
    }

    /**
     * Only expert session tickets are tracked here; other types do nothing. Because buyWithBenjis
     * calls this before checking the balance, the attempt is tracked even when the user cannot
     * afford it.
     */
    private fun handleExpertSession(itemToPurchase: ShopProduct) {
        when (itemToPurchase.productType) {
            ShopProductType.EXPERT_SESSION_TICKET -> {
                ExpertSessionTracker.trackTicketPurchase(false, ExpertSessionSource.SHOP)
            }
            else -> {}
        }
    }

    /**
     * Runs only after the server confirms a benji purchase. It records a ticket purchase with the
     * first flag set to true and opens the expert timer dialog.
     */
    private fun showExpertTimerDialog() {
        ExpertSessionTracker.trackTicketPurchase(true, ExpertSessionSource.SHOP, false)
        ExpertTimerFragment.showDialog(childFragmentManager, ExpertTimerSection.SHOP)
    }

    private fun buyWithBenjis(itemToPurchase: ShopProduct) {
        handleExpertSession(itemToPurchase)

        // The check uses the locally known balance. For example, a balance of 40 against a price
        // of 50 shows the not-enough dialog and sends no request.
        if (UserUtil.getBenjis() < itemToPurchase.priceBenjis) {
            DialogUtil.showDialog(activity, R.string.tshirt_not_enough_benjis, android.R.string.ok,
                    NotEnoughBenjisDialogCallback())
            return
        }

        showProgress()

        // The third request value comes from server config only for expert tickets. Other types
        // send null.
        val meetingSlot = if (itemToPurchase.productType == ShopProductType.EXPERT_SESSION_TICKET) ServerConfig.ExpertTicketPrice.get() else null
        val buyForBenjisRequest = BuyForBenjisRequest(itemToPurchase.productType, itemToPurchase.id, meetingSlot)
        val service = WebApiManager.getWebApi()
        service.purchaseItemForBenjis(buyForBenjisRequest).enqueue(object : ApiCallback<Unit>() {
            // hideProgress runs each time onFinished is called, whether the call succeeded or
            // failed.
            override fun onFinished(isLastAttempt: Boolean) = hideProgress()

            override fun onFailure(responseEr: ErrorResponse?, retrofitError: Throwable?) {
                // Only the parsed error response is shown. The throwable is not used.
                ErrorUtil.showError(responseEr)
            }

            override fun onSuccess(any: Unit?, response: ApiResponse<Unit>) {
                showExpertTimerDialog()
            }
        })
    }

    companion object {

        private const val ARG_SHOP_PRODUCT = "ARG_SHOP_PRODUCT"

        /**
         * The product is stored in the arguments Bundle, which Android keeps when it recreates the
         * fragment, so onCreate can read it again.
         */
        fun newInstance(shopProducts: ShopProduct): Fragment {
            val fragment = ShopProductSinglePageFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_SHOP_PRODUCT, shopProducts)
            }
            return fragment
        }
    }

    class NotEnoughBenjisDialogCallback : DialogCallback() {
        /**
         * The result is ignored, so the dialog closes and nothing else happens.
         */
        override fun onResult(confirmed: Boolean) {
        }
    }
}
