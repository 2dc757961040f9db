package com.zenratra.battleme.v2.rest

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a file (a beat) from [url] to [path], blocking: call it off the main thread. The file
 * is written beside its place first and moved there once complete, so a broken download leaves no
 * partial file. [progress] gets the percent done when the size is known.
 */
object FileDownloader {

    @JvmStatic
    fun download(url: String?, path: String, progress: ((Int) -> Unit)?): Boolean {
        if (url.isNullOrEmpty()) return false
        val target = File(path)
        val part = File("$path.part")
        return try {
            target.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            try {
                if (connection.responseCode !in 200..299) return false
                val total = connection.contentLengthLong
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        var done = 0L
                        while (true) {
                            if (Thread.currentThread().isInterrupted) return false
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) progress?.invoke((done * 100 / total).toInt())
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            target.delete()
            part.renameTo(target) && target.length() > 0
        } catch (e: Exception) {
            part.delete()
            false
        }
    }

    /** Java's default-argument form: bit 4 of [mask] leaves out [progress]. */
    @JvmStatic
    fun `download$default`(downloader: FileDownloader?, url: String?, path: String, progress: ((Int) -> Unit)?, mask: Int, marker: Any?): Boolean =
        download(url, path, if (mask and 4 != 0) null else progress)
}
