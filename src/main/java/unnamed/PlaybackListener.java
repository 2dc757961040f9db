/*
 * Declares the main player's events for screens as default methods, and a screen subscribes by
 * overriding only the ones it needs. In onPlaybackProgress the duration comes before the position,
 * the reverse of PlayerStateListener's progress and max.
 */
package unnamed;

import com.zenratra.battleme.v2.model.PlaybackItem;

/**
 * Hears the main player (AppConfig, through {@code AppConfig.playbackManager.addListener}): the item
 * that starts, loads, plays on, pauses, stops, seeks, ends or fails. BaseFragment hands the events
 * on to its screens between onStart and onStop. Every method has an empty default, so a listener
 * overrides only what it shows.
 */
public interface PlaybackListener {

    default void onPlaybackStart(PlaybackItem item) {
    }

    default void onPlaybackLoading(PlaybackItem item) {
    }

    /** Position of the item while it plays, in milliseconds. */
    default void onPlaybackProgress(PlaybackItem item, int duration, int position) {
    }

    default void onPlaybackPause(PlaybackItem item) {
    }

    default void onPlaybackStop(PlaybackItem item) {
    }

    default void onPlaybackSeek(PlaybackItem item) {
    }

    default void onPlaybackComplete(PlaybackItem item) {
    }

    default void onPlaybackError(PlaybackItem item) {
    }
}
