/*
 * Builds and shows a bottom-sheet purchase dialog for a trial paywall, an expert ticket or a
 * benjis refill, and reports the outcome to the caller. The companion's show functions build a
 * title, description items and Buttons that carry PurchaseItems, pack them into the fragment's
 * arguments Bundle, and pass the fragment to DialogHelper. When created, the fragment reads those
 * arguments lazily and renders an icon, title, feature rows, buttons and footer. A click sends the
 * chosen item either to a server purchase paid in benjis or to the billing flow inherited from
 * BillingBottomDialogFragment. Results go through the ResultReceiver stored in the arguments,
 * which OnDoneListener unpacks on the main thread.
 */
package com.zenratra.battleme.v2.base.dialog

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.Purchase as d
import com.zenratra.battleme.R
import com.zenratra.battleme.section.shop.dialog.BenjisPurchaseDialogFragment
import com.zenratra.battleme.section.shop.grid.ui.ShopGridItemsActivity
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.dialog.Badge
import com.zenratra.battleme.v2.model.dialog.Button
import com.zenratra.battleme.v2.model.dialog.DescriptionItem
import com.zenratra.battleme.v2.model.rest.request.BuyForBenjisRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.shop.PromoProductConfig
import com.zenratra.battleme.v2.model.shop.PurchaseItem
import com.zenratra.battleme.v2.model.shop.ShopProductType
import com.zenratra.battleme.v2.model.shop.SkuProduct
import com.zenratra.battleme.v2.model.shop.trial.TrialPopup
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.view.ImageAndTextHorizontalView
import com.zenratra.battleme.v2.ui.view.PurchaseOvalButtonView
import java.util.Date
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.BenjisProduct
import unnamed.BillingProduct
import unnamed.ClickableLinkMovementMethod
import unnamed.DateFormatUtils
import unnamed.DialogHelper
import unnamed.ErrorUtils
import unnamed.IntentExtras
import unnamed.PaywallTracker
import unnamed.PaywallType
import unnamed.PlaybackCoordinator
import unnamed.PriceFormatterHelper
import unnamed.PurchaseEventTracker
import unnamed.PurchaseSource
import io.branch.referral.BranchError as ReferralLinkError
import unnamed.ReferralLinkHelper
import unnamed.ResourceHelper
import unnamed.ServerConfig
import unnamed.StringUtils
import unnamed.SubscriptionManager
import unnamed.SubscriptionProduct
import unnamed.ToastHelper

/**
 * Uses the parent class for purchaseProduct, onPurchaseSuccess and the loader hooks, and overrides
 * the loader hooks to toggle its own includedProgress overlay instead.
 */
