/*
 * Concatenates the existing inputs into a .part file, skipping any input that is the output
 * itself, then renames it, or copies it, onto outputMixFile. While copying, it sums squares of
 * every 16-bit sample and tracks the peak. The header is written first with placeholders and
 * rewritten at the end. onGainComputed is called even when no input exists, with 1.0, and
 * outputMixEnv is then left unchanged.
 */
package unnamed

import com.quanolin.superpowered.AudioEngine
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Written for the recovered code, whose copy was lost: joins the files of a take (16-bit PCM WAV)
 * one after another into one file and measures it. outputMixEnv receives the average and the
 * peak level in dBFS; onGainComputed gets the gain that brings the take's average level to
 * -18 dBFS, between 0.2 and 2.
 */
open class AudioMixTask(
    private val inputFile: File?,
    private val outputMixFile: File,
    private val extraFile: File?,
    private val outputMixEnv: FloatArray?
) : Runnable {

    /**
     * The primary constructor uses inputFile then extraFile, with nulls dropped; the vararg
     * constructor replaces this with its own files, in order.
     */
    private var files: Array<out File> = listOfNotNull(inputFile, extraFile).toTypedArray()

    constructor(outputMixFile: File, outputMixEnv: FloatArray?, vararg files: File) :
        this(null, outputMixFile, null, outputMixEnv) {
        this.files = files
    }

    /** The gain for the take; called on the thread that runs the task. */
    open fun onGainComputed(voiceGain: Double) {}

    override fun run() {
        val inputs = files.filter { it.exists() && it.absolutePath != outputMixFile.absolutePath }
        if (inputs.isEmpty()) {
            onGainComputed(1.0)
            return
        }
        outputMixFile.parentFile?.mkdirs()
        var sampleRate = 0
        var channels = 0
        val temp = File(outputMixFile.path + ".part")
        var sumSquares = 0.0
        var count = 0L
        var peak = 0
        RandomAccessFile(temp, "rw").use { out ->
            out.setLength(0)
            AudioEngine.writeWavHeader(out, 44100, 1, 0)
            var dataLength = 0L
            for (file in inputs) {
                // A file without a readable WAV header is skipped and contributes nothing.
                RandomAccessFile(file, "r").use { input ->
                    val info = AudioEngine.WavInfo.read(input) ?: return@use
                    if (sampleRate == 0) {
                        sampleRate = info.sampleRate
                        channels = info.channels
                    }
                    val data = ByteArray(info.dataLength.toInt())
                    input.seek(info.dataOffset)
                    input.readFully(data)
                    var i = 0
                    while (i + 1 < data.size) {
                        // Each 16-bit little-endian sample is measured, whatever the channel
                        // count; an odd trailing byte is not measured but is still copied.
                        val sample = (data[i].toInt() and 0xff) or (data[i + 1].toInt() shl 8)
                        val value = sample.toShort().toInt()
                        sumSquares += value.toDouble() * value
                        peak = maxOf(peak, abs(value))
                        count++
                        i += 2
                    }
                    out.write(data)
                    dataLength += data.size
                }
            }
            out.seek(0)
            // The header takes the first readable file's rate and channels with the total data
            // length; 44100 Hz mono is used only if no file could be read.
            AudioEngine.writeWavHeader(out, if (sampleRate > 0) sampleRate else 44100, if (channels > 0) channels else 1, dataLength)
        }
        // If renaming fails, the part file is copied over the output and then deleted.
        if (!temp.renameTo(outputMixFile)) {
            temp.copyTo(outputMixFile, true)
            temp.delete()
        }
        val rms = if (count > 0) sqrt(sumSquares / count) / Short.MAX_VALUE else 0.0
        val averageDb = if (rms > 0) 20 * log10(rms) else -96.0
        // The peak comes from the largest absolute sample; silence gives -96 for both levels.
        val peakDb = if (peak > 0) 20 * log10(peak.toDouble() / Short.MAX_VALUE) else -96.0
        outputMixEnv?.let {
            // Only the slots the caller's array has are filled: index 0 gets the average, index 1
            // the peak.
            if (it.isNotEmpty()) it[0] = averageDb.toFloat()
            if (it.size > 1) it[1] = peakDb.toFloat()
        }
        // 0.125 is about -18 dBFS. For example, rms 0.05 gives 2.5, clamped to 2, and rms 0.25
        // gives 0.5; silence gives 1.
        val gain = if (rms > 0) (0.125 / rms).coerceIn(0.2, 2.0) else 1.0
        onGainComputed(gain)
    }
}
