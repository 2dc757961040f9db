/*
 * Shows a full-screen bottom paywall that offers up to three promo products, lets the user pick
 * one and starts a purchase for it. The static show() records the promo section, then adds the
 * fragment with the product config and a result receiver as arguments. onViewCreated builds the
 * product rows and restores the selection, and a click on continue launches billing for the
 * selected product's sku. Success or cancel is reported through the receiver as a result bundle.
 */
package com.zenratra.battleme.presentation.base.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.shop.PromoProduct
import com.zenratra.battleme.domain.model.shop.PromoProductConfig
import com.zenratra.battleme.domain.model.shop.getSelectedIndex
import com.zenratra.battleme.domain.model.shop.toPromoProducts
import com.zenratra.battleme.presentation.view.ProductPromoView
import kotlinx.android.synthetic.main.fragment_paywall_v2.*
import unnamed.Analytics
import unnamed.BillingProduct
import unnamed.BillingPurchase
import unnamed.FragmentUtils
import unnamed.PaywallDialog
import unnamed.PaywallSectionStore
import unnamed.PaywallSource
import unnamed.Prefs
import unnamed.PromoSection
import unnamed.PurchaseRequest
import kotlin.math.min

/**
 * Screen for purchase bundles
 */
class PurchaseBottomDialogFragmentV2 : BillingBottomDialogFragment() {

    /**
     * Filled in setupViews with the three row views in order, so that an index here matches an
     * index in the product list and in selectedIndex.
     */
    private val promoViews = arrayListOf<ProductPromoView>()
    private var products: List<PromoProduct> = emptyList()
    private var resultReceiver: ResultReceiver? = null
    /**
     * -1 means nothing is selected: getOrNull then returns null, and continue does nothing.
     */
    private var selectedIndex: Int = -1

