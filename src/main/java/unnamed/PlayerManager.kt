/*
 * Exposes the main player to screens as static calls that forward to AppConfig. Each *$default
 * member decodes the default-argument bit mask that Java callers pass, then calls the plain
 * member.
 */
package unnamed

import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track

/**
 * The app's player as screens call it (play a track, pause, resume): hands on to AppConfig. The
 * *$default members are Kotlin's default-argument calls as Java code makes them.
 */
object PlayerManager {

    @JvmStatic
    fun getCurrentItem(): PlaybackItem? = AppConfig.getCurrentItem()

    @JvmStatic
    fun currentItem(): PlaybackItem? = AppConfig.getCurrentItem()

    @JvmStatic
    fun isPlaying(): Boolean = AppConfig.isPlaying()

    /** Plays [track] alone, counted for [section], from [startPositionMs]. */
    @JvmStatic
    fun playTrack(track: Track, section: PlaybackStartSection?, forceReload: Boolean = false, startPositionMs: Long = 0L) =
        AppConfig.play(PlaybackItem(track), section, startPositionMs)

    /**
     * Bit 4 resets forceReload to false and bit 8 resets the start to 0, so mask 8 plays from the
     * beginning whatever startPositionMs says.
     */
    @JvmStatic
    fun `playTrack$default`(manager: PlayerManager?, track: Track, section: PlaybackStartSection?, forceReload: Boolean,
                            startPositionMs: Long, mask: Int, marker: Any?) =
        playTrack(track, section, if (mask and 4 != 0) false else forceReload, if (mask and 8 != 0) 0L else startPositionMs)

    /** Pauses the player (and tells its listeners unless [silently]). */
    @JvmStatic
    fun pause(silently: Boolean = false) = AppConfig.pause(!silently)

    /**
     * Bit 1 resets silently to false; silently true becomes AppConfig.pause(false).
     */
    @JvmStatic
    fun `pause$default`(manager: PlayerManager?, silently: Boolean, mask: Int, marker: Any?) =
        pause(if (mask and 1 != 0) false else silently)

    /** Resumes the current item (from [startPositionMs] when [fromPosition]). */
    @JvmStatic
    fun play(fromPosition: Boolean = false, startPositionMs: Long = 0L) {
        // Without fromPosition, startPositionMs is not read and the item resumes from where it
        // stands.
        if (fromPosition) AppConfig.resume(true, startPositionMs) else AppConfig.resume()
    }

    /**
     * Bits 1 and 2 reset the two arguments, so mask 3 gives a plain AppConfig.resume().
     */
    @JvmStatic
    fun `play$default`(manager: PlayerManager?, fromPosition: Boolean, startPositionMs: Long, mask: Int, marker: Any?) =
        play(if (mask and 1 != 0) false else fromPosition, if (mask and 2 != 0) 0L else startPositionMs)

    @JvmStatic
    fun stopPlayback() = AppConfig.stopPlayback()
}
