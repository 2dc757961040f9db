package unnamed

import java.io.File

/**
 * Written for the recovered code, whose copy was lost: new files of the app's media, each under
 * a name not used before.
 */
object FileHelper {

    /** A new path for a draft's track in the app's tracks folder. */
    @JvmStatic
    fun newMediaPath(): String = File(AppInfo.TRACKS_DIR, "draft_${System.currentTimeMillis()}.wav").apply { parentFile?.mkdirs() }.absolutePath
}
