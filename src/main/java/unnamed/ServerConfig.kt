/*
 * Keeps one settings answer in a volatile field and serves the readings from it or from constants.
 * At start, applyCachedConfig may fill the field from Prefs. Then load asks loader for a fresh
 * answer, and apply replaces the field and rewrites the cache. A failed request or a missing
 * loader leaves what was there, so readers see cached values until the fresh answer arrives, and
 * null before either. The nested objects group the readings so Java can reach them as static
 * members.
 */
package unnamed

import android.util.Log
import com.google.gson.Gson
import com.zenratra.battleme.v2.model.comment.CommentsSortStrategy
import com.zenratra.battleme.v2.model.dialog.Button
import com.zenratra.battleme.v2.model.rest.response.GetSettingsResponse
import com.zenratra.battleme.v2.model.shop.PromoProductConfig
import com.zenratra.battleme.v2.model.shop.PurchaseItem
import com.zenratra.battleme.v2.model.shop.SubscriptionPeriod
import com.zenratra.battleme.v2.model.shop.trial.TrialPopup

/**
 * The app's online configuration (written for the recovered code; its copy was lost): the answer of
 * the backend's GET settings, which [load] fetches through [loader] (SubscriptionManager makes the
 * request; the application sets the loader) and which is kept in Prefs for [applyCachedConfig].
 * The settings the backend does not send keep the defaults written here.
 */
object ServerConfig {
    private const val TAG = "ServerConfig"
    /**
     * The preference key under which apply stores the answer as Gson JSON and applyCachedConfig
     * reads it back.
     */
    private const val KEY_CACHED_SETTINGS = "SP_KEY_SERVER_SETTINGS"
    /**
     * Used by ExpertTicketPrice when the server gives no price, or a price of zero or less.
     */
    private const val DEFAULT_EXPERT_TICKET_PRICE_BENJIS = 50

    /** Fetches the settings and calls back with them (null when the request failed). */
    fun interface Loader {
        /**
         * onLoaded runs once for each call of onResult, so a loader that never calls back leaves
         * load's caller waiting.
         */
        fun load(onResult: (GetSettingsResponse?) -> Unit)
    }

    /**
     * Set before load is called. load reads it once per call.
     */
    @JvmStatic
    var loader: Loader? = null

    /**
     * Volatile, so a write on one thread is seen on the others. Only apply and applyCachedConfig
     * set it.
     */
    @Volatile
    private var loaded = false

    /** The last settings answer (fetched or cached), null before any. */
    @Volatile
    @JvmStatic
    var settingsResponse: GetSettingsResponse? = null
        /**
         * Written only by apply and applyCachedConfig.
         */
        private set

    /** Java callers reach the one instance as ServerConfig.instance (and .config). */
    @JvmField val instance: ServerConfig = this
    @JvmField val config: ServerConfig = this
    /**
     * These fields point at the nested objects, so Java can reach them through a field of the
     * instance.
     */
    @JvmField val settings: Settings = Settings
    @JvmField val limits: Limits = Limits
    @JvmField val environment: Environment = Environment
    @JvmField val expert: Expert = Expert
    @JvmField val studio: Studio = Studio

    @JvmStatic
    fun isLoaded(): Boolean = loaded

    /**
     * Fetches the online settings, then calls [onLoaded] (also when the request failed: the
     * cached or default settings stay then).
     */
    @JvmStatic
    fun load(onLoaded: () -> Any?) {
        val l = loader
        // Without a loader the callback still runs at once, so start-up never waits for settings.
        if (l == null) {
            Log.w(TAG, "no settings loader set; defaults stay")
            onLoaded()
            return
        }
        // onLoaded runs after apply, so it already sees the new answer. A null response keeps the
        // previous answer.
        l.load { response ->
            if (response != null) apply(response)
            onLoaded()
        }
    }

    /** Takes a settings answer and keeps it for the next start. */
    @JvmStatic
    fun apply(response: GetSettingsResponse) {
        settingsResponse = response
        // loaded turns true only once an answer is in hand, either fetched here or read from the
        // cache.
        loaded = true
        // A failure to serialise or store is only logged. The answer is already in memory for this
        // run; only the next start goes without it.
        try {
            Prefs.putString(KEY_CACHED_SETTINGS, Gson().toJson(response))
        } catch (e: Exception) {
            Log.w(TAG, "settings not cached", e)
        }
    }

