/*
 * Maps a beat to one file path on the device, built only from the beat's id and name, so every
 * caller that knows those two values finds the same file. getLocalPath, getHashedPath and getHash
 * all return that path, and isDownloaded checks the file at it.
 */
package unnamed

import com.zenratra.battleme.v2.model.Beat
import java.io.File

/**
 * Where a beat's downloaded file lives on the device: AppInfo.BEATS_DIR/<id>_<name>.<type>. The
 * beat screens pass this path to the studio (NotepadActivity's beatOriginalPath), and the beat
 * download writes to it. Drafts, which keep only the beat's id and name, find the same file
 * through getBeatFilePath.
 */
object BeatHashHelper {

    @JvmStatic
    fun getBeatFilePath(beatId: Int, beatName: String?): String {
        // Every character except letters, digits, dot, underscore and hyphen becomes an
        // underscore, and the name is cut to 64 characters. For example, id 12 with "My Beat #1"
        // gives 12_My_Beat__1.mp3, and a null name gives 12_.mp3.
        val safeName = beatName.orEmpty().replace(Regex("[^A-Za-z0-9._-]"), "_").take(64)
        // The extension is always .mp3.
        return File(AppInfo.BEATS_DIR, "${beatId}_$safeName.mp3").path
    }

    @JvmStatic
    fun getLocalPath(beat: Beat): String = getBeatFilePath(beat.id, beat.name)

    @JvmStatic
    fun getHashedPath(beat: Beat): String = getLocalPath(beat)

    /** The local path of the beat too: the beat screens hand it to the studio as the beat's file. */
    @JvmStatic
    fun getHash(beat: Beat): String = getLocalPath(beat)

    /** The beat's file is on the device and not empty. */
    @JvmStatic
    fun isDownloaded(beat: Beat): Boolean = File(getLocalPath(beat)).let { it.isFile && it.length() > 0 }
}
