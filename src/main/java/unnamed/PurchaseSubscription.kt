package unnamed

import com.android.billingclient.api.Purchase
import org.json.JSONObject

/**
 * The app's test for a subscription purchase, written for the recovered code (its copy was lost):
 * the store writes the field autoRenewing into the data of subscription purchases only.
 */
fun Purchase.isSubscription(): Boolean = JSONObject(originalJson).has("autoRenewing")
