/*
 * Lets the judge session's screen drive the main player through static calls: state, position,
 * length and seeking go straight to AppConfig, while the three *WithDefaults members take Kotlin's
 * default-argument masks. loadWithDefaults logs the source through PlaybackCoordinator before it
 * hands the track on.
 */
package unnamed

import com.zenratra.battleme.v2.model.Track

/**
 * Another name of the main player (the judge session's): each member hands on to [AppConfig]; the
 * *WithDefaults forms take the callers' default masks.
 */
object PlaybackController {

    @JvmStatic
    fun isPlaying(): Boolean = AppConfig.isPlaying()

    @JvmStatic
    fun isCompleted(): Boolean = AppConfig.isCompleted()

    @JvmStatic
    fun getCurrentPosition(): Int = AppConfig.getPosition()

    @JvmStatic
    fun getDuration(): Int = AppConfig.getDuration()

    @JvmStatic
    fun seekTo(ms: Int) = AppConfig.seekTo(ms)

    @JvmStatic
    fun pauseWithDefaults(controller: PlaybackController?, notify: Boolean, mask: Int, marker: Any?) =
        AppConfig.`pause$default`(AppConfig, notify, mask, marker)

    @JvmStatic
    fun playWithDefaults(controller: PlaybackController?, fromCurrentPosition: Boolean, startPosition: Long, mask: Int, marker: Any?) =
        AppConfig.`play$default`(AppConfig, fromCurrentPosition, startPosition, mask, marker)

    /**
     * Plays [track] ([source] names the screen, for the log); [playImmediately] as in
     * AppConfig.playTrack.
     */
    @JvmStatic
    fun loadWithDefaults(
        controller: PlaybackController?, track: Track, source: Any?, playImmediately: Boolean, startPositionMs: Long, mask: Int, marker: Any?
    ) {
        PlaybackCoordinator.logEvent("play from $source")
        // Bit 4 of mask forces playImmediately to false and bit 8 forces the start to 0, so mask
        // 12 gives playTrack(track, null, false, 0L) and mask 0 passes both values as given. The
        // controller and marker arguments are never read.
        AppConfig.playTrack(track, null, if (mask and 4 != 0) false else playImmediately, if (mask and 8 != 0) 0L else startPositionMs)
    }
}
