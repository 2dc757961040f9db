/*
 * Reads the parameters that come with a launch link and, when they show a clicked link with a
 * deeplink path, starts the deeplink screen for a result with that one path and returns true, so a
 * caller can fall back to its normal start.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.R
import com.zenratra.battleme.section.main.DeeplinkActivity
import org.json.JSONObject

/** Opens what a Branch link that launched the app points at. */
object PushHelper {

    /**
     * When the link of [session] was clicked and carries a deeplink, opens it (DeeplinkActivity,
     * which answers to [activity]) and returns true; otherwise false.
     */
    @JvmStatic
    fun handleSession(activity: Activity, session: JSONObject?): Boolean {
        if (session == null || !session.optBoolean("+clicked_branch_link", false)) return false
        // optString gives an empty string for a missing key, so an absent path and an empty one
        // both end here with false.
        val deeplink = session.optString("\$deeplink_path").takeIf { it.isNotEmpty() } ?: return false
        activity.startActivityForResult(
            DeeplinkActivity.createIntent(activity, arrayOf(deeplink)),
            activity.resources.getInteger(R.integer.auto_deep_linking_request_code)
        )
        return true
    }
}
