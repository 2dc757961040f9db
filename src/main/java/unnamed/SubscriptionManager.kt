/*
 * Two request flows feed the premium answer. loadSettings merges overlapping calls into one GET
 * settings and saves the answer. refreshStatus then fetches the premium state into AppSettings.
 * Actions passed to runWhenReady wait in whenReady and run after the next settings answer.
 * isPremium reads the stored server state and the reward window set by setLastRewardTime and
 * setRewardDuration. The offer getters read the saved settings answer each time and give null
 * before it exists.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zenratra.battleme.v2.model.expert.ExpertSessionConfig
import com.zenratra.battleme.v2.model.rest.response.BenjisPromoCampaign
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetSettingsResponse
import com.zenratra.battleme.v2.model.rest.response.PremiumSettingsExpanded
import com.zenratra.battleme.v2.model.shop.PurchaseDto
import com.zenratra.battleme.v2.model.shop.trial.TrialPopup
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * The user's premium state and the shop's offers. Both come from the backend: GET settings (the
 * offers, the premium end date, the expert session config; kept by ServerConfig) and GET
 * users/self/premium-expanded (the premium state). Billing reaches no store here and answers
 * unpaid, so premium is only what the server says, plus the time a watched rewarded ad grants.
 * PremiumHelper, PremiumUtil, UserState and PremiumStatus hand on to it.
 */
object SubscriptionManager {
    /**
     * Log tag for failed settings requests.
     */
    private const val TAG = "SubscriptionManager"

    /** The longest recording without premium, and with it. */
    private const val FREE_RECORD_DURATION_MS = 90_000L
    /**
     * 300 000 ms is five minutes; the free limit above, 90 000 ms, is a minute and a half.
     */
    private const val PREMIUM_RECORD_DURATION_MS = 300_000L

    /** Java callers reach the one instance as SubscriptionManager.instance (and .manager). */
    @JvmField val instance: SubscriptionManager = this
    /**
     * Both fields hold this same object, for Java callers that use either name.
     */
    @JvmField val manager: SubscriptionManager = this

    /**
     * Lets refreshStatus and runWhenReady run callbacks on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Callbacks of the settings request in flight; all get the one answer. Guarded by its own
     * lock.
     */
    private val pendingSettings = ArrayList<(GetSettingsResponse?) -> Unit>()
    /**
     * True while a settings request is in flight; set and cleared inside the pendingSettings lock.
     */
    private var settingsRequestRunning = false
    /**
     * Actions waiting for the next settings answer; deliver runs and clears them, with or without
     * an answer.
     */
    private val whenReady = ArrayList<Runnable>()
    /**
     * User ids kept in memory only; guarded by its own lock.
     */
    private val pendingUserIds = HashSet<Int>()

    /**
     * Volatile so a reward set on one thread is seen by isPremium on another.
     */
    @Volatile private var lastRewardTime = 0L
    /**
     * 0 means no reward time, whatever lastRewardTime holds.
     */
    @Volatile private var rewardDuration = 0L

    /** Starts with the app: the settings answer and the premium state are asked for. */
    @JvmStatic
    fun initialize() {
        // Gives AppSettings a way to reach restorePurchases without a direct reference to this
        // object.
        AppSettings.purchasesRestorer = Runnable { restorePurchases() }
        // With force false, settings are fetched only if ServerConfig has none yet; the premium
        // state is always fetched.
        refresh()
    }

    // region Loading

