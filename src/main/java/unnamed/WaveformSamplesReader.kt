/*
 * Works on a fixed 44-byte header: it checks the RIFF and WAVE tags and the 16-bit depth, then
 * reads each stretch with one seek and one read.
 */
package unnamed

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the waveform of a 16-bit PCM WAV file for a waveform view: the file's samples cut into
 * [POINTS] stretches, each given by its loudest sample (the first channel). Null for a file that is
 * no such WAV file.
 */
object WaveformSamplesReader {
    const val POINTS = 1000

    @JvmStatic
    fun read(file: File): ShortArray? {
        if (!file.isFile || file.length() <= 44) return null
        RandomAccessFile(file, "r").use { input ->
            val header = ByteArray(44)
            input.readFully(header)
            val head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            if (String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
            // The channel count sits at byte 22 and bits per sample at byte 34; keeping at least
            // one channel keeps frameBytes nonzero for the divisions below.
            val channels = head.getShort(22).toInt().coerceAtLeast(1)
            val bits = head.getShort(34).toInt()
            if (bits != 16) return null
            val frameBytes = channels * 2
            val frames = ((file.length() - 44) / frameBytes).toInt()
            if (frames <= 0) return null
            val points = minOf(POINTS, frames)
            // With 48000 stereo frames, points is 1000 and perPoint 48, so each read is 192 bytes
            // starting at 44 + p*192; with fewer than 1000 frames, each point is one frame.
            val perPoint = frames / points
            val result = ShortArray(points)
            val chunk = ByteArray(perPoint * frameBytes)
            for (p in 0 until points) {
                input.seek(44L + p.toLong() * perPoint * frameBytes)
                val read = input.read(chunk)
                if (read <= 0) break
                val samples = ByteBuffer.wrap(chunk, 0, read).order(ByteOrder.LITTLE_ENDIAN)
                var peak = 0
                var i = 0
                while (i + 1 < read) {
                    val value = kotlin.math.abs(samples.getShort(i).toInt())
                    if (value > peak) peak = value
                    i += frameBytes
                }
                // abs(-32768) is 32768, which does not fit a Short, so it is capped at 32767.
                result[p] = peak.coerceAtMost(Short.MAX_VALUE.toInt()).toShort()
            }
            return result
        }
    }
}
