/*
 * Builds an onboarding screen that offers a premium trial, with a list of benefits and one gold
 * purchase button. After the view is created, it wires the close icon, adds one row per benefit
 * from the trial popup's description items, and sets up the buy button. The button's product id,
 * title and subtitle each come from OnboardingPremiumConfig when that value is non-empty.
 * Otherwise they come from the trial popup's first GOLD button, and then from built-in literals. A
 * click calls the base class's purchase with the resolved product id, and the base class's
 * progress hooks show or hide the included progress overlay.
 */
package com.zenratra.battleme.section.onboarding.easymix.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.onboarding.premium.BasePremiumPurchaseFragment
import com.zenratra.battleme.util.StringUtil
import com.zenratra.battleme.v2.model.dialog.Button
import com.zenratra.battleme.v2.ui.view.ImageAndTextHorizontalView
import com.zenratra.battleme.v2.ui.view.PurchaseOvalButtonView
import unnamed.OnboardingPremiumConfig
import unnamed.PriceHelper
import unnamed.ResourceUtil
import unnamed.TrialPopupManager

class OnboardingPremiumFragment : BasePremiumPurchaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base result is discarded and this fragment's own layout is returned, unattached to
        // the container.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super and after inflation, because setupViews and its helpers look up views
        // through requireView.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            closeOnboarding(false)
        }

        populateBenefits()
        setupBuyButton()
    }

    /**
     * Adds nothing when there is no trial popup or its description items are null.
     */
    private fun populateBenefits() {
        // Setup top features list
        val descriptionItems = TrialPopupManager.getTrialPopup()?.descriptionItems ?: return

        // Rows are skipped while the fragment has no context.
        descriptionItems.forEachIndexed { index, item ->
            context?.let { context ->
                val topMargin = if (index > 0) ResourceUtil.getDimensionPixelSize(R.dimen.margin_small) else 0

                val view = ImageAndTextHorizontalView(context).apply {
                    item.iconUrl?.let { setImage(it) }
                    setCaption(item.text)
                    setTextSize(R.dimen.text_size_normal)
                    if (item.isTextGravityCenter) {
                        setCaptionTextGravity(Gravity.CENTER_HORIZONTAL)
                    }
                    setPadding(0, topMargin, 0, 0)
                    setImageMaxWidth(R.dimen.purchase_trial_feature_icon_max_width)
                }
                // The container is looked up again for each item, and rows are appended in list
                // order.
                requireView().findViewById<LinearLayout>(R.id.containerBenefitsList).addView(view)
            }
        }
    }

    private fun setupBuyButton() {
        // Null when there is no popup or no GOLD button, which pushes the fields below to their
        // fallbacks.
        val button = TrialPopupManager.getTrialPopup()?.buttons?.firstOrNull { it.buttonType == Button.Type.GOLD }

        // A non-empty config id always wins. With an empty config id, the GOLD button's android
        // SKU is used, and without one the literal SKU is used.
        val productId = if (OnboardingPremiumConfig.getProductId().isEmpty()) button?.getPurchase()?.androidSku ?: "premium.1w.3d_trial" else OnboardingPremiumConfig.getProductId()

        val buttonTitle = if (OnboardingPremiumConfig.getButtonTitle().isEmpty()) button?.title ?: "Start Free Trial" else OnboardingPremiumConfig.getButtonTitle()

        // With an empty config subtitle and no GOLD button this is null. Only the exact,
        // case-sensitive "{price}" token is replaced.
        val buttonSubtitle =
            if (OnboardingPremiumConfig.getButtonSubtitle().isEmpty()) {
                // If the button has no purchase, the formatted price is built from 0f.
                button?.subtitle?.replace("{price}", PriceHelper.getFormattedPrice(productId, button.purchase?.priceUsd ?: 0f), false)
            } else {
                // If no localized price is available (null or empty), the config's default price
                // fills the placeholder instead.
                val price = PriceHelper.getLocalizedPrice(productId)
                OnboardingPremiumConfig.getButtonSubtitle().replace("{price}", if (price.isNullOrEmpty()) OnboardingPremiumConfig.getDefaultPrice() else price, false)
            }


        val discountText = StringUtil.getStringOrEmpty(R.string.onboarding_premium_purchase_discount)

        requireView().findViewById<PurchaseOvalButtonView>(R.id.viewBuyPremium).apply {
            setType(Button.Type.GOLD)
            setTitle(buttonTitle, true)
            setTitleColor(R.color.white)
            setSubTitle(buttonSubtitle)
            setSubTitleColor(R.color.black_transparency_20)
            applyDiscount(discountText, ResourceUtil.getColor(R.color.white), ResourceUtil.getColor(R.color.bg_onboarding_premium_discount_oval))
            // The product id is captured when the view is set up, so later config changes do not
            // affect this listener.
            setOnClickListener { purchase(productId) }
        }
    }

    override fun showProgress() {
        // The check stops requireView from throwing when the fragment is no longer added.
        if (isAdded) {
            requireView().findViewById<View>(R.id.includedProgress).visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        super.hideProgress()

        if (isAdded && isAdded) {
            requireView().findViewById<View>(R.id.includedProgress).visibility = View.INVISIBLE
        }
    }
}