    /** Uses the settings kept from the last start, if any. */
    @JvmStatic
    fun applyCachedConfig() {
        // With nothing stored there is nothing to do, and any answer already in memory stays.
        val json = Prefs.getString(KEY_CACHED_SETTINGS, null) ?: return
        try {
            // A parse that yields null leaves loaded false. An unreadable text is only logged, and
            // the previous answer stays.
            settingsResponse = Gson().fromJson(json, GetSettingsResponse::class.java)
            loaded = settingsResponse != null
        } catch (e: Exception) {
            Log.w(TAG, "cached settings unreadable", e)
        }
    }

    // region Values of the settings answer

    /** How many complaints hide a chat message from everyone. */
    fun getComplaintsToHide(): Int = 3

    /**
     * Null both before any answer arrives and when the answer lacks the field.
     */
    fun getFaqUrl(): String? = settingsResponse?.faqUrl

    fun getRulesUrl(): String? = settingsResponse?.communityRulesUrl

    /**
     * A null anywhere along the popupConfigs chain gives null.
     */
    fun getTrialPopup(): TrialPopup? = settingsResponse?.popupConfigs?.trialPopup

    // endregion

    // region Defaults of the settings the backend does not send

    /** Whether tracks may be saved to the device as mp3. */
    @JvmStatic
    fun isMp3SaveEnabled(): Boolean = true

    fun isCommentThreadsEnabled(): Boolean = true

    /** The first page of private chats covers this many days; each next page this many weeks more. */
    fun privateChatsPageDays(): Int = 7

    /**
     * Following the paging above, the first page covers 7 days and the second reaches back 7 + 14
     * = 21 days.
     */
    fun privateChatsNextPageWeeks(): Int = 2

    /** The chat tab (messenger) is offered; off: the mentions tab takes its place. */
    fun isChatEnabled(): Boolean = false

    /** Whether judge (expert) sessions are switched off. */
    fun isExpertSessionDisabled(): Boolean = false

    /** The main screen variant being tried (0: the standard one). */
    fun getMainScreenVariant(): Int = 0

    /** Minutes of free premium a new user gets (0: none). */
    fun getFreePeriodMinutes(): Long = 0L

    fun getPremiumProductId(): String = ""

    fun getPremiumPrice(): String = ""

    fun getPremiumTitle(): String = ""

    fun getPremiumSubtitle(): String = ""

    fun getPremiumDescription(): String = ""

    fun getPremiumTrialTitle(): String = ""

    /** Trial days of the premium product; null when the product has no trial. */
    fun getPremiumTrialDays(): Int? = null

    fun getPremiumPeriod(): SubscriptionPeriod = SubscriptionPeriod.OTHER

    object Settings {
        @JvmField val studioMaintenance: StudioMaintenance = StudioMaintenance

        /** Seconds the splash stays after the config loaded. */
        @JvmStatic
        fun splashDelay(): Int = 0

        /**
         * Onboarding.isBlackBackground reads this, so the two always agree.
         */
        fun isBlackOnboarding(): Boolean = false

        object StudioMaintenance {
            fun isEnabled(): Boolean = false
        }
    }

    object Billing {
        @JvmStatic
        fun isEnabled(): Boolean = true
    }

    /**
     * Any step of the chain may be null. A server price of 0 and a missing androidSku both give
     * the default of 50.
     */
    object ExpertTicketPrice {
        /** The benjis price of an expert session ticket: the server's, else the default. */
        @JvmStatic
        fun get(): Int = settingsResponse?.expertSessionConfig?.ticketPurchase?.androidSku?.priceBenjis
            ?.takeIf { it > 0 } ?: DEFAULT_EXPERT_TICKET_PRICE_BENJIS
    }

    object PromoProduct {
        /** The promoted premium product; none unless the server names one. */
        @JvmStatic
        fun get(): PromoProductConfig? = null
    }

    object Paywall {
        @JvmStatic
        fun isBenjisShopDialogEnabled(): Boolean = false

        /** Paywall buttons that replace the trial popup's; null keeps the popup's. */
        @JvmStatic
        fun getButtons(): List<Button>? = null