    /**
     * Asks GET settings; every caller that asks while a request runs gets its answer. The
     * answer goes to ServerConfig and to the user's values it carries.
     */
    @JvmStatic
    fun loadSettings(onResult: (GetSettingsResponse?) -> Unit) {
        // Adding the callback and checking the flag under one lock means a second caller during a
        // request joins it instead of starting another.
        synchronized(pendingSettings) {
            pendingSettings.add(onResult)
            // A request is already in flight; its answer will reach this callback too.
            if (settingsRequestRunning) return
            settingsRequestRunning = true
        }
        // The request is started outside the lock; only the caller that set the flag reaches this
        // line.
        WebApiManager.getApi().settings.enqueue(object : ApiCallback<GetSettingsResponse>() {
            override fun onSuccess(body: GetSettingsResponse?, response: ApiResponse<GetSettingsResponse>) {
                // A success with no body saves nothing, but callers are still answered, with null.
                if (body != null) applySettings(body)
                deliver(body)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                // The server's developer message is logged if there is one, else the exception's
                // message.
                Log.w(TAG, "settings not loaded: ${errorResponse?.devMsg ?: throwable?.message}")
                // Failed callers get null, so each must handle a missing answer.
                deliver(null)
            }
        })
    }

    private fun deliver(response: GetSettingsResponse?) {
        // The flag is cleared and the list copied and emptied before any callback runs, so a
        // callback that calls loadSettings again starts a new request rather than joining the
        // finished one.
        val callbacks = synchronized(pendingSettings) {
            settingsRequestRunning = false
            ArrayList(pendingSettings).also { pendingSettings.clear() }
        }
        // Callbacks run outside the lock, on the thread that delivered the answer.
        callbacks.forEach { it(response) }
        // Actions from runWhenReady run after the loadSettings callbacks, also on failure, and are
        // then removed.
        val ready = synchronized(whenReady) { ArrayList(whenReady).also { whenReady.clear() } }
        ready.forEach { it.run() }
    }

    private fun applySettings(settings: GetSettingsResponse) {
        // Saves the whole answer first; the offer getters below read it from ServerConfig.
        ServerConfig.apply(settings)
        if (AppSettings.isLoggedIn()) {
            // The premium end date is saved only for a signed-in user.
            AppSettings.setPremiumExpiresAt(settings.premiumExpiresAt)
        }
        // Saved on every answer, replacing the earlier list.
        AppSettings.setExcludedUserIds(settings.whippingBoys)
        // This only sets the privacy flag, never clears it, so a later answer without the popup
        // leaves it set.
        if (settings.privacy?.showPopupPrivacy == true) {
            AppSettings.setPrivacyUpdated(true)
        }
    }

    /**
     * Asks the server for the premium state again, and for the settings too when [force] or when
     * none are loaded yet; then calls [onDone].
     */
    @JvmStatic
    @JvmOverloads
    fun refresh(force: Boolean = false, onDone: (() -> Unit)? = null) {
        // Settings come first when needed, because the premium request then runs from their
        // callback.
        if (force || !ServerConfig.isLoaded()) {
            // The premium state is asked for even when the settings request failed, since the
            // callback ignores its argument.
            loadSettings { refreshStatus(onDone) }
        } else {
            refreshStatus(onDone)
        }
    }

    /** Java's form of refresh with Kotlin's default mask (bit 2: no callback). */
    @JvmStatic
    fun refresh(manager: SubscriptionManager?, force: Boolean, onDone: Any?, mask: Int, marker: Any?) {
        // Mask value 2 drops onDone; an onDone that is not a () -> Unit also becomes null through
        // the safe cast, and force is passed as given.
        @Suppress("UNCHECKED_CAST")
        refresh(force, if (mask and 2 != 0) null else onDone as? () -> Unit)
    }

