/*
 * Does a blocking HTTP download on whatever thread calls run. Only the final result is posted to
 * the main looper; the progress callback runs on the download thread itself. Bytes go to a sibling
 * ".part" file, which is renamed onto the target only after the whole body is read, so a failed or
 * interrupted download never leaves data at the target path.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.zenratra.battleme.v2.model.Beat
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Written for the recovered code, whose copy was lost: downloads a beat's file to its place on the
 * device (BeatHashHelper.getLocalPath), reporting the progress in percent. A beat already there is
 * not downloaded again. The result comes on the main thread to onDownloadFinished and onComplete.
 */
open class DownloadTask(
    private val beat: Beat,
    private val progress: ((Int) -> Unit)? = null
) : Runnable {

    /** Java's form of the constructor with the progress left out. */
    constructor(beat: Beat, progress: ((Int) -> Unit)?, mask: Int, marker: Any?) :
        this(beat, if (mask and 2 != 0) null else progress)

    open fun onDownloadFinished(success: Boolean) {}

    open fun onComplete(success: Boolean) {}

    override fun run() {
        val success = download()
        Handler(Looper.getMainLooper()).post {
            onDownloadFinished(success)
            onComplete(success)
        }
    }

    private fun download(): Boolean {
        val target = File(BeatHashHelper.getLocalPath(beat))
        // Only an existing non-empty file counts as done; an empty one is downloaded again.
        if (target.isFile && target.length() > 0) {
            progress?.invoke(100)
            return true
        }
        // A beat without a URL fails before anything touches the disk.
        val url = beat.url ?: return false
        val part = File(target.path + ".part")
        return try {
            target.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            try {
                // A non-2xx answer fails; the finally blocks still disconnect and delete the part
                // file.
                if (connection.responseCode !in 200..299) return false
                val total = connection.contentLengthLong
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        var done = 0L
                        var lastPercent = -1
                        while (true) {
                            // Checked before each read, so interrupting this thread stops the
                            // download, which is then reported as failed.
                            if (Thread.currentThread().isInterrupted) return false
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // For example, with 200000 bytes in all and 16384 read, 1638400 /
                            // 200000 gives 8 percent. Without a known length the value stays 0.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            // Reports only changes, so the callback fires once per new percent,
                            // not once per chunk.
                            if (percent != lastPercent) {
                                lastPercent = percent
                                progress?.invoke(percent)
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            part.renameTo(target) && target.length() > 0
        } catch (e: Exception) {
            Logger.logException(e)
            false
        } finally {
            // Runs on every path: after a successful rename it finds nothing, and after a failure
            // it removes the partial data.
            part.delete()
        }
    }
}
