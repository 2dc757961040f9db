/*
 * Resends purchases stored in PurchaseDatabase to the server for validation, one at a time, on the
 * IntentService worker thread. The companion start limits launches to one per five minutes through
 * lastStartTime, and stop asks the application instance to stop the service. Each stored purchase
 * is deleted after a successful validation or an HTTP error reply. It is kept for a later run when
 * any other exception occurs.
 */
package com.zenratra.battleme.v2.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.v2.model.rest.request.ValidatePurchaseRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.HttpException as RetrofitError
import unnamed.Logger
import unnamed.PurchaseDatabase
import unnamed.StoredPurchase

class PurchaseRetryService : IntentService("PurchaseRetryService") {

    companion object {

        /**
         * Last service start time. Used to protect from too frequent service starts.
         */
        private var lastStartTime : Long = 0L

        fun start(context : Context) {
            val curTime = SystemClock.elapsedRealtime()
            // The limit is 300000 ms. For example, a last start at 100000 and a current time of
            // 350000 give a gap of 250000, so the call does nothing. Because lastStartTime begins
            // at 0, nothing starts until elapsedRealtime passes five minutes.
            if (curTime - lastStartTime > 5*60*1000) {
                // This is set before startService, so a launch that throws still blocks new
                // launches for five minutes.
                lastStartTime = curTime
                try {
                    val intent = Intent(context, PurchaseRetryService::class.java)
                    BattleMeApplication.getInstance().startService(intent)
                } catch (ignored : Exception) {
                    return
                }
            }
        }

        fun stop(context: Context) {
            try {
                val intent = Intent(context, PurchaseRetryService::class.java)
                BattleMeApplication.getInstance().stopService(intent)
            } catch (ignored : Exception) {
                return
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        retryPendingPurchases()
    }

    private fun retryPendingPurchases() {
        val dbManager = PurchaseDatabase.getInstance()
        var purchases: List<StoredPurchase>? = null
        try {
            // If the query throws, purchases stays null and nothing is retried.
            purchases = dbManager.getPendingPurchases()
        } catch (ignored: Exception) {
        }

        purchases?.forEach {
            var stillNotValidated = true
            try {
                // This is a blocking call, so reaching the next line means the server accepted the
                // request.
                WebApiManager.getApi().validateSinglePurchaseOnServerSync(it.request)
                stillNotValidated = false
            } catch (retrofitError: RetrofitError) {
                Logger.error("purchase validation: $retrofitError")
                when (retrofitError) {
                // HTTP error response: remove the purchase from the db.
                    is RetrofitError -> {
                        Logger.error("purchase is processed with error: ${retrofitError.message}")
                        dbManager.deletePurchase(it.getId())
                    }
                    else -> Logger.error("purchase will be retried")
                }
            } catch (ignored: Exception) {
                Logger.error("purchase will be retried: exception")
            }

            if (!stillNotValidated) {
                Logger.info("purchase validation: success")
                dbManager.deletePurchase(it.getId())
            }
        }
    }
}