    /**
     * Reads the section that show() stored before it created the fragment, so a premium beats
     * section picks the premium beats text; sections not listed fall back to the profile text.
     */
    private val descriptionResId: Int
        get() {
            val section = PaywallSectionStore.currentSection()
            return when (section) {
                PromoSection.BEATLIST_PREMIUM_BEATS,
                PromoSection.TOP_PREMIUM_BEATS,
                PromoSection.DISCOVERY_PREMIUM_BEATS -> R.string.in_app_paywall_description_premium_beats
                PromoSection.UPLOAD_OWN_BEAT -> R.string.in_app_paywall_description_own_beats
                PromoSection.EXTRA_TIME -> R.string.in_app_paywall_description_extra_time
                PromoSection.EXPORT_TRACK -> R.string.in_app_paywall_description_save_to_device
                PromoSection.AUTOTUNE,
                PromoSection.DUET -> R.string.in_app_paywall_description_premium_fx
                else -> R.string.in_app_paywall_description_profile
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts the paywall as opened only on first creation, not when the fragment is recreated
        // from saved state.
        if (null == savedInstanceState) {
            Prefs.onPaywallOpened()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialog)
        val result = object : PaywallDialog(context, R.style.FullScreenDialog) {
            // Back is ignored while isProcessing is true, so the dialog cannot be closed during a
            // purchase.
            override fun onBackPressed() {
                if (!isProcessing) {
                    super.onBackPressed()
                }
            }
        }
        return result
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt(KEY_SELECTION, selectedIndex)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // May be null if no receiver was passed; every send is null-safe.
        resultReceiver = arguments?.getParcelable(ARG_ON_DONE_RECEIVER)

        val view = inflater.inflate(R.layout.fragment_paywall_v2, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        val data = readArguments()
        // A saved selection (from a recreation) wins over the config's default; with no config
        // both fall back to -1.
        selectedIndex = savedInstanceState?.getInt(KEY_SELECTION, -1) ?: data.selection
        products = data.products
        showProducts(products)
        updateSelection(selectedIndex)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the window animation once the dialog window exists, so the sheet slides in from the
        // bottom.
        dialog?.window?.let {
            it.attributes?.windowAnimations = R.style.SlideFromBottom
        }
    }

    override fun onDestroyView() {
        // Dropped with the view, so cancel or success callbacks that arrive later send nothing.
        resultReceiver = null
        super.onDestroyView()
    }

    /**
     * The text arguments are not used; the overlay is only toggled while the fragment is added.
     */
    override fun showProgress(vararg textInCenter: String) {
        if (isAdded) {
            includedProgress.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        if (isAdded) {
            includedProgress.visibility = View.GONE
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel reports TRIAL with isSuccess false and isCancel true.
        resultReceiver?.sendResult(PurchaseBottomDialogFragment.Type.TRIAL, isSuccess = false, isCancel = true)
        super.onCancel(dialog)
    }

    override fun onPurchaseSuccess(product: BillingProduct, purchase: BillingPurchase) {
        super.onPurchaseSuccess(product, purchase)
        resultReceiver?.sendResult(PurchaseBottomDialogFragment.Type.TRIAL, true)
        if (isAdded) {
            // Exceptions from dismissing are swallowed, so the success result already sent is not
            // affected.
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }

    private fun setupViews() {
        ivClose.setOnClickListener {
            // The close button goes through onCancel first, so the caller gets the cancel result
            // before the dismiss.
            dialog?.let { onCancel(it) }
            if (isAdded) dismissAllowingStateLoss()
        }
        tvContinue.setOnClickListener {
            onContinueClicked()
        }
        promoViews.run {
            add(firstProduct)
            add(secondProduct)
            add(thirdProduct)
        }
        setProductClickListeners(promoViews)
        // Must run after the argument that names the section is stored; see descriptionResId.
        tvDescription.setText(descriptionResId)
    }

    private fun readArguments(): LoadedProductsData {
        val config: PromoProductConfig? = arguments?.getParcelable(ARG_CONFIG)
        val loadedProducts = config?.toPromoProducts() ?: emptyList()
        // A null config gives an empty list and -1, which hides every row in showProducts.
        val selection = config?.getSelectedIndex() ?: -1
        return LoadedProductsData(loadedProducts, selection)
    }

    private fun onContinueClicked() {
        // The product is read from the view tag that showProducts set; a row without a tag, or an
        // index out of range, does nothing.
        promoViews.getOrNull(selectedIndex)?.tag?.let {
            (it as? PromoProduct)?.run {
                Analytics.trackPaywall(PaywallSource.PREMIUM)
                Prefs.lastLaunchedSku = sku
                launchPurchase(PurchaseRequest(sku))
            }
        }
    }

    private fun setProductClickListeners(views: List<View>) {
        views.forEachIndexed { position, view ->
            view.setOnClickListener { clickedView ->
                selectedIndex = position
                clickedView.isSelected = true
                // Keeps the selection exclusive: the clicked row is selected and every other row
                // is cleared.
                views.filter { it != clickedView }.forEach { it.isSelected = false }
            }
        }
    }

    private fun showProducts(products: List<PromoProduct>) {
        val shownProducts = listOf<ProductPromoView>(firstProduct, secondProduct, thirdProduct)
        if (products.isEmpty()) {
            shownProducts.forEach { it.visibility = View.GONE }
        } else {
            // Only the first PURCHASE_BUNDLES_LIMIT products are bound. For example, with 2
            // products, index 0 gets START and index 1 (lastIndex) gets END, and the third row is
            // hidden below.
            products.subList(0, min(products.size, PURCHASE_BUNDLES_LIMIT)).forEachIndexed { index, item ->
                shownProducts[index].run {
                    tag = item
                    setProduct(item)
                    setType(
                            when (index) {
                                0 -> ProductPromoView.Companion.ItemType.ITEM_TYPE_START
                                // Compared with the full list's lastIndex, so with 4 or more
                                // products the third row gets CENTER rather than END.
                                products.lastIndex -> ProductPromoView.Companion.ItemType.ITEM_TYPE_END
                                else -> ProductPromoView.Companion.ItemType.ITEM_TYPE_CENTER
                            }
                    )
                }
            }
            // A single product overrides the START it was just given with ONLY.
            if (products.size == 1) shownProducts[0].setType(ProductPromoView.Companion.ItemType.ITEM_TYPE_ONLY)
            // Hide the views left without a product
            for (pos in products.size until PURCHASE_BUNDLES_LIMIT) {
                shownProducts[pos].visibility = View.GONE
            }
        }
    }

    /**
     * Marks only the row at position as selected; with -1, no row is selected.
     */
    private fun updateSelection(position: Int) {
        promoViews.forEachIndexed { index, view ->
            view.isSelected = index == position
        }
    }

    // Reports the dialog outcome back to the caller
    private fun ResultReceiver.sendResult(
            type: PurchaseBottomDialogFragment.Type,
            isSuccess: Boolean,
            isBoughtForBenjis: Boolean = false,
            isCancel: Boolean = false
    ) {
        val bundle = Bundle().apply {
            putString("EXTRA_DIALOG_TYPE", type.name)
            putBoolean("EXTRA_IS_SUCCESS", isSuccess)
            putBoolean("EXTRA_IS_BOUGHT_FOR_BENJIS", isBoughtForBenjis)
            putBoolean("EXTRA_IS_CANCEL", isCancel)
        }
        // The result code is always 1, and the outcome is carried in the bundle's four flags.
        send(1, bundle)
    }

    data class LoadedProductsData(
            val products: List<PromoProduct>,
            val selection: Int
    )

    companion object {

        private const val KEY_SELECTION = "KEY_SELECTION"

        private const val ARG_CONFIG = "ARG_CONFIG"
        private const val ARG_ON_DONE_RECEIVER = "ARG_ON_DONE_RECEIVER"

        /**
         * Matches the three row views; showProducts indexes its views up to this limit.
         */
        private const val PURCHASE_BUNDLES_LIMIT = 3

        fun show(
                fragmentManager: FragmentManager,
                section: PromoSection,
                config: PromoProductConfig,
                onDoneListener: PurchaseBottomDialogFragment.OnDoneListener?
        ) {
            // The section is stored globally before the fragment exists, because descriptionResId
            // reads it back from the store and not from the arguments.
            PaywallSectionStore.setSection(section)
            val fragment = PurchaseBottomDialogFragmentV2().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONFIG, config)
                    // Read back in onCreateView as a ResultReceiver under the same key.
                    putParcelable(ARG_ON_DONE_RECEIVER, onDoneListener)
                }
            }
            FragmentUtils.add(fragmentManager, fragment)
        }
    }
}
