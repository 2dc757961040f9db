/*
 * Turns an array of deeplink strings into a launch of MainTabActivity, then closes itself without
 * a layout of its own. DeeplinkPriority chooses which deeplink wins. Its target supplies the
 * pattern, the screen key and the names of the extras.
 */
package com.zenratra.battleme.section.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import unnamed.DeeplinkPriority

/**
 * Opens the screen of the best deeplink it is given (a push's "deeplinks", a Branch link's path):
 * the main screen with that screen key (and the item uid), or the main screen alone for unknown
 * deeplinks; then finishes, answering RESULT_OK.
 */
class DeeplinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty list rather than null.
        val deeplinks = intent.getStringArrayExtra(EXTRA_DEEPLINKS)?.toList().orEmpty()
        val priority = DeeplinkPriority.find(deeplinks)
        var screenKey: String? = null
        var params: Bundle? = null
        if (priority != null) {
            val target = DeeplinkPriority.targets[priority]
            // Takes the first deeplink that the target's pattern matches as a whole; its first
            // group is the uid.
            val match = deeplinks.firstNotNullOf { target.pattern.matchEntire(it) }
            screenKey = target.screenKey
            params = Bundle().apply {
                // Each extra is written only when the target names a key for it: the uid under
                // uidParam, and true under flagParam. If group 1 matched "abc", params holds "abc"
                // under uidParam.
                target.uidParam?.let { putString(it, match.groupValues[1]) }
                target.flagParam?.let { putBoolean(it, true) }
            }
        }
        // When no priority is found, screenKey and params both stay null.
        startActivity(MainTabActivity.buildIntent(this, screenKey, params))
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_DEEPLINKS = "EXTRA_DEEPLINKS"

        @JvmStatic
        fun createIntent(context: Context, deeplinks: Array<String>): Intent =
            Intent(context, DeeplinkActivity::class.java).putExtra(EXTRA_DEEPLINKS, deeplinks)
    }
}
