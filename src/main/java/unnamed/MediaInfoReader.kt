/*
 * Returns a map holding only those requested metadata keys the file actually has; an unreadable
 * file gives an empty map.
 */
package unnamed

import android.media.MediaMetadataRetriever
import java.io.File

/**
 * Reads metadata of a media file through MediaMetadataRetriever: readInfo(file, keys) maps each
 * METADATA_KEY_* asked for to its value; a key the file lacks, or a file that can't be read,
 * gives no entry.
 */
object MediaInfoReader {

    fun readInfo(file: File, vararg keys: Int): Map<Int, String> {
        val info = HashMap<Int, String>()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            for (key in keys) {
                // Each key is read separately, so a missing key leaves out just its own entry.
                retriever.extractMetadata(key)?.let { info[key] = it }
            }
        } catch (e: RuntimeException) {
            // An unreadable file has no metadata.
        } finally {
            // The retriever is released on every path, including after a failed setDataSource.
            retriever.release()
        }
        return info
    }
}
