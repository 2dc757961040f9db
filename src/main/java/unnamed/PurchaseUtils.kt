/*
 * The success path logs the product, refreshes the subscription state for subscriptions only, and
 * shows a thank-you toast unless the activity is gone. The error path ignores a cancel and
 * otherwise picks a message from the response code. PurchaseHandler and BillingHelper forward to
 * these, and the mask forms stand in for Kotlin default arguments. BillingHelper.setup restarts
 * validation of stored purchases.
 */
package unnamed

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.zenratra.battleme.R

/**
 * What the app does when a purchase has ended: after a purchase, the premium state is read again
 * from the server and the user is thanked; after a failure (not a cancel) the user is told why.
 */
object PurchaseUtils {

    @JvmStatic
    fun handlePurchaseSuccess(product: BillingProduct, activity: Activity?) {
        Logger.log("purchase done: $product")
        if (product is SubscriptionProduct) SubscriptionManager.refreshStatus()
        // A finishing or absent activity gets no toast; the subscription refresh still runs.
        if (activity != null && !activity.isFinishing) ToastHelper.show(R.string.purchase_success)
    }

    /** [title] and [message], when given, replace the default text of the error. */
    @JvmStatic
    @JvmOverloads
    fun handlePurchaseError(result: PurchaseResult, title: String? = null, message: String? = null) {
        // A cancel by the user is not an error to show.
        if (result.responseCode == BillingResponseCode.USER_CANCELED) return
        // A given message wins over any code. Example: code 3 (BILLING_UNAVAILABLE) with no
        // message shows the billing-unavailable text, and code 7 the already-owned text.
        val text = message ?: when (result.responseCode) {
            BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.SERVICE_DISCONNECTED -> ResourceHelper.getString(R.string.purchase_error_billing_unavailable)
            BillingResponseCode.ITEM_ALREADY_OWNED -> ResourceHelper.getString(R.string.purchase_error_already_owned)
            else -> ResourceHelper.getString(R.string.purchase_error_general)
        }
        // Example: title "Premium" and text "Failed" show "Premium: Failed".
        ToastHelper.show(if (title != null) "$title: $text" else text)
    }

    /** Java's default-argument form: bit 2 leaves out [title], bit 4 [message]. */
    @JvmStatic
    fun handlePurchaseErrorWithDefaults(utils: PurchaseUtils?, result: PurchaseResult, title: String?, message: String?, mask: Int, marker: Any?) =
        handlePurchaseError(result, if (mask and 2 != 0) null else title, if (mask and 4 != 0) null else message)
}

/** Another name of PurchaseUtils. */
object PurchaseHandler {

    @JvmStatic
    fun handlePurchase(product: BillingProduct, activity: Activity?) = PurchaseUtils.handlePurchaseSuccess(product, activity)

    @JvmStatic
    fun showPurchaseError(handler: PurchaseHandler?, result: PurchaseResult, title: String?, message: String?, mask: Int, marker: Any?) =
        PurchaseUtils.handlePurchaseErrorWithDefaults(null, result, title, message, mask, marker)
}

/**
 * The billing of one activity (BaseBillingFragmentActivity): set up when it is created, released
 * when it is destroyed; through [INSTANCE], the same purchase handling as PurchaseUtils.
 */
open class BillingHelper {

    /** An activity that has a billing helper. */
    interface Owner {
        fun getBillingHelper(): BillingHelper?
    }

    fun handlePurchaseSuccess(product: BillingProduct, activity: Activity?) = PurchaseUtils.handlePurchaseSuccess(product, activity)

    /** Gets the purchases that still wait for the server validated. */
    open fun setup(activity: Activity, listener: Runnable?) {
        // Only a non-empty pending list starts PurchaseRetryService; the listener runs either way,
        // right after.
        if (PurchaseDatabase.getInstance().getPendingPurchases().isNotEmpty()) {
            com.zenratra.battleme.v2.service.PurchaseRetryService.start(activity)
        }
        listener?.run()
    }

    open fun release() {}

    /** Play Billing answers through its own listener, not through activity results: false. */
    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean = false

    companion object {
        @JvmField
        val INSTANCE = BillingHelper()

        @JvmStatic
        fun handlePurchaseErrorDefault(helper: BillingHelper?, result: PurchaseResult, title: String?, message: String?, mask: Int, marker: Any?) =
            PurchaseUtils.handlePurchaseErrorWithDefaults(null, result, title, message, mask, marker)
    }
}

/** The billing helper that activities get. */
class DefaultBillingHelper : BillingHelper()