class PurchaseBottomDialogFragment : BillingBottomDialogFragment() {
    companion object {
        /**
         * Everything the dialog renders goes through the arguments Bundle, so it is still there
         * when the fragment is recreated. The enum is stored by name and the receiver as a
         * Parcelable.
         */
        fun newInstance(
            dialogType: DialogType,
            title: String?,
            descriptions: ArrayList<DescriptionItem>,
            buttons: ArrayList<Button>,
            textInsteadOfButtons: String?,
            footer: String?,
            iconDrawable: Int?,
            onDoneReceiver: ResultReceiver?,
        ): PurchaseBottomDialogFragment =
            BillingBottomDialogFragment.createDialog(PurchaseBottomDialogFragment::class, Bundle().apply {
                putString(ARG_DIALOG_TYPE, dialogType.name)
                putString(ARG_TITLE, title)
                putParcelableArrayList(ARG_DESCRIPTIONS, descriptions)
                putParcelableArrayList(ARG_BUTTONS, buttons)
                putString(ARG_TEXT_INSTEAD_OF_BUTTONS, textInsteadOfButtons)
                putString(ARG_FOOTER, footer)
                // The icon key is written only when an id is given, so a call without an icon
                // leaves ARG_ICON_DRAWABLE out of the Bundle.
                iconDrawable?.let { putInt(ARG_ICON_DRAWABLE, iconDrawable) }
                putParcelable(ARG_ON_DONE_RECEIVER, onDoneReceiver)
            })

        /**
         * Wraps the single description string into a one-item list with no icon URL. It returns
         * whatever showFragment returns, which is always true.
         */
        fun showWithDescription(
            fragmentManager: FragmentManager,
            dialogType: DialogType,
            title: String,
            description: String,
            buttons: ArrayList<Button>,
            isTextGravityCenter: Boolean = false,
            textInsteadOfButtons: String? = null,
            footer: String? = null,
            iconDrawable: Int? = null,
            receiver: ResultReceiver? = null,
        ): Boolean = showFragment(
            fragmentManager,
            dialogType,
            title,
            arrayListOf(DescriptionItem(description, isTextGravityCenter, null)),
            buttons,
            textInsteadOfButtons,
            footer,
            iconDrawable,
            receiver
        )

        /**
         * Returns true unconditionally, so true means a show was requested through DialogHelper,
         * not that the dialog actually appeared.
         */
        fun showFragment(
            fragmentManager: FragmentManager,
            dialogType: DialogType,
            title: String?,
            descriptions: ArrayList<DescriptionItem>,
            buttons: ArrayList<Button>,
            textInsteadOfButtons: String? = null,
            footer: String? = null,
            iconDrawable: Int? = null,
            receiver: ResultReceiver? = null,
        ): Boolean {
            DialogHelper.showDialog(fragmentManager, newInstance(dialogType, title, descriptions, buttons, textInsteadOfButtons, footer, iconDrawable, receiver))
            return true
        }

        /**
         * Offers one GOLD button priced in benjis. The listener can be passed as the receiver
         * because OnDoneListener is a ResultReceiver.
         */
        fun showExpertTicket(fragmentManager: FragmentManager, listener: OnDoneListener? = null): Boolean {
            // The benjis price is read once from ServerConfig here and feeds both the button label
            // and the PurchaseItem.
            val productConfig = SkuProduct(null, 0f, ServerConfig.ExpertTicketPrice.get())
            showFragment(
                fragmentManager = fragmentManager,
                dialogType = DialogType.EXPERT_TICKET,
                title = StringUtils.getString(R.string.judge_session),
                descriptions = arrayListOf(DescriptionItem(StringUtils.getString(R.string.dialog_purchase_judge_session_body), true, null)),
                buttons = arrayListOf(
                    Button(
                        StringUtils.getFormattedString(R.string.price_benjis_template, productConfig.priceBenjis),
                        Button.Type.GOLD,
                        PurchaseItem(
                            productConfig,
                            true, false,
                            ShopProductType.EXPERT_SESSION_TICKET,
                        ), null, false
                    ),
                ),
                receiver = listener,
            )
            return true
        }

        /**
         * The explicit FragmentManager wins. Otherwise the context is tried as a BaseActivity,
         * then as a ContextWrapper whose direct baseContext is a BaseActivity, going only one
         * level deep. When no manager is found, the function returns false.
         */
        fun showBenjisRefill(fragmentManager: FragmentManager?, context: Context? = null): Boolean {
            val supportFragmentManager = fragmentManager ?: if (context is BaseActivity) {
                context.supportFragmentManager
            } else if (context is ContextWrapper) {
                (context.baseContext as? BaseActivity)?.supportFragmentManager
            } else {
                null
            }
            if (supportFragmentManager != null) {
                // When the server enables the benjis shop dialog, that dialog is shown in place of
                // this one, and no PurchaseBottomDialogFragment is created.
                if (ServerConfig.Paywall.isBenjisShopDialogEnabled()) {
                    BenjisPurchaseDialogFragment.companion.show(supportFragmentManager, null)
                    return true
                } else {
                    // One GOLD button per benjis pack, in the order SubscriptionManager returns
                    // the packs.
                    val buttons = arrayListOf<Button>()
                    // Without the server's benjis packs nothing is shown
                    return SubscriptionManager.getBenjisPurchases()?.let { benjisPurchases ->
                        benjisPurchases.forEach {
                            // The label joins the benjis template filled with the pack amount, " |
                            // ", and the price text from PriceFormatterHelper. For a pack with
                            // discount 20 a discount Badge is attached; with discount 0 the badge
                            // is null.
                            buttons.add(
                                Button(
                                    "${StringUtils.getFormattedString(R.string.price_benjis_template, it.amount)} | ${PriceFormatterHelper.formatPrice(it.androidSku, it.priceUsd)}",
                                    Button.Type.GOLD,
                                    PurchaseItem(it, false, false, ShopProductType.UNKNOWN),
                                    if (it.discount > 0) Badge(StringUtils.getFormattedString(R.string.dialog_purchase_benjis_discount_template, it.discount)) else null, false
                                )
                            )
                        }
                        // This runs whenever the pack list exists, so an empty list still shows a
                        // dialog with no buttons and returns true.
                        showWithDescription(
                            fragmentManager = supportFragmentManager,
                            dialogType = DialogType.REFILL_BENJIS,
                            title = StringUtils.getString(R.string.dialog_purchase_benjis_title),
                            description = StringUtils.getString(R.string.dialog_purchase_benjis_description),
                            buttons = buttons,
                            isTextGravityCenter = true,
                            iconDrawable = R.drawable.ic_shop_item_benjis,
                        )
                    } ?: false
                }
            } else return false
        }

        /** The companion under the lowercase name some Java callers use. */
        @JvmField
        val companion: Companion = this

        /** Java's default-argument forms of [showTrialPopup] (bit 4 of mask leaves out the listener). */
        @JvmStatic
        fun `showTrialPopupDefaults$default`(self: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: OnDoneListener?, mask: Int, marker: Any?): Boolean =
            showTrialPopup(fragmentManager, section, if (mask and 4 != 0) null else listener)

        /**
         * Another name for the same mask handling. The companion and marker arguments are ignored.
         */
        @JvmStatic
        fun showTrialPopupDefaults(self: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: OnDoneListener?, mask: Int, marker: Any?): Boolean =
            `showTrialPopupDefaults$default`(self, fragmentManager, section, listener, mask, marker)

        /**
         * Another name for the same mask handling. The companion and marker arguments are ignored.
         */
        @JvmStatic
        fun showTrialPopupDefault(self: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: OnDoneListener?, mask: Int, marker: Any?): Boolean =
            `showTrialPopupDefaults$default`(self, fragmentManager, section, listener, mask, marker)

        /**
         * There are two routes. When a promo product is configured and the user is not premium,
         * the V2 dialog is shown. Otherwise the trial popup from SubscriptionManager is built
         * here, and the function returns false when there is none.
         */
        @JvmStatic
        fun showTrialPopup(fragmentManager: FragmentManager, section: IntentExtras, listener: OnDoneListener? = null): Boolean {
            val promoProductConfig: PromoProductConfig? = ServerConfig.PromoProduct.get()
            return if (promoProductConfig != null && !SubscriptionManager.isPremium()) {
                PurchaseBottomDialogFragmentV2.Companion().show(fragmentManager, section, promoProductConfig, listener)
                true
            } else {
                // The section is recorded in PlaybackCoordinator before the dialog is built, so it
                // is set even when the dialog is later cancelled.
                SubscriptionManager.getTrialPopup()?.let { trialPopup: TrialPopup ->
                    PlaybackCoordinator.setTrialSection(section)
                    // Server purchase items replace the popup's ones, matched by subscription period suffix
                    val buttons = (ServerConfig.Paywall.getButtons() ?: trialPopup.buttons)?.let { popupButtons ->
                        ServerConfig.Paywall.getPurchaseItems()?.mapNotNull { purchaseItem ->
                            val skuSuffix = when {
                                // The suffixes are checked in the order year, month, week, and the
                                // first match wins. For a server item whose sku contains ".1y",
                                // the popup button whose sku contains ".1y" supplies the title,
                                // subtitle, type, badge and premium flag, and the server item
                                // supplies the purchase. Server items with no suffix or no
                                // matching button are dropped. When the server has no purchase
                                // items, the popup buttons are used unchanged.
                                purchaseItem.androidSku.orEmpty().contains(".1y") -> ".1y"
                                purchaseItem.androidSku.orEmpty().contains(".1m") -> ".1m"
                                purchaseItem.androidSku.orEmpty().contains(".1w") -> ".1w"
                                else -> null
                            } ?: return@mapNotNull null
                            popupButtons.find { it.purchase?.androidSku.orEmpty().contains(skuSuffix) }?.let {
                                Button(it.title, it.subtitle, it.buttonType, purchaseItem, it.badge, it.isPremium)
                            }
                        } ?: popupButtons
                    }
                    // Marks each remaining button's PurchaseItem as a subscription by setting the
                    // flag on that object, whichever list it came from.
                    buttons?.forEach { button -> button.purchase?.isSubscription = true }
                    // When a subscription expiry is known, the formatted "enjoy till" text is
                    // passed as textInsteadOfButtons, and renderButtons then shows that text
                    // instead of any button.
                    showFragment(
                        fragmentManager = fragmentManager,
                        dialogType = DialogType.TRIAL,
                        title = trialPopup.caption,
                        descriptions = trialPopup.descriptionItems as ArrayList<DescriptionItem>,
                        buttons = buttons as ArrayList<Button>,
                        textInsteadOfButtons = SubscriptionManager.getSubscriptionExpiry()?.let { StringUtils.getFormattedString(R.string.enjoy_till_template, DateFormatUtils.formatDate(Date(it), 2)) },
                        receiver = listener
                    )
                    // Reached after showFragment, so a trial popup that exists always yields true.
                    true
                } ?: false
            }
        }

        /** The paywall of a section: another name of [showTrialPopup]. */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, section: IntentExtras): Boolean = showTrialPopup(fragmentManager, section, null)