    /** Asks the server for the premium state (GET users/self/premium-expanded), then calls [onDone]. */
    @JvmStatic
    @JvmOverloads
    fun refreshStatus(onDone: (() -> Unit)? = null) {
        // Without a signed-in user no request is made and the stored premium state is left as it
        // is.
        if (!AppSettings.isLoggedIn()) {
            // Posted rather than called directly, so onDone runs on the main thread after this
            // call returns.
            onDone?.let { mainHandler.post(it) }
            return
        }
        // premiumExpandedStatus is the request whose answer fills the premium state.
        WebApiManager.getApi().premiumExpandedStatus.enqueue(object : ApiCallback<PremiumSettingsExpanded>() {
            override fun onSuccess(body: PremiumSettingsExpanded?, response: ApiResponse<PremiumSettingsExpanded>) {
                if (body != null) {
                    // Both values are replaced only when a body came back.
                    AppSettings.setPremium(body.premium)
                    AppSettings.setPremiumExpiresAt(body.premiumExpiresAt)
                }
                // Marked checked on any success, even one with no body.
                AppSettings.setPurchasesChecked(true)
            }

            // onDone runs here instead of in onSuccess and ignores the success flag.
            override fun onComplete(success: Boolean) {
                onDone?.invoke()
            }
        })
    }

    /**
     * Mask value 1 drops onDone; marker and manager are not read.
     */
    @JvmStatic
    fun `refreshStatus$default`(manager: SubscriptionManager?, onDone: Any?, mask: Int, marker: Any?) {
        @Suppress("UNCHECKED_CAST")
        refreshStatus(if (mask and 1 != 0) null else onDone as? () -> Unit)
    }

    @JvmStatic
    fun refreshPremiumStatus(onDone: () -> Unit) = refreshStatus(onDone)

    /** Refreshes the premium state and runs [action] if the user is premium then. */
    @JvmStatic
    fun doAfterPremiumUpdated(action: () -> Unit) = refreshStatus {
        // The action runs only if the user counts as premium after the refresh, reward time
        // included.
        if (isPremium()) action()
    }

    /** Runs [action] once the settings are loaded (at once when they are). */
    @JvmStatic
    fun runWhenReady(action: Runnable) {
        // Already loaded and no request in flight: the action is posted to the main thread without
        // a new request.
        if (ServerConfig.isLoaded() && !settingsRequestRunning) {
            mainHandler.post(action)
            return
        }
        // Otherwise the action waits for deliver, which runs it on the thread of the settings
        // answer, not through mainHandler.
        synchronized(whenReady) { whenReady.add(action) }
        // Starts a request only when none is running; a running one will run this action when it
        // ends.
        if (!settingsRequestRunning) loadSettings { }
    }

    /** Billing reaches no store, so there is nothing to restore from it: the server's state is asked again. */
    @JvmStatic
    fun restorePurchases() = refreshStatus()

    // endregion

    // region Premium

    /** Premium from the server, or the time a watched rewarded ad grants. */
    @JvmStatic
    fun isPremium(): Boolean = AppSettings.isPremium() || isRewardActive()

    /**
     * isActive, isSubscribed and isUserSubscribed all give isPremium's result.
     */
    @JvmStatic fun isActive(): Boolean = isPremium()
    @JvmStatic fun isSubscribed(): Boolean = isPremium()
    @JvmStatic fun isUserSubscribed(): Boolean = isPremium()

    /**
     * Example: rewardDuration 600 000 (ten minutes), lastRewardTime set at t, so at t plus 300 000
     * the difference is under 600 000 and the reward is active. At t plus 600 000 it is over.
     * While lastRewardTime is still 0 the difference is huge, so no reward is active.
     */
    private fun isRewardActive(): Boolean =
        rewardDuration > 0 && System.currentTimeMillis() - lastRewardTime < rewardDuration

    /**
     * The time in milliseconds, compared against System.currentTimeMillis.
     */
    fun setLastRewardTime(time: Long) {
        lastRewardTime = time
    }

    /**
     * Set together with setLastRewardTime; 0 or less turns the reward window off.
     */
    fun setRewardDuration(durationMs: Long) {
        rewardDuration = durationMs
    }

    /** The premium end the server reported, null when none. */
    @JvmStatic
    fun getSubscriptionExpiry(): Long? = AppSettings.getPremiumExpiresAt().takeIf { it > 0 }

    /** "premium" or "free", for support tickets. */
    @JvmStatic
    fun getSubscriptionStatus(): String = if (isPremium()) "premium" else "free"

