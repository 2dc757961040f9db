/*
 * Builds the path of a new JPEG in the cache's images folder, creating the folder if needed. The
 * name comes from the current time in milliseconds, and the file itself is not created.
 */
package unnamed

import java.io.File

/** Files of the app's cache folder. */
object CacheFiles {

    /** A new file name for a picture kept for a while (a cover to upload). */
    @JvmStatic
    fun tempImagePath(): String {
        val dir = File(ResourceHelper.context.cacheDir, "images").apply { mkdirs() }
        return File(dir, "image_${System.currentTimeMillis()}.jpg").absolutePath
    }
}