        /** Opens the benjis refill when it can: another name of [showBenjisRefill]. */
        @JvmStatic
        fun showIfNeeded(fragmentManager: FragmentManager?, context: Context?): Boolean = showBenjisRefill(fragmentManager, context)

        // Java's default-argument forms, under the names the callers use: the companion comes
        // first, then the arguments, the mask of defaulted ones and a marker. For showTrialPopup
        // bit 4 leaves the listener out; for showBenjisRefill bit 2 the context; for
        // showExpertTicket bit 2 the listener.
        private fun trialPopup(fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int): Boolean =
            showTrialPopup(fragmentManager, section, if (mask and 4 != 0) null else listener as? OnDoneListener)

        /**
         * Every one of these entry points collapses into trialPopup. The companion and marker are
         * ignored, and a listener that is not an OnDoneListener becomes null through the safe
         * cast.
         */
        fun show(companion: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int, marker: Any?) = trialPopup(fragmentManager, section, listener, mask)
        fun `show$default`(companion: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int, marker: Any?) = trialPopup(fragmentManager, section, listener, mask)
        fun `showTrialPopup$default`(companion: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int, marker: Any?) = trialPopup(fragmentManager, section, listener, mask)
        fun showTrialPopupDefault(companion: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int, marker: Any?) = trialPopup(fragmentManager, section, listener, mask)
        fun showTrialPopupDefaults(companion: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int, marker: Any?) = trialPopup(fragmentManager, section, listener, mask)
        fun `showTrialPopupDefaults$default`(companion: Companion?, fragmentManager: FragmentManager, section: IntentExtras, listener: Any?, mask: Int, marker: Any?) = trialPopup(fragmentManager, section, listener, mask)

