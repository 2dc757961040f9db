/*
 * Keeps where the user is, for analytics, as named values in one synchronized map: the setters
 * write them and reads give them back untouched. It also forwards the feed views' player calls to
 * AppConfig. SessionStore writes into the same map under its own keys, so a section handed over
 * stays until it is cleared or replaced. Every write is logged; reads are not.
 */
package unnamed

import android.util.Log
import com.zenratra.battleme.v2.model.PlaybackItem

/**
 * Where the user is in the app, for the analytics of what they play and buy: the current section,
 * the source and origin of a purchase, of a send-to-hot, of a playback, of a trial offer; and
 * [SessionStore], the section handed over to the next screen. The values are kept as the callers
 * give them (each reads back the kind of value it sets); nothing is sent anywhere, changes are
 * logged. The player members hand on to the main player, AppConfig.
 */
object PlaybackCoordinator {

    private const val TAG = "PlaybackCoordinator"

    /**
     * Lets Java code reach the object as PlaybackCoordinator.instance, and SessionStore likewise
     * through sessionStore.
     */
    @JvmField
    val instance: PlaybackCoordinator = this

    @JvmField
    val sessionStore: SessionStore = SessionStore

    /**
     * Shared by every setter here and by SessionStore. Keys are fixed strings, so two setters
     * clash only when they use the same key, as setSection and saveSection do.
     */
    private val values = HashMap<String, Any?>()

    private fun set(key: String, value: Any?) {
        // Only the map access is locked. The log line is written after the lock is released, so
        // concurrent writes may be logged in a different order than they were stored.
        synchronized(values) { values[key] = value }
        Log.d(TAG, "$key: $value")
    }

    /**
     * The cast to T is not checked here: the stored value comes back exactly as it was set, and a
     * missing key gives null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> get(key: String): T? = synchronized(values) { values[key] } as T?

    @JvmStatic
    fun setSection(section: Any?) = set("section", section)

    @JvmStatic
    fun <T> getCurrentSection(): T? = get("section")

    @JvmStatic
    fun setPurchaseSource(source: Any?) = set("purchaseSource", source)

    @JvmStatic
    fun setPurchaseOrigin(origin: Any?) = set("purchaseOrigin", origin)

    @JvmStatic
    fun setSendSource(source: Any?) = set("sendSource", source)

    @JvmStatic
    fun setStartSection(section: Any?) = set("startSection", section)

    @JvmStatic
    fun setTrialSection(section: Any?) = set("trialSection", section)

    /** True during the first launch of the app. */
    @JvmStatic
    fun isFirstSession(): Boolean = Tracking.getLaunchCount() <= 1

    /** A section was set in this launch. */
    @JvmStatic
    fun isSessionActive(): Boolean = get<Any>("section") != null

    /**
     * Logged at info level, unlike the setters' debug lines; nothing else records the event.
     */
    @JvmStatic
    fun logEvent(event: Any?) = Log.i(TAG, "event: $event")

    // The player part: the feed views reach the main player (AppConfig) here; each member hands on
    // to it.

    @JvmStatic
    fun getPlayingIndex(feed: Any?): Int = AppConfig.getPlayingIndex(feed)

    @JvmStatic
    fun isPlaying(): Boolean = AppConfig.isPlaying()

    @JvmStatic
    fun isLoading(): Boolean = AppConfig.isLoading()

    @JvmStatic
    fun getPosition(): Int = AppConfig.getPosition()

    @JvmStatic
    fun getDuration(): Int = AppConfig.getDuration()

    @JvmStatic
    fun seek(ms: Int) = AppConfig.seekTo(ms)

    @JvmStatic
    fun release() = AppConfig.release()

    @JvmStatic
    fun canPlay(item: PlaybackItem?): Boolean = AppConfig.canPlay(item)

    @JvmStatic
    fun getCurrentItem(): PlaybackItem? = AppConfig.getCurrentItem()

    @JvmStatic
    fun setCurrentItem(item: PlaybackItem?) = AppConfig.setCurrentItem(item)

    @JvmStatic
    fun play(item: PlaybackItem, section: PlaybackStartSection?) = AppConfig.play(item, section)

    @JvmStatic
    fun stopPlayback() = AppConfig.stopPlayback()

    @JvmStatic
    fun setAutoNext(value: Boolean) = AppConfig.setAutoNext(value)

    /** A video that a feed view plays in its own ExoPlayer reports its state here. */
    @JvmStatic
    fun onPlaying(item: PlaybackItem?) = AppConfig.onPlaying(item)

    @JvmStatic
    fun onPaused(item: PlaybackItem?) = AppConfig.onPaused(item)

    @JvmStatic
    fun onCompleted(item: PlaybackItem?) = AppConfig.onCompleted(item)

    @JvmStatic
    fun onError(item: PlaybackItem?) = AppConfig.onError(item)

    /** The section that a screen hands over to the next one. */
    object SessionStore {
        // setSection and saveSection share this key, so either one overwrites the other.
        private const val KEY = "storedSection"

        @JvmStatic
        fun setSection(section: Any?) = set(KEY, section)

        @JvmStatic
        fun saveSection(section: Any?) = set(KEY, section)

        @JvmStatic
        fun <T> getSection(): T? = get(KEY)

        @JvmStatic
        fun setAuthSource(source: Any?) = set("authSource", source)

        /** A new playback starts from [section]: the section handed over before is dropped. */
        @JvmStatic
        fun clearSession(section: Any?) {
            set(KEY, null)
            // The stored section is cleared first and the start section recorded after it. A later
            // getSection returns null until a screen hands over a new section.
            setStartSection(section)
        }
    }
}
