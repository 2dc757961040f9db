/*
 * Gives MediaPlayerViewWhite the main player as read-only properties and commands, all forwarded
 * to AppConfig. For events, registerListener wraps a PlaybackEvents in a PlayerStateListener
 * adapter and subscribes that adapter to AppConfig. The adapters map remembers which adapter
 * belongs to which listener, so unregisterListener can remove exactly that object.
 */
package unnamed

import com.zenratra.battleme.v2.model.PlaybackItem

/**
 * The main player under the name MediaPlayerViewWhite calls it: hands on to [AppConfig], and hands
 * AppConfig's events on to a [PlaybackEvents] listener.
 */
object PlaybackManager {

    /**
     * Keyed by the caller's listener; each value is the adapter that AppConfig actually holds.
     */
    private val adapters = HashMap<PlaybackEvents, PlayerStateListener>()

    val isPreparing: Boolean get() = AppConfig.isLoading()
    val isPlaying: Boolean get() = AppConfig.isPlaying()
    val isPaused: Boolean get() = AppConfig.isPaused()

    /** A battle that played to its end, and starts over from its first track when played again. */
    val isBattleLoaded: Boolean get() = AppConfig.isCompleted()
    val hasNext: Boolean get() = AppConfig.hasNext()
    val currentItem: PlaybackItem? get() = AppConfig.playingItem()
    val position: Int get() = AppConfig.currentPosition()
    val duration: Int get() = AppConfig.duration()

    /**
     * Resumes the item AppConfig already holds, whereas playBattle starts a new one.
     */
    fun play() = AppConfig.resume()

    fun pause() = AppConfig.pause()

    fun seek(position: Int) = AppConfig.seekTo(position)

    fun playBattle(item: PlaybackItem, section: PlaybackStartSection?) = AppConfig.play(item, section)

    fun playNext() = AppConfig.playNext()

    /** The first track of the battle that plays its second one. */
    fun playOpponent() = AppConfig.playPrevious()

    fun registerListener(listener: PlaybackEvents) {
        val adapter = object : PlayerStateListener {
            override fun onPlaybackUpdated(item: PlaybackItem?) = listener.onPreparing(item)
            override fun onPlaybackPrepared(playbackItem: PlaybackItem) = listener.onPlay(playbackItem)
            override fun onPlaybackResumed(playbackItem: PlaybackItem) = listener.onPause(playbackItem)
            override fun onPlaybackError(item: PlaybackItem?) = listener.onError(item)
            // The player's progress and max become currentPosition and duration; the item is
            // dropped.
            override fun onPlaybackProgress(item: PlaybackItem?, progress: Int, max: Int) = listener.onProgress(progress, max)
            override fun onPlaybackChanged(item: PlaybackItem?) = listener.onSwitch(item)
            override fun onPlaybackLoading(playbackItem: PlaybackItem) = listener.onFinish(playbackItem)
            override fun onPlaybackCompleted(playbackItem: PlaybackItem) = listener.onLoadComplete(playbackItem)
        }
        // Registering the same listener twice removes the earlier adapter first, so AppConfig
        // never calls that listener twice for one event.
        adapters[listener]?.let { AppConfig.removeListener(it) }
        adapters[listener] = adapter
        AppConfig.addListener(adapter)
    }

    fun unregisterListener(listener: PlaybackEvents) {
        // An unknown listener is ignored.
        adapters.remove(listener)?.let { AppConfig.removeListener(it) }
    }
}