        @JvmStatic
        fun getPurchaseItems(): List<PurchaseItem>? = null
    }

    object Environment {
        /**
         * Backend modes the app can switch on. getMode only ever returns DEV, TEST or PROD.
         */
        enum class Mode { DEV, TEST, EXTERNAL_TEST, AUTO_TEST, PRE_STAGE_TEST, STAGE_TEST, PROD }

        /** The mode of the backend the app talks to (EnvironmentManager). */
        fun getMode(): Mode = when (EnvironmentManager.getEnvironment()) {
            // The when covers each Environment value with no else branch, so a new value in that
            // enum fails to compile until it is mapped here. QA maps to TEST.
            unnamed.Environment.DEV -> Mode.DEV
            unnamed.Environment.QA -> Mode.TEST
            unnamed.Environment.PROD -> Mode.PROD
        }

        /** The expert slots query value: no override of the free tickets (-1). */
        fun getCurrent(): Int = -1
    }

    object Expert {
        /** The expert slots query value: no override of the free tickets (-1). */
        fun getSlotsParam(): Int = -1
    }

    object Studio {
        /** The studio mode offered first: "studio" (the full studio) or "easymix". */
        fun currentMode(): String = "studio"
    }

    object Onboarding {
        enum class QuestionLayoutType { TWO_OPTIONS, THREE_OPTIONS, THREE_OPTIONS_BIG_BUTTONS }

        @JvmStatic
        fun getQuestionLayoutType(): QuestionLayoutType = QuestionLayoutType.TWO_OPTIONS

        /** The onboarding screens on a black background (the settings' black onboarding). */
        fun isBlackBackground(): Boolean = Settings.isBlackOnboarding()

        fun getNickExample(): String = ""

        fun getPhraseExample(): String = ""
    }

    object ChatConfig {
        val isMaintenance: Boolean
            get() = false

        fun getPublicChatLimit(): Int = 1

        /** Public chats a premium user makes before each new one is preceded by a warning. */
        fun getWarnLimit(): Int = 3
    }

    object Chats {
        /**
         * Follows ChatConfig.isMaintenance, so the two never disagree.
         */
        val isMaintenance: Boolean
            get() = ChatConfig.isMaintenance
    }

    object Limits {
        /** Pasted text with fewer matches than this counts as typed. */
        fun getMatchThreshold(): Int = 3

        fun getPrivateGroupsLimit(): Int = 3

        fun getPrivateGroupMembersLimit(): Int = 50
    }

    object adsConfig {
        fun isPaywallAdEnabled(): Boolean = false

        fun getWatchDurationMinutes(): Long = 30L
    }

    object colors {
        /** A colour for the paywall button; null keeps the theme's. */
        fun getButtonColor(): Int? = null
    }

    object SortConfig {
        /**
         * Every declared strategy is offered, in declaration order.
         */
        fun getAvailableStrategies(): List<CommentsSortStrategy> = CommentsSortStrategy.values().toList()

        fun getDefaultStrategy(): CommentsSortStrategy = CommentsSortStrategy.RELEVANCE
    }

    object SendToHot {
        /** What the send-to-Hot dialog offers; the extra options stay off unless the server allows them. */
        class Config(
            val isBasicSelectedByDefault: Boolean = true,
            val isArSelectedByDefault: Boolean = false,
            val basicJudgesCount: Int = 5,
            val advancedJudgesCount: Int = 15,
            val arJudgesCount: Int = 30,
            val allowedEmails: List<String>? = null,
            val isAdvancedEnabled: Boolean = false,
            val isAdvancedEnabledForVideo: Boolean? = null,
            val isArEnabled: Boolean = false,
            val isArEnabledForVideo: Boolean? = null
        ) {
            companion object {
                /**
                 * Builds a fresh Config with all defaults on every call. Basic is preselected,
                 * advanced and AR are off, the judge counts are 5, 15 and 30, and there is no
                 * email list.
                 */
                @JvmStatic
                fun getCurrent(): Config = Config()
            }
        }
    }

    /** Java's ServerConfig.Companion.instance. */
    object Companion {
        /**
         * Lets Java written as ServerConfig.Companion.instance reach the same object as
         * ServerConfig.instance.
         */
        @JvmField val instance: ServerConfig = ServerConfig
    }

    // endregion
}
