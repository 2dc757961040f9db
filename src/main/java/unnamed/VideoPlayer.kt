/*
 * Every Player call on VideoPlayer goes straight to the wrapped SimpleExoPlayer through Kotlin
 * delegation, and one property is added over playWhenReady. The factory gives a new player one
 * raw-resource item and loops it; the caller still calls prepare() before it can play.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.RawResourceDataSource

/**
 * Written for the recovered code, whose copy was lost: a player of one of the app's own videos
 * (res/raw), played in a loop; [isPlayerPlays] starts and pauses it.
 */
class VideoPlayer(private val player: SimpleExoPlayer) : Player by player {

    var isPlayerPlays: Boolean
        get() = player.playWhenReady
        set(plays) {
            player.playWhenReady = plays
        }
}

/** Builds the [VideoPlayer] of a raw video. */
object VideoPlayerFactory {
    @JvmStatic
    fun buildVideoPlayer(context: Context, videoRawRes: Int): VideoPlayer {
        val player = SimpleExoPlayer.Builder(context).build()
        player.setMediaItem(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(videoRawRes)))
        // With one item, REPEAT_MODE_ALL restarts that video each time it ends.
        player.repeatMode = Player.REPEAT_MODE_ALL
        return VideoPlayer(player)
    }
}
