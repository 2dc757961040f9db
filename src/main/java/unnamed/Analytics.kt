/*
 * Front for the app's analytics. Every public method passes to AnalyticsLog, either as a named
 * event with its arguments or as a start or stop of an active-time timer. Only playActual and
 * playBeat do more: after logging, reportPlay sends the current track uid of the first argument to
 * the server with a Retrofit callback. All timer forms behave the same, so a key started by one
 * can be stopped by another.
 */
package unnamed

import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Playback, drafts and comments analytics. No analytics service is reached (the plays the global
 * player counts go to the app's server): "time.active.*" keys
 * are timed and the other events logged with their parameters (AnalyticsLog).
 */
@Suppress("unused", "FunctionName")
object Analytics : AnalyticsSource {
    private const val NAME = "Analytics"

    /**
     * Every logged line starts with the source name, for example Analytics.trackPlay(...).
     */
    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event(NAME, name, params)

    /** The one instance, as the career level dialog reaches it (Analytics.instance). */
    @JvmField val instance: Analytics = this

    /**
     * Six names for one timer: true starts the key and false stops it. stopTimeActive only stops.
     */
    @JvmStatic fun setTimeTracking(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun startTimeActive(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackActiveTime(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackTimeActive(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun toggleTimedEvent(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun stopTimeActive(key: String?) = AnalyticsLog.timer(NAME, key, false)

    @JvmStatic fun onCommentSent(vararg params: Any?) = event("onCommentSent", params)
    /** The global player counted a play of its item (heard long enough): also reported to the server. */
    @JvmStatic fun playActual(vararg params: Any?) = event("playActual", params).also { reportPlay(params, true) }
    /** The global player's first tick of its item: also reported to the server as an attempt. */
    @JvmStatic fun playBeat(vararg params: Any?) = event("playBeat", params).also { reportPlay(params, false) }

    /** Tells the server of a play of the published track an item plays (a battle's current track); other items are not the server's. */
    private fun reportPlay(params: Array<out Any?>, actual: Boolean) {
        // No request is made unless the first argument is a PlaybackItem with a current track. A
        // call whose first argument is a String sends nothing.
        val uid = (params.firstOrNull() as? PlaybackItem)?.currentTrack?.uid ?: return
        // Asynchronous: enqueue returns at once and the outcome arrives on the callback.
        val api = WebApiManager.getApi()
        (if (actual) api.logPlayActual(uid) else api.logPlayAttempt(uid)).enqueue(object : Callback<Void> {
            // Any HTTP response, error codes included, ends the report with nothing more done.
            override fun onResponse(call: Call<Void>, response: Response<Void>) = Unit

            // A network failure is only logged, and the play is not sent again.
            override fun onFailure(call: Call<Void>, t: Throwable) = Logger.log("play not reported: $t")
        })
    }
    @JvmStatic fun track(vararg params: Any?) = event("track", params)
    @JvmStatic fun trackEvent(vararg params: Any?) = event("trackEvent", params)
    @JvmStatic fun trackCommentsClick(vararg params: Any?) = event("trackCommentsClick", params)
    @JvmStatic fun trackCommentsTimeActive(vararg params: Any?) = event("trackCommentsTimeActive", params)
    @JvmStatic fun trackDraftAction(vararg params: Any?) = event("trackDraftAction", params)
    @JvmStatic fun trackNewDraftOption(vararg params: Any?) = event("trackNewDraftOption", params)
    @JvmStatic fun trackPaywall(vararg params: Any?) = event("trackPaywall", params)
    @JvmStatic fun trackPlay(vararg params: Any?) = event("trackPlay", params)
    @JvmStatic fun trackPlayAttempt(vararg params: Any?) = event("trackPlayAttempt", params)
    @JvmStatic fun trackPlayed(vararg params: Any?) = event("trackPlayed", params)
    @JvmStatic fun trackSaveToDevice(vararg params: Any?) = event("trackSaveToDevice", params)
    @JvmStatic fun trackUploadSection(vararg params: Any?) = event("trackUploadSection", params)
    @JvmStatic fun trackUploadType(vararg params: Any?) = event("trackUploadType", params)
    /**
     * Java callers also pass the trailing mask and marker, which defaultArgs strips. (Analytics,
     * a, b, 3, null) logs track(a, b), since the receiver is filtered out.
     */
    @JvmStatic fun `track$default`(vararg params: Any?) = event("track", AnalyticsLog.defaultArgs(params))
}
