/*
 * Java-callable shortcuts that give the same results as the BeatHashHelper methods of the same
 * names.
 */
package unnamed

import com.zenratra.battleme.v2.model.Beat

/** Another name of the beat file helpers: hands on to [BeatHashHelper]. */
object BeatUtil {
    @JvmStatic
    fun isDownloaded(beat: Beat): Boolean = BeatHashHelper.isDownloaded(beat)

    @JvmStatic
    fun getLocalPath(beat: Beat): String = BeatHashHelper.getLocalPath(beat)
}
