/*
 * Keeps at most one MediaPlayer: play releases the previous one before preparing the next, and
 * release frees it and clears the field.
 */
package unnamed

import android.media.MediaPlayer
import android.view.View
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: plays a beat file on its own (outside the
 * studio's engine), e.g. as a preview, and shows the studio's tooltips.
 */
class BeatPlayer {

    private var player: MediaPlayer? = null
    private val tooltipHelper = TooltipHelper()

    fun play(file: File, onCompletion: (() -> Unit)? = null) {
        // Releasing first means a new play always stops the beat that was playing.
        release()
        player = try {
            MediaPlayer().apply {
                setDataSource(file.absolutePath)
                setOnCompletionListener { onCompletion?.invoke() }
                // prepare is synchronous, so the file is opened on the calling thread. Any failure
                // is logged and leaves no player, and onCompletion is then never called.
                prepare()
                start()
            }
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    fun pause() {
        // pause is sent only to a player that is playing; with no player nothing happens.
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun release() {
        player?.release()
        player = null
    }

    /** A tooltip over anchor at ratio of its width; onHidden gets whether it was closed by a tap. */
    fun showTooltip(anchor: View, text: CharSequence, iconRes: Int, ratio: Float, onHidden: (Boolean) -> Unit) {
        TooltipBuilder().showTooltip(anchor, text, pivotXRatio = ratio) { onHidden(it) }
    }

    fun hideTooltip() = tooltipHelper.hide()
}
