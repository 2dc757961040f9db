/*
 * Holds the paywall screen state as LiveData: benefits and options loaded once from the
 * repository, the continue-button title, a (new, previous) selection index pair and a product to
 * buy. On creation it logs the paywall opening and preselects the option whose period id equals
 * the remote-config default. The fragment drives it only through selectOption and
 * purchaseSelectedOption.
 */
package com.zenratra.battleme.presentation.feature.paywall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.subscription.SubscriptionBenefit
import com.zenratra.battleme.domain.model.subscription.SubscriptionOption
import com.zenratra.battleme.v2.model.shop.SubscriptionPeriod
import com.zenratra.battleme.presentation.base.BaseViewModel
import unnamed.AppAnalytics
import unnamed.BillingProduct
import unnamed.PaywallRepository
import unnamed.RemoteConfigParams
import unnamed.SettingsUtil
import com.zenratra.battleme.util.StringUtil
import unnamed.SubscriptionProduct
import unnamed.nonNullValue

class PaywallViewModel(
    paywallRepository: PaywallRepository,
    private val appAnalytics: AppAnalytics,
    private val stringUtil: StringUtil,
    private val settingsUtil: SettingsUtil,
    private val remoteConfigPaywall: RemoteConfigParams.Paywall,
) : BaseViewModel() {

    private val _title = MutableLiveData<String>()
    val title: LiveData<String> = _title

    private val _benefits = MutableLiveData<List<SubscriptionBenefit>>()
    val benefits: LiveData<List<SubscriptionBenefit>> = _benefits

    private val _subscriptionOptions = MutableLiveData<List<SubscriptionOption>>()
    val options: LiveData<List<SubscriptionOption>> = _subscriptionOptions

    // Pair of the newly selected index and the previously selected one
    private val _selectedIndex = MutableLiveData(-1 to -1)
    /**
     * -1 means nothing is selected.
     */
    val selectedIndex: LiveData<Pair<Int, Int>> = _selectedIndex

    private val _purchaseProduct = MutableLiveData<BillingProduct>()
    val purchaseProduct: LiveData<BillingProduct> = _purchaseProduct

    init {
        appAnalytics.onPaywallOpened()
        _benefits.value = paywallRepository.benefits
        _subscriptionOptions.value = paywallRepository.options

        // If no option matches the default period id, nothing is preselected, and continue does
        // nothing until the user picks an option.
        _subscriptionOptions.nonNullValue
            .find { option -> option.subscriptionPeriod.id == remoteConfigPaywall.getDefaultPeriodId() }
            ?.let { option -> selectOption(option) }
    }

    val isSubscribed: Boolean
        get() = SettingsUtil.hasActiveSubscription()

    fun getEnjoyTillDate(): Long? = settingsUtil.getSubscriptionExpirationTime()

    fun purchaseSelectedOption() {
        val selectedIndex = _selectedIndex.nonNullValue.first
        // getOrNull turns the -1 "no selection" index into null instead of throwing.
        val selectedOption = _subscriptionOptions.nonNullValue.getOrNull(selectedIndex)
        selectedOption?.sku?.let { sku ->
            appAnalytics.onPaywallPurchaseClicked(sku)
            // Example: with options [A, B] and the pair (1, 0), this logs B's sku and emits a
            // SubscriptionProduct for it. Options without a sku emit nothing.
            _purchaseProduct.postValue(SubscriptionProduct(sku))
        }
    }

    fun selectOption(option: SubscriptionOption) {
        // A weekly period labels the button as a free-trial start; every other period uses the
        // generic continue text.
        _title.postValue(if (option.subscriptionPeriod == SubscriptionPeriod.Weekly) StringUtil.getString(R.string.paywall_start_your_free_trial) else StringUtil.getString(R.string.action_continue))

        val prevSelectedIndex = _selectedIndex.nonNullValue.first
        // An option not present in the current list gives index -1, which later blocks
        // purchaseSelectedOption.
        val newSelectedIndex = _subscriptionOptions.value?.indexOf(option) ?: -1
        _selectedIndex.postValue(newSelectedIndex to prevSelectedIndex)
    }
}
