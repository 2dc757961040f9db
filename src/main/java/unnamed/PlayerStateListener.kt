package unnamed

import com.zenratra.battleme.v2.model.PlaybackItem

/**
 * Hears the main player (AppConfig): which item it holds and what it does with it. Every callback
 * has an empty default, so a listener overrides only what it shows.
 */
interface PlayerStateListener {
    /** The player holds another item (or none). */
    fun onPlaybackChanged(item: PlaybackItem?) {}

    /** The item is being loaded. */
    fun onPlaybackLoading(playbackItem: PlaybackItem) {}

    /** The item is loaded and stands still: paused or stopped, ready to resume. */
    fun onPlaybackPrepared(playbackItem: PlaybackItem) {}

    /** The item plays (it started or resumed). */
    fun onPlaybackResumed(playbackItem: PlaybackItem) {}

    /** The item played to its end. */
    fun onPlaybackCompleted(playbackItem: PlaybackItem) {}

    /** The item could not be played. */
    fun onPlaybackError(item: PlaybackItem?) {}

    /** Position [progress] of [max] milliseconds. */
    fun onPlaybackProgress(item: PlaybackItem?, progress: Int, max: Int) {}

    /** Any change of the player's state, after the specific callback. */
    fun onPlaybackUpdated(item: PlaybackItem?) {}
}
