/*
 * Declares the callbacks that MediaPlayerViewWhite implements. PlaybackManager.registerListener
 * wraps an implementation in a PlayerStateListener and ties each method to one AppConfig event, so
 * a method fires exactly when its paired event does.
 */
package unnamed

import com.zenratra.battleme.v2.model.PlaybackItem

/**
 * What the main player tells MediaPlayerViewWhite, in that view's words; [PlaybackManager] hands
 * each of AppConfig's player events ([PlayerStateListener]) on to the callback that shows it.
 */
interface PlaybackEvents {
    /** Any change of the player's state (while an item loads, and after). */
    fun onPreparing(playbackItem: PlaybackItem?)

    /** The item is ready to play and stands still (paused or stopped). */
    fun onPlay(playbackItem: PlaybackItem)

    /** The item plays again (it started or resumed). */
    fun onPause(playbackItem: PlaybackItem)

    /**
     * The item could not be played; the item may be null.
     */
    fun onError(playbackItem: PlaybackItem?)

    /** Position and length of the current item, in milliseconds. */
    fun onProgress(currentPosition: Int, duration: Int)

    /** The player holds another item (or none). */
    fun onSwitch(nextItem: PlaybackItem?)

    /** The item finished loading and starts from its beginning. */
    fun onFinish(playbackItem: PlaybackItem)

    /** The item played to its end. */
    fun onLoadComplete(playbackItem: PlaybackItem)
}
