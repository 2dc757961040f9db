/*
 * Shows a full-screen paywall dialog. If the user has no active subscription, it lists
 * subscription options with a continue button; otherwise it shows only the date the subscription
 * runs until. On view creation it reads a ResultReceiver from its arguments, builds the views and
 * then observes the view model. Picking an option and pressing continue makes the view model emit
 * a product, which is handed to the billing base class to buy. The purchase callbacks hide the
 * progress overlay, and a completed purchase or a cancel is reported back through the receiver as
 * a bundle.
 */
package com.zenratra.battleme.presentation.feature.paywall

import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.subscription.SubscriptionOption
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.BillingProduct
import unnamed.DateUtil
import unnamed.DialogPaywallBinding
import unnamed.MarginItemDecoration
import com.android.billingclient.api.Purchase as PurchaseDetails
import unnamed.PurchaseResult
import com.zenratra.battleme.util.StringUtil
import unnamed.SubscriptionBenefitsAdapter
import unnamed.SubscriptionOptionsAdapter

class PaywallDialogFragment : BillingDialogFragment(R.layout.dialog_paywall) {

    private val viewModel: PaywallViewModel by viewModel()

    private val binding by viewBinding(DialogPaywallBinding::bind)

    override fun getThemeResId(): Int = R.style.FullScreenDialog

    /**
     * Assigned in onViewCreated from the fragment arguments and cleared in onDestroyView. Results
     * are therefore sent only while the view exists. It stays null if the argument is missing.
     */
    private var onDoneReceiver: ResultReceiver? = null

    private lateinit var subscriptionBenefitsAdapter: SubscriptionBenefitsAdapter
    /**
     * Assigned only in the not-subscribed branch of initViews and read only inside the matching
     * branch of observeViewModel. Using it outside that branch would throw an uninitialized
     * property error.
     */
    private lateinit var subscriptionOptionsAdapter: SubscriptionOptionsAdapter

    override fun onPurchaseFinished(product: BillingProduct, isSuccess: Boolean, purchaseResult: PurchaseResult) {
        super.onPurchaseFinished(product, isSuccess, purchaseResult)
        // Hides the overlay shown when purchaseProduct emitted, on failure as well as on success.
        binding.includedProgress.root.isGone = true
    }

    override fun onPurchaseCompleted(product: BillingProduct, purchase: PurchaseDetails) {
        super.onPurchaseCompleted(product, purchase)
        binding.includedProgress.root.isGone = true
        dismissAllowingStateLoss()
        // Reports a successful TRIAL result with the bought-for-benjis and cancel flags left
        // false.
        onDoneReceiver?.sendDialogResult(PurchaseBottomDialogFragment.DialogType.TRIAL, isSuccess = true)
    }

    private fun initViews() {
        binding.textViewTitle.text = StringUtil.getText(R.string.paywall_grow_like_a_pro)
        // dismiss() does not trigger onCancel, so closing with this button sends no result through
        // the receiver.
        binding.btnClose.setOnClickListener { dismiss() }

        subscriptionBenefitsAdapter = SubscriptionBenefitsAdapter()
        binding.recyclerSubscriptionBenefits.apply {
            adapter = subscriptionBenefitsAdapter
            addItemDecoration(
                MarginItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.paywall_terms_and_privacy_margin_bottom),
                    marginStart = 0,
                    marginEnd = 0
                )
            )
        }

        if (viewModel.isSubscribed) {
            binding.recyclerSubscriptionOptions.isGone = true
            binding.buttonContinue.isGone = true
            binding.textViewEnjoyTill.isVisible = true
            // When no expiration time is stored, the let yields null and the text is cleared
            // rather than showing the template.
            binding.textViewEnjoyTill.text = viewModel.getEnjoyTillDate()?.let { enjoyTillDate ->
                StringUtil.getFormattedString(R.string.enjoy_till_template, DateUtil.formatDate(Date(enjoyTillDate), 2))
            }
        } else {
            binding.recyclerSubscriptionOptions.isVisible = true
            binding.buttonContinue.isVisible = true
            binding.textViewEnjoyTill.isGone = true

            // A click on an option forwards it to selectOption, which posts a new button title and
            // a selection pair observed below.
            subscriptionOptionsAdapter = SubscriptionOptionsAdapter(object :
                Function1<SubscriptionOption, Unit> {
                override fun invoke(subscriptionOption: SubscriptionOption) {
                    viewModel.selectOption(subscriptionOption)
                }
            })

            // purchaseSelectedOption emits a product only when the selected index points at an
            // option with a non-null sku.
            binding.buttonContinue.setOnClickListener { viewModel.purchaseSelectedOption() }
            binding.recyclerSubscriptionOptions.adapter = subscriptionOptionsAdapter
        }
    }

    private fun observeViewModel() = with(viewModel) {
        benefits.observe(viewLifecycleOwner) { benefits ->
            subscriptionBenefitsAdapter.submitList(benefits)
        }

        // Must match the branch taken in initViews, because these observers touch
        // subscriptionOptionsAdapter and views hidden for subscribers.
        if (!isSubscribed) {
            title.observe(viewLifecycleOwner) { title ->
                binding.buttonContinue.text = title
            }

            options.observe(viewLifecycleOwner) { options ->
                subscriptionOptionsAdapter.submitList(options)
            }

            selectedIndex.observe(viewLifecycleOwner) { pair ->
                val (newIndex, previousIndex) = pair
                subscriptionOptionsAdapter.notifySelectionChange(previousIndex, newIndex)
            }

            purchaseProduct.observe(viewLifecycleOwner) { product ->
                binding.includedProgress.root.isVisible = true
                // The overlay shown here stays up until onPurchaseFinished or onPurchaseCompleted
                // hides it.
                startPurchaseAsync(product)
            }
        }
    }

    private fun ResultReceiver.sendDialogResult(
        type: PurchaseBottomDialogFragment.DialogType,
        isSuccess: Boolean,
        isBoughtForBenjis: Boolean = false,
        isCancel: Boolean = false,
    ) {
        val bundle = Bundle().apply {
            putString("EXTRA_DIALOG_TYPE", type.name)
            putBoolean("EXTRA_IS_SUCCESS", isSuccess)
            putBoolean("EXTRA_IS_BOUGHT_FOR_BENJIS", isBoughtForBenjis)
            putBoolean("EXTRA_IS_CANCEL", isCancel)
        }
        // The result code is always 1; callers tell outcomes apart by the bundle flags.
        send(1, bundle)
    }

    /**
     * Back press or an outside touch reports a failed, cancelled TRIAL result.
     */
    override fun onCancel(dialog: DialogInterface) {
        onDoneReceiver?.sendDialogResult(PurchaseBottomDialogFragment.DialogType.TRIAL, isSuccess = false, isCancel = true)
    }

    override fun onDestroyView() {
        onDoneReceiver = null
        super.onDestroyView()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, listener: PurchaseBottomDialogFragment.OnDoneListener) {
            PaywallDialogFragment().apply {
                arguments = Bundle().apply {
                    // The listener is stored as a Parcelable and read back in onViewCreated as a
                    // ResultReceiver.
                    putParcelable("ARG_ON_DONE_RECEIVER", listener)
                }
            }.show(fragmentManager, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDoneReceiver = arguments?.getParcelable("ARG_ON_DONE_RECEIVER")
        initViews()
        observeViewModel()
    }
}