        /**
         * Bit 2 drops the context. A value that is not a Context also becomes null through the
         * safe cast, leaving only the FragmentManager to resolve from.
         */
        fun `showBenjisRefill$default`(companion: Companion?, fragmentManager: FragmentManager?, context: Any?, mask: Int, marker: Any?) =
            showBenjisRefill(fragmentManager, if (mask and 2 != 0) null else context as? Context)
        /**
         * Same handling as above under another name.
         */
        fun showBenjisRefillDefaults(companion: Companion?, fragmentManager: FragmentManager?, context: Any?, mask: Int, marker: Any?) =
            showBenjisRefill(fragmentManager, if (mask and 2 != 0) null else context as? Context)
        /**
         * Same handling as above under another name.
         */
        fun `showBenjisRefillDefaults$default`(companion: Companion?, fragmentManager: FragmentManager?, context: Any?, mask: Int, marker: Any?) =
            showBenjisRefill(fragmentManager, if (mask and 2 != 0) null else context as? Context)

        /**
         * Bit 2 drops the listener. A value that is not an OnDoneListener also becomes null.
         */
        fun showExpertTicketDefaults(companion: Companion?, fragmentManager: FragmentManager, listener: Any?, mask: Int, marker: Any?) =
            showExpertTicket(fragmentManager, if (mask and 2 != 0) null else listener as? OnDoneListener)
    }

    /**
     * Matches the stored name against the enum entries. A missing or unknown name gives UNKNOWN,
     * for which purchaseViaBilling starts nothing and the shown-tracking is skipped.
     */
    private val dialogType: DialogType by lazy { DialogType.values().find { item -> item.name == arguments?.getString(ARG_DIALOG_TYPE) } ?: DialogType.UNKNOWN }
    private val iconDrawable: Int? by lazy { arguments?.getInt(ARG_ICON_DRAWABLE) }
    private val title: String? by lazy { arguments?.getString(ARG_TITLE) }
    /**
     * A missing list falls back to an empty one, so rendering goes on with no feature rows.
     */
    private val descriptions: ArrayList<DescriptionItem> by lazy { arguments?.getParcelableArrayList(ARG_DESCRIPTIONS) ?: arrayListOf() }
    /**
     * A missing list falls back to an empty one, so no buttons are added.
     */
    private val buttons: ArrayList<Button> by lazy { arguments?.getParcelableArrayList(ARG_BUTTONS) ?: arrayListOf() }
    private val textInsteadOfButtons: String? by lazy { arguments?.getString(ARG_TEXT_INSTEAD_OF_BUTTONS) }
    private val footer: String? by lazy { arguments?.getString(ARG_FOOTER) }
    /**
     * Set in onCreateView and cleared in onDestroyView. A result or cancel that happens while no
     * view exists is therefore not delivered.
     */
    private var onDoneReceiver: ResultReceiver? = null

    /**
     * Makes the dialog's own progress overlay visible, while onHideLoader hides it again. The
     * isAdded check avoids calling requireView on a detached fragment.
     */
    override fun hideActivityLoader(vararg textInCenter: String) {
        if (isAdded) requireView().findViewById<View>(R.id.includedProgress).visibility = View.VISIBLE
    }

    /**
     * The parent handles the success first. Benjis analytics fire only for a refill dialog that
     * bought a BenjisProduct. The result reports isBoughtForBenjis false because the payment went
     * through billing.
     */
    override fun onPurchaseSuccess(product: BillingProduct, purchase: d) {
        super.onPurchaseSuccess(product, purchase)
        if (dialogType == DialogType.REFILL_BENJIS && product is BenjisProduct) {
            AnalyticsEvents.trackBenjisPurchased(isInShopActivity(), product.amount, purchase.orderId)
        }
        onHideLoader()
        dismissWithResult(isBoughtForBenjis = false)
    }

    override fun onHideLoader() {
        super.onHideLoader()
        if (isAdded) requireView().findViewById<View>(R.id.includedProgress).visibility = View.GONE
    }

    /**
     * True when the host activity is the shop grid screen. This value is only passed to analytics.
     */
    private fun isInShopActivity(): Boolean = lifecycleActivity is ShopGridItemsActivity

    /**
     * The result is sent before dismissing, so the receiver still hears of the success if the
     * dismiss throws. dismissAllowingStateLoss also works after the host has saved its state, and
     * any exception it raises is swallowed.
     */
    private fun dismissWithResult(isBoughtForBenjis: Boolean) {
        onDoneReceiver?.sendResult(
            dialogType = dialogType,
            isSuccess = true,
            isBoughtForBenjis = isBoughtForBenjis,
            isCancel = false
        )
        if (isAdded) {
            try {
                dismissAllowingStateLoss()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Analytics fire first for TRIAL and REFILL_BENJIS, then the item is routed. A benjis item
     * needs a positive benjis price. Otherwise any non-empty sku goes to billing, which also makes
     * the non-null assertion hold. A null item, or one that meets neither condition, does nothing
     * beyond the analytics.
     */
    private fun handlePurchase(purchaseItem: PurchaseItem?) {
        if (dialogType == DialogType.TRIAL) {
            AnalyticsEvents.trackTrialPurchaseClick(purchaseItem?.androidSku)
        } else if (dialogType == DialogType.REFILL_BENJIS) {
            AnalyticsEvents.trackBenjisPurchaseClick(isInShopActivity(), isItemsPack = false, itemsCount = purchaseItem?.amount)
        }
        if (purchaseItem?.isBenjis == true && purchaseItem.priceBenjis > 0) {
            purchaseForBenjis(purchaseItem)
        } else if (purchaseItem?.androidSku.orEmpty().isNotEmpty()) {
            purchaseViaBilling(purchaseItem!!)
        }
    }

    /**
     * Shows the loader and then posts the request. When the expert session config has no ticket
     * id, the loader is hidden and the function returns without sending anything.
     */
    private fun purchaseForBenjis(purchaseItem: PurchaseItem) {
        hideActivityLoader()
        WebApiManager.getWebApi().purchaseItemForBenjis(
            BuyForBenjisRequest(
                ShopProductType.EXPERT_SESSION_TICKET,
                SubscriptionManager.getExpertSessionConfig()?.ticketPurchase?.ticketForBenjisId ?: run {
                    onHideLoader()
                    return
                },
                ServerConfig.ExpertTicketPrice.get()
            )
        ).enqueue(object : ApiCallback<Unit?>() {
            // Hides the loader after any outcome, success or error.
            override fun onFinished(isSuccessful: Boolean) = onHideLoader()

            // Any error code other than the one handled below, or a null error response, is shown
            // through ErrorUtils. The refill is opened with this fragment's child manager, so it
            // belongs to this dialog.
            override fun onError(errorResponse: ErrorResponse?, t: Throwable?) {
                // 5043: not enough benjis, offer a refill instead
                errorResponse?.errorCode?.takeIf { it == 5043 }?.let {
                    if (isAdded) showBenjisRefill(childFragmentManager)
                } ?: ErrorUtils.showError(errorResponse)
            }

            // The purchase was paid in benjis, which is what the result reports.
            override fun onSuccess(item: Unit?, response: ApiResponse<Unit?>) {
                dismissWithResult(isBoughtForBenjis = true)
            }
        })
    }

    /**
     * Each type sets the paywall tracking state before any product starts. A null sku returns
     * after that tracking is set, without calling purchaseProduct. For EXPERT_TICKET only the
     * tracking state is set, and no product is started.
     */
    private fun purchaseViaBilling(purchaseItem: PurchaseItem) {
        when (dialogType) {
            DialogType.TRIAL -> {
                PaywallTracker.setPaywallType(PaywallType.PREMIUM)
                purchaseProduct(SubscriptionProduct(purchaseItem.androidSku ?: return))
            }

            DialogType.REFILL_BENJIS -> {
                PaywallTracker.setPaywallType(PaywallType.BENJIS)
                PlaybackCoordinator.setPurchaseSource(PurchaseSource.BENJIS)
                purchaseProduct(BenjisProduct(purchaseItem.androidSku ?: return, purchaseItem.amount))
            }

            DialogType.EXPERT_TICKET -> {
                PaywallTracker.setPaywallType(PaywallType.EXPERT)
                PlaybackCoordinator.setPurchaseSource(PurchaseSource.JUDGE_SESSION)
            }

            else -> {}
        }
    }

    /**
     * Always sends result code 1. The four extras written here are the exact keys OnDoneListener
     * reads back.
     */
    private fun ResultReceiver.sendResult(dialogType: DialogType, isSuccess: Boolean, isBoughtForBenjis: Boolean, isCancel: Boolean) =
        send(1, Bundle().apply {
            putString(EXTRA_DIALOG_TYPE, dialogType.name)
            putBoolean(EXTRA_IS_SUCCESS, isSuccess)
            putBoolean(EXTRA_IS_BOUGHT_FOR_BENJIS, isBoughtForBenjis)
            putBoolean(EXTRA_IS_CANCEL, isCancel)
        })

    /**
     * Only reports the cancel; the dismissal is left to the dialog itself. setupViews calls this
     * directly because a plain dismiss does not trigger onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        onDoneReceiver?.sendResult(dialogType = dialogType, isSuccess = false, isBoughtForBenjis = false, isCancel = true)
    }

    /**
     * Shown-analytics run only on first creation, so a recreated fragment with saved state does
     * not count the dialog again. The trial popup counts as shown only for users who are not
     * premium.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            if (dialogType == DialogType.TRIAL) {
                if (!SubscriptionManager.isPremium()) {
                    AnalyticsEvents.trackTrialPopupShown()
                }
            } else if (dialogType == DialogType.REFILL_BENJIS) {
                AnalyticsEvents.trackBenjisRefillShown(isInShopActivity())
            }
            trackDialogShown()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The receiver is read from the arguments each time the view is created, which restores it
        // after onDestroyView cleared it.
        onDoneReceiver = arguments?.getParcelable(ARG_ON_DONE_RECEIVER)
        return inflater.inflate(R.layout.fragment_purchase_bottom_dialog, container, false)
    }

    override fun onDestroyView() {
        onDoneReceiver = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clips the scroll container's children to the outline of its background, so content
        // cannot draw past its shape.
        view.findViewById<NestedScrollView>(R.id.containerRoot).clipToOutline = true
        setupViews()
    }

    /**
     * Counts a paywall view for the trial and refill dialogs only; the expert ticket dialog is not
     * counted.
     */
    private fun trackDialogShown() {
        if (dialogType == DialogType.TRIAL || dialogType == DialogType.REFILL_BENJIS) {
            PurchaseEventTracker.onPaywallShown()
        }
    }

    /**
     * Replaces each "{price}" in the title and subtitle with the formatted price. For example,
     * "Start for {price}" becomes "Start for " followed by the price text. When the formatter
     * returns null, the placeholder is left as it is. The change is made on the Button object
     * itself.
     */
    private fun applyPrices(button: Button) {
        button.purchase?.let { purchase ->
            PriceFormatterHelper.formatPrice(purchase.androidSku, purchase.priceUsd)?.let { price ->
                button.title = button.title?.replace("{price}", price)
                button.subtitle = button.subtitle?.replace("{price}", price)
            }
        }
    }

    private fun renderTitle() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Adds one row per description item. Every row except the first gets a small top padding. When
     * there is no context, the row is skipped.
     */
    private fun renderFeatures() {
        descriptions.forEachIndexed { index, item ->
            context?.let {
                ImageAndTextHorizontalView(it).apply {
                    item.iconUrl?.let { iconUrl -> setImage(iconUrl) }
                    setCaption(item.text)
                    if (item.isTextGravityCenter == true) setCaptionTextGravity(Gravity.CENTER_HORIZONTAL)
                    setPadding(0, if (index > 0) ResourceHelper.getDimensionPixelSize(R.dimen.margin_small) else 0, 0, 0)
                    setImageMaxWidth(R.dimen.purchase_trial_feature_icon_max_width)
                }
            }?.also { flowPair ->
                requireView().findViewById<LinearLayout>(R.id.containerFeaturesList).addView(flowPair)
            }
        }
    }

    /**
     * Shows either the buttons or the replacement text, never both. A button's click sends its own
     * PurchaseItem to handlePurchase.
     */
    private fun renderButtons() {
        if (textInsteadOfButtons == null) {
            buttons.forEach { button ->
                context?.let {
                    PurchaseOvalButtonView(it).apply {
                        applyPrices(button)
                        bind(button)
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each button fills the width
                        // and wraps its height.
                        layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                            topMargin = ResourceHelper.getDimensionPixelSize(R.dimen.margin_medium)
                        }
                    }
                }?.also { flowPair ->
                    requireView().findViewById<LinearLayout>(R.id.containerButtonsList).addView(flowPair)
                    // The minimum height and the click listener are set after the view has been
                    // added to the list.
                    flowPair.setButtonMinHeight(R.dimen.purchase_bottom_dialog_button_min_height)
                    flowPair.setOnClickListener { handlePurchase(button.purchase) }
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvDescription).let { textView ->
                textView.text = textInsteadOfButtons
                textView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null or empty footer is hidden. Otherwise the footer text is parsed as HTML, and a link
     * click opens its linkId as a URL through BattleMeIntent. The text-click handler returns
     * false.
     */
    private fun renderFooter() {
        if (footer.orEmpty().isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvFooter).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvFooter).let { textView ->
                textView.visibility = View.VISIBLE
                textView.text = StringUtils.fromHtml(footer ?: "")
                textView.movementMethod = ClickableLinkMovementMethod(object : ClickableLinkMovementMethod.OnLinkClickListener {
                    override fun onTextClick(view: TextView): Boolean = false
                    override fun onLinkClick(view: TextView, linkId: String) {
                        BattleMeIntent.openUrl(view.context, linkId)
                    }
                })
            }
        }
        // Only the refill dialog shows the referral action. It logs a click, shows a toast with
        // the referral title and info text, and then shares the link. The loader stays visible
        // until the link callback runs, and the callback hides it whether or not an error came
        // back.
        if (dialogType == DialogType.REFILL_BENJIS) {
            requireView().findViewById<TextView>(R.id.tvFooterAction).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    AnalyticsEvents.trackBenjisReferralClick(isInShopActivity(), true)
                    ToastHelper.showToast(
                        SpannableStringBuilder()
                            .append(StringUtils.getString(R.string.referrals_title)).append("\n\n")
                            .append(StringUtils.getText(R.string.referral_info_text)),
                        useLongDuration = false
                    )
                    hideActivityLoader()
                    ReferralLinkHelper.shareReferralLink(lifecycleActivity, false, object : io.branch.referral.Branch.BranchLinkCreateListener {
                        override fun onLinkCreate(url: String?, error: ReferralLinkError?) {
                            onHideLoader()
                        }
                    })
                }
            }
        }
    }

    /**
     * The close button calls onCancel by hand so the receiver gets a cancel result, then dismisses
     * the dialog. The icon is shown only when an id was given. The four sections are then rendered
     * into the layout.
     */
    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog?.let { onCancel(it) }
            if (isAdded) {
                try {
                    dismissAllowingStateLoss()
                } catch (ignored: Exception) {
                }
            }
        }
        iconDrawable?.let { drawableId ->
            requireView().findViewById<ImageView>(R.id.ivIcon).setImageResource(drawableId)
            requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        }
        renderTitle()
        renderFeatures()
        renderButtons()
        renderFooter()
    }

    /**
     * The Handler is built on the main looper, so onReceiveResult and onResult run on the main
     * thread. Subclasses override onResult to get the outcome.
     */
    open class OnDoneListener : ResultReceiver(Handler(Looper.getMainLooper())) {
        open fun onResult(dialogType: DialogType?, isSuccess: Boolean, isBoughtForBenjis: Boolean, isCancel: Boolean) {
        }

        /**
         * A null Bundle produces no callback at all. A missing or unknown type name is passed as
         * null, and a missing flag is read as false.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            resultData?.run {
                onResult(
                    dialogType = getString(EXTRA_DIALOG_TYPE)?.let { dialogTypeName ->
                        DialogType.values().find { innerDialogType -> innerDialogType.name == dialogTypeName }
                    },
                    isSuccess = getBoolean(EXTRA_IS_SUCCESS, false),
                    isBoughtForBenjis = getBoolean(EXTRA_IS_BOUGHT_FOR_BENJIS, false),
                    isCancel = getBoolean(EXTRA_IS_CANCEL, false)
                )
            }
        }
    }

    /**
     * Entries are written and matched by name in the arguments and in the result extras, so
     * renaming one changes what both sides write and look up.
     */
    enum class DialogType {
        TRIAL,
        EXPERT_TICKET,
        REFILL_BENJIS,
        UNKNOWN,
    }
}

