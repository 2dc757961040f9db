package unnamed

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.rewarded.RewardItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The rewarded-ad flow of the feature suggestions (an ad watched in exchange for a feature). No ad
 * service is reached: the ads themselves go through RewardedAds, which never has one loaded, so a
 * request finds none and a show reports to its listener that it failed (and tells the user that
 * ads are not available). Shows asked for and ads missed are counted per day in the preferences.
 */
object RewardedAdManager {
    private const val TAG = "RewardedAdManager"
    private const val KEY_DAY = "SP_KEY_REWARDED_AD_DAY"
    private const val KEY_SHOWN_TODAY = "SP_KEY_REWARDED_AD_SHOWN_TODAY"
    private const val KEY_MISSED = "SP_KEY_REWARDED_AD_MISSED"

    /** Rewarded ads a user may watch in one day. */
    private const val DAILY_LIMIT = 10

    /** The error code a listener gets when no ad could be shown. */
    const val ERROR_NO_FILL = 3

    private val listeners = CopyOnWriteArrayList<AdListener>()

    @Volatile
    private var loading = false

    fun isLoading(): Boolean = loading

    /** Callbacks of the ad flow; each does nothing unless overridden. */
    abstract class AdListener {
        /** An ad was loaded; isVideoAd when it is a video (the only kind shown). */
        open fun onAdReady(isVideoAd: Boolean) {}

        /** Loading started (true) or ended (false) while the screen waits for it. */
        open fun onAdLoadResult(isOnScreen: Boolean) {}

        open fun onAdStarted() {}

        open fun onUserEarnedReward(rewardItem: RewardItem?) {}

        open fun onRewardedAdClosed() {}

        open fun onRewardedAdFailedToShow(errorCode: Int) {}
    }

    /** Marks that an ad is being waited for; listeners hear of its start and end. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        listeners.forEach { it.onAdLoadResult(loading) }
    }

    fun addListener(listener: AdListener?) {
        if (listener != null) listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AdListener?) {
        listeners.remove(listener)
    }

    /** Whether an ad can be had for a suggestion: never, as no ad service is reached. */
    fun isAdAvailable(): Boolean = RewardedAds.manager.isAvailable(1)

    /** Whether the user watched the day's limit of rewarded ads already. */
    fun hasDailyLimitReached(): Boolean = shownToday() >= DAILY_LIMIT

    /** Asks for an ad of [slot] to be loaded; none can be, so the wait ends at once. */
    fun requestAd(slot: Int, force: Boolean) {
        Log.i(TAG, "ad request for slot $slot: no ad service")
        setLoading(false)
    }

    /** Java's default-argument form of requestAd: bit 2 of [mask] leaves [force] false. */
    @JvmStatic
    fun requestAd(manager: RewardedAdManager?, slot: Int, force: Boolean, mask: Int, marker: Any?) =
        requestAd(slot, mask and 2 == 0 && force)

    /** Counts a suggestion that could offer no ad (for [slot]), and asks for one when [request]. */
    fun registerMissedAd(slot: Int, request: Boolean) {
        Prefs.putInt(KEY_MISSED, Prefs.getInt(KEY_MISSED, 0) + 1)
        Log.i(TAG, "no ad for slot $slot")
        if (request) requestAd(slot, false)
    }

    @JvmStatic
    fun `registerMissedAd$default`(manager: RewardedAdManager?, slot: Int, request: Boolean, mask: Int, marker: Any?) =
        registerMissedAd(slot, mask and 2 == 0 && request)

    /**
     * Shows an ad of [slot] for [section] to [listener] (registered for the flow's later events):
     * the show is counted for the day, then RewardedAds reports that no ad is available and the
     * listener hears that it failed.
     */
    fun showAd(activity: Activity?, slot: Int, section: Any?, listener: AdListener, preload: Boolean) {
        addListener(listener)
        countShown()
        listener.onAdStarted()
        RewardedAds.manager.showAd(activity, slot, section, object : RewardedAds.Listener {
            override fun onAdReady() = listener.onAdReady(true)

            override fun onAdClosed(completed: Boolean) = listener.onRewardedAdClosed()

            override fun onAdFailed(completed: Boolean) {
                setLoading(false)
                listener.onRewardedAdFailedToShow(ERROR_NO_FILL)
            }

            override fun onUserEarnedReward(rewardItem: RewardItem?) = listener.onUserEarnedReward(rewardItem)
        })
    }

    /** Java's default-argument form of showAd: bit 16 of [mask] leaves [preload] false. */
    @JvmStatic
    fun `showAd$default`(manager: RewardedAdManager?, activity: Activity?, slot: Int, section: Any?, listener: AdListener, preload: Boolean, mask: Int, marker: Any?) =
        showAd(activity, slot, section, listener, mask and 16 == 0 && preload)

    /** Shows a loaded ad; here none is ever loaded, so it is the same as showAd. */
    fun showRewardedAd(activity: Activity?, slot: Int, section: Any?, listener: AdListener) = showAd(activity, slot, section, listener, false)

    private fun shownToday(): Int = if (today() == Prefs.getString(KEY_DAY, null)) Prefs.getInt(KEY_SHOWN_TODAY, 0) else 0

    private fun countShown() {
        val shown = shownToday() + 1
        Prefs.putString(KEY_DAY, today())
        Prefs.putInt(KEY_SHOWN_TODAY, shown)
    }

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
