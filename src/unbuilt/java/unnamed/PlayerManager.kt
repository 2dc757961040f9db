package unnamed

import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track

/** Another name of the main player: each member hands on to [AppConfig]. */
object PlayerManager {

    @JvmStatic
    val currentItem: PlaybackItem?
        get() = AppConfig.getCurrentItem()

    @JvmStatic
    fun isPlaying(): Boolean = AppConfig.isPlaying()

    @JvmStatic
    fun stopPlayback() = AppConfig.stopPlayback()

    @JvmStatic
    fun play(draft: DraftItem) = AppConfig.play(draft)

    @JvmStatic
    fun `pause$default`(player: PlayerManager?, notify: Boolean, mask: Int, marker: Any?) = AppConfig.`pause$default`(AppConfig, notify, mask, marker)

    @JvmStatic
    fun pause(player: PlayerManager?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    @JvmStatic
    fun `play$default`(player: PlayerManager?, fromCurrentPosition: Boolean, startPosition: Long, mask: Int, marker: Any?) =
        AppConfig.`play$default`(AppConfig, fromCurrentPosition, startPosition, mask, marker)

    @JvmStatic
    fun resume(player: PlayerManager?, fromCurrentPosition: Boolean, startPosition: Long, mask: Int, marker: Any?) =
        `play$default`(player, fromCurrentPosition, startPosition, mask, marker)

    @JvmStatic
    fun `playTrack$default`(
        player: PlayerManager?, track: Track, section: PlaybackStartSection?, playImmediately: Boolean, startPositionMs: Long, mask: Int, marker: Any?
    ) = AppConfig.`playTrack$default`(AppConfig, track, section, playImmediately, startPositionMs, mask, marker)
}