/**
 * Keys of the arguments Bundle, written by newInstance and read by the lazy fields and
 * onCreateView.
 */
private const val ARG_DIALOG_TYPE = "ARG_DIALOG_TYPE"
private const val ARG_ICON_DRAWABLE = "ARG_ICON_DRAWABLE"
private const val ARG_TITLE = "ARG_TITLE"
private const val ARG_DESCRIPTIONS = "ARG_DESCRIPTIONS"
private const val ARG_BUTTONS = "ARG_BUTTONS"
private const val ARG_TEXT_INSTEAD_OF_BUTTONS = "ARG_TEXT_INSTEAD_OF_BUTTONS"
private const val ARG_FOOTER = "ARG_FOOTER"
private const val ARG_ON_DONE_RECEIVER = "ARG_ON_DONE_RECEIVER"

/**
 * Keys of the result Bundle, shared by sendResult and OnDoneListener.onReceiveResult.
 */
private const val EXTRA_DIALOG_TYPE = "EXTRA_DIALOG_TYPE"
private const val EXTRA_IS_SUCCESS = "EXTRA_IS_SUCCESS"
private const val EXTRA_IS_BOUGHT_FOR_BENJIS = "EXTRA_IS_BOUGHT_FOR_BENJIS"
private const val EXTRA_IS_CANCEL = "EXTRA_IS_CANCEL"
