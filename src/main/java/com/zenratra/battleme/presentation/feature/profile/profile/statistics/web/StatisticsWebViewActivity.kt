/*
 * Builds the intent for the statistics web page; it starts nothing itself.
 */
package com.zenratra.battleme.presentation.feature.profile.profile.statistics.web

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity
import unnamed.IntentExtras

/**
 * A track's statistics page: it opens in WebViewActivity, the app's web page screen, with the
 * paywall section it is shown for (ARG_PAYWALL_SECTION, by name).
 */
object StatisticsWebViewActivity {
    /**
     * The section travels as its enum name in a String extra, so the receiver must look it up by
     * name.
     */
    fun getIntent(context: Context, url: String, paywallSection: IntentExtras): Intent =
        WebViewActivity.createIntent(context, -1, url).putExtra("ARG_PAYWALL_SECTION", paywallSection.name)
}
