/*
 * Base activity that creates a billing helper in onCreate, exposes it through the
 * BillingHelper.Owner getter, releases it in onDestroy, and lets it handle matching activity
 * results before the superclass does.
 */
package com.zenratra.battleme.v2.base

import android.content.Intent
import android.os.Bundle
import unnamed.BillingHelper
import unnamed.DefaultBillingHelper

abstract class BaseBillingFragmentActivity : BaseActivity(), BillingHelper.Owner {

    private var billingHelper: BillingHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        billingHelper = DefaultBillingHelper().apply {
            setup(this@BaseBillingFragmentActivity, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        billingHelper?.release()
    }

    override fun getBillingHelper(): BillingHelper? {
        return billingHelper
    }

    /**
     * Results with any other code go to the superclass, and so do results the helper leaves
     * unhandled or can't take because it is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10001 is the request code handled by the billing helper
        if (requestCode != 10001 || !(billingHelper?.handleActivityResult(requestCode, resultCode, data) ?: false)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
