/*
 * Offers the user a rewarded ad in exchange for a feature, as a bottom dialog, and reports how
 * that ends to a ResultReceiver the caller supplies. launch puts the receiver into the arguments.
 * onCreateView reads it back and builds one ad listener, and onViewCreated inflates the subclass
 * layout into a stub before calling bindViews. showAd asks PaywallManager for a rewarded ad, and
 * the listener's callbacks switch the progress view, show the ad once it loads, and send code 0 on
 * reward, 1 on failure or early close, and 2 on cancel. onDestroyView clears the receiver and
 * unregisters the listener.
 */
package com.zenratra.battleme.presentation.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.zenratra.battleme.R
import unnamed.BaseViewBinding
import unnamed.DialogHelper
import unnamed.FirebaseAnalyticsManager
import unnamed.FragmentSuggestAdForFeatureBinding
import unnamed.GoogleAnalyticsManager
import unnamed.PaywallManager
import unnamed.SuggestAdSource
import unnamed.ViewBindingCallbacks
import unnamed.ViewBindingDelegates
import unnamed.ViewUtils

abstract class SuggestAdForFeatureBottomDialogFragment<StubBinding : BaseViewBinding> :
    BaseDialogFragment(R.layout.fragment_suggest_ad_for_feature) {

    /**
     * Binds the shared outer layout, which holds the progress overlay and the stub that the
     * subclass layout is inflated into.
     */
    private val rootBinding by ViewBindingDelegates.fragmentViewBinding(
        this,
        { fragment: Fragment -> FragmentSuggestAdForFeatureBinding.bind(fragment.requireView()) },
        ViewBindingCallbacks.noOp()
    )
    /**
     * Assigned only in onViewCreated after the stub inflates, so bindViews may read it, but any
     * read before that throws for an uninitialized lateinit.
     */
    lateinit var binding: StubBinding
        private set

    /**
     * Null when launch was given no listener, and then every result send is skipped.
     */
    protected var selectionReceiver: ResultReceiver? = null
    private var adListener: PaywallManager.AdListener? = null

    override val cancelable: Boolean = true

    abstract val adPlacement: SuggestAdSource

    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    protected abstract fun bindViews()

    protected abstract fun createBinding(rootView: View): StubBinding

    /**
     * The text arguments are ignored, and unlike hideProgress this does not call super.
     */
    override fun showProgress(vararg textInCenter: String) {
        if (canUpdateUi()) {
            rootBinding.includedProgress.progress.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        if (canUpdateUi()) {
            rootBinding.includedProgress.progress.visibility = View.GONE
        }
    }

    /**
     * With the daily limit reached, no ad is requested and code 1 goes out. Otherwise the request
     * uses the current listener, so nothing is requested if the view is not alive.
     */
    protected open fun showAd() {
        val paywallManager = PaywallManager
        if (paywallManager.isAdLimitReached()) {
            ViewUtils.showToast(R.string.ad_limit_per_day_warn, false)
            finishWithFailure()
        } else {
            FirebaseAnalyticsManager.onSuggestAdWatchClicked(adPlacement)
            GoogleAnalyticsManager.onAdWatchClicked()
            adListener?.let {
                paywallManager.requestRewardedAd(activity, 1, adPlacement, it)
            }
        }
    }

    /**
     * The same listener object is passed on to showRewardedAd, so load, show, reward and close
     * events all arrive here.
     */
    private fun createAdListener() = object : PaywallManager.AdListener {
        override fun onShowAdsLoadingProgress(isShowAdsLoadingProgress: Boolean) {
            if (isShowAdsLoadingProgress) {
                showProgress()
            } else {
                hideProgress()
            }
        }

        override fun onAdLoaded(isAdLoaded: Boolean) {
            hideProgress()
            if (isAdLoaded) {
                PaywallManager.showRewardedAd(
                    activity,
                    1,
                    adPlacement,
                    this
                )
            } else {
                finishWithFailure()
            }
        }

        override fun onAdLoadingStarted() {
            showProgress()
        }

        // A new listener, and so a false flag, is created in each onCreateView, which means a
        // recreated view starts with no reward recorded.
        private var rewardEarned = false

        // Closing the ad before a reward reports failure; a reward, if any, was already reported.
        override fun onAdClosed() {
            if (!rewardEarned) {
                finishWithFailure()
                return
            }
            dismissAllowingStateLoss()
        }

        override fun onAdFailedToShow(loadAdError: AdError) {
            finishWithFailure()
        }

        override fun onUserEarnedReward(reward: RewardItem) {
            rewardEarned = true
            selectionReceiver?.let {
                // Code 0 is routed to onSucceeded by OnActionSelectedListener.
                sendResult(it, 0)
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        selectionReceiver =
            arguments?.getParcelable("ARG_SELECTION_RECEIVER")

        adListener = createAdListener()

        // Runs only on first creation, so restoring after a configuration change does not set the
        // suggestion flag or log the shown event again.
        if (savedInstanceState == null) {
            PaywallManager.setAdSuggestionActive(true)
            FirebaseAnalyticsManager.onSuggestAdShown(adPlacement)
        }

        return rootView
    }

    override fun onDestroyView() {
        selectionReceiver = null
        adListener?.let {
            PaywallManager.removeListener(it)
        }
        adListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // layoutResource must be set before inflate, and the stub can be inflated only once per
        // view.
        rootBinding.stubSuggestAd.apply {
            layoutResource = getLayoutRes()
            binding = createBinding(inflate())
        }

        bindViews()
    }

    protected open fun finishWithFailure() {
        // When the UI cannot be updated, no failure code is sent and the dialog is not dismissed
        // here.
        if (!canUpdateUi()) return
        selectionReceiver?.let { sendResult(it, 1) }
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Code 2 is sent before the base class handles the cancel.
        selectionReceiver?.let { sendResult(it, 2) }
        super.onCancel(dialog)
    }

    /**
     * The Handler on the main looper makes onReceiveResult run on the main thread. Codes other
     * than 0, 1 and 2 are ignored here.
     */
    open class OnActionSelectedListener : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            when (resultCode) {
                0 -> onSucceeded()
                1 -> onFailed()
                2 -> onCancelled()
            }
        }

        protected open fun onSucceeded() {}

        protected open fun onFailed() {}

        protected open fun onCancelled() {}

        companion object
    }

    fun sendResult(receiver: ResultReceiver, resultCode: Int) {
        receiver.send(resultCode, null)
    }

    companion object {
        fun <T : SuggestAdForFeatureBottomDialogFragment<*>> launch(
            fragmentManager: FragmentManager,
            fragment: T,
            args: Bundle?,
            listener: OnActionSelectedListener?
        ) {
            // Given args are reused and the receiver key is overwritten, with null if no listener
            // was passed.
            fragment.arguments = (args ?: Bundle())
                .apply {
                    putParcelable("ARG_SELECTION_RECEIVER", listener)
                }
            DialogHelper.showDialog(fragmentManager, fragment)
        }
    }
}