    /** The longest recording the user may make. */
    @JvmStatic
    fun recordDurationMs(): Long = if (isPremium()) PREMIUM_RECORD_DURATION_MS else FREE_RECORD_DURATION_MS

    // endregion

    // region Offers and settings from the settings answer

    private val settings: GetSettingsResponse?
        get() = ServerConfig.settingsResponse

    /**
     * Each offer getter gives null until a settings answer has been saved, or when the answer
     * lacks that part.
     */
    @JvmStatic
    fun getTrialPopup(): TrialPopup? = settings?.popupConfigs?.trialPopup

    /**
     * Nulls among the three purchases are dropped, so the list may be shorter or empty; it is null
     * only without a benjis pack.
     */
    @JvmStatic
    fun getBenjisPurchases(): List<PurchaseDto>? =
        settings?.popupConfigs?.benjisPack?.let { listOfNotNull(it.purchase1, it.purchase2, it.purchase3) }

    @JvmStatic
    fun getBenjisPromoCampaign(): BenjisPromoCampaign? = settings?.popupConfigs?.benjisPromoCampaign

    @JvmStatic
    fun getExpertSessionConfig(): ExpertSessionConfig? = settings?.expertSessionConfig

    /**
     * The same value as getExpertSessionConfig, as a property.
     */
    val myConfig: ExpertSessionConfig?
        get() = getExpertSessionConfig()

    /**
     * The in-app products read from the settings answer; each is null when the answer has none.
     */
    @JvmStatic fun getPromotePlaylistPurchase(): PurchaseDto? = settings?.inApps?.promotePlaylist
    @JvmStatic fun getSendToHotProduct(): PurchaseDto? = settings?.inApps?.addTrackToHot
    @JvmStatic fun getSendToHotAdvancedProduct(): PurchaseDto? = settings?.inApps?.addToHotAdvanced
    @JvmStatic fun getSendToHotArProduct(): PurchaseDto? = settings?.inApps?.addToHotAR
    @JvmStatic fun getSendToHotPhotoProduct(): PurchaseDto? = settings?.inApps?.addPhotoToHot

    /**
     * Both links come from the settings answer, so both are null before it arrives.
     */
    @JvmStatic fun getFaqUrl(): String? = settings?.faqUrl
    @JvmStatic fun getRulesUrl(): String? = settings?.communityRulesUrl

    /** The benjis of that onboarding level (the career level dialog passes the level itself). */
    @JvmStatic
    fun getBenjisFor(level: com.zenratra.battleme.v2.model.Onboarding.Level): Int = getBenjisFor(level.number)

    /** The benjis a user earns for onboarding level [level] (1 to 3), 0 for others. */
    @JvmStatic
    fun getBenjisFor(level: Int): Int {
        // Before a settings answer, or without an onboarding part in it, every level gives 0.
        val onboarding = settings?.onboarding ?: return 0
        // Example: level 2 gives onboarding.level2, while 0 or 4 gives 0.
        return when (level) {
            1 -> onboarding.level1
            2 -> onboarding.level2
            3 -> onboarding.level3
            else -> 0
        }
    }

    // endregion

    // region Users whose invites are awaited

    /** The signed-in user. */
    fun getActiveUserId(): Int = AppSettings.getUserId()

    /**
     * Returns a copy, so callers can iterate while other threads add or remove ids.
     */
    fun getPendingUserIds(): Set<Int> = synchronized(pendingUserIds) { HashSet(pendingUserIds) }

    /**
     * Adding an id twice keeps one entry, since it is a set.
     */
    fun addPendingUserId(userId: Int) {
        synchronized(pendingUserIds) { pendingUserIds.add(userId) }
    }

    fun removePendingUserId(userId: Int) {
        synchronized(pendingUserIds) { pendingUserIds.remove(userId) }
    }

    // endregion
}
