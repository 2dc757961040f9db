package unnamed;

import com.zenratra.battleme.v2.model.PlaybackItem;

/**
 * Hears a player. Every method has an empty default, so a listener overrides only what it shows.
 *
 * <p>The main player (AppConfig, through {@code AppConfig.playbackManager.addListener}) reports its
 * item with the onPlayback* methods: BaseFragment hands them on to its screens between onStart and
 * onStop. The onboarding preview's PlaybackController reports its preview with the other methods.
 */
public interface PlaybackListener {

    // The main player: the item that starts, loads, plays on, pauses, stops, seeks, ends or fails.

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

    // A preview player (the onboarding mix): plain state changes, its waveform and its position.

    default void onResumed() {
    }

    default void onRestarted() {
    }

    default void onPaused() {
    }

    default void onStopped() {
    }

    /** Another sound took over (audio focus lost). */
    default void onInterrupted() {
    }

    default void onCompleted() {
    }

    default void onWaveformData(byte[] data) {
    }

    default void onProgress(int position, int duration, int offset) {
    }
}
