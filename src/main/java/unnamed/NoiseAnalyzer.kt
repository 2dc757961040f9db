/*
 * Reads 16-bit PCM WAV data through AudioEngine.WavInfo for two jobs. analyzeNoise splits the
 * first channel into steps, takes each step's mean squared sample and slides a window across them.
 * It reports the quietest window's RMS level in dBFS, with its start and end in seconds. encodeAac
 * feeds the PCM bytes to a MediaCodec AAC encoder and writes the encoded data through a MediaMuxer
 * into an MP4 file. Processor and Converter both call encodeAac, while Detector uses the default
 * 1.5 s window and 0.1 s step.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import com.quanolin.superpowered.AudioEngine
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Written for the recovered code, whose copy was lost: the studio's audio analysis and
 * conversion. The detector finds the noise in a take (16-bit PCM WAV): the quietest stretch of
 * config.windowSec seconds, its level in dBFS and where it lies. The processor and the converter
 * encode a WAV take to AAC in an MP4 container with the platform's encoder.
 */
object NoiseAnalyzer {

    /** How the noise is looked for: the length of the stretch and the step of the search, in seconds. */
    data class Config(val windowSec: Float, val stepSec: Float)

    /**
     * The object itself, exposed as a field for Java callers.
     */
    @JvmField
    val instance: NoiseAnalyzer = this

    @JvmStatic
    fun defaultConfig(): Config = Config(1.5f, 0.1f)

    /** The noise of a take, or null when the file is no WAV file or shorter than the stretch. */
    @JvmStatic
    fun analyzeNoise(config: Config, file: File): NoiseProfile<Float, Float, Float>? {
        if (!file.exists()) return null
        return try {
            RandomAccessFile(file, "r").use { input ->
                val info = AudioEngine.WavInfo.read(input) ?: return null
                val frameBytes = 2 * maxOf(info.channels, 1)
                // Example: 44100 Hz and a 0.1 s step give 4410 frames a step, and 1.5 / 0.1 gives
                // 15 steps a window. Both counts are at least 1.
                val framesPerStep = maxOf((info.sampleRate * config.stepSec).toInt(), 1)
                val stepsPerWindow = maxOf((config.windowSec / config.stepSec).toInt(), 1)
                // The whole data chunk is read into memory at once.
                val data = ByteArray(info.dataLength.toInt())
                input.seek(info.dataOffset)
                input.readFully(data)
                val totalFrames = data.size / frameBytes
                // Only whole steps count; frames left over at the end are not measured.
                val steps = totalFrames / framesPerStep
                // Example: 1 s at 44100 Hz makes 10 steps, fewer than 15, so the result is null.
                if (steps < stepsPerWindow) return null
                // Energy of each step, then the quietest run of steps.
                val energy = DoubleArray(steps) { step ->
                    var sum = 0.0
                    val start = step * framesPerStep * frameBytes
                    var i = start
                    val end = start + framesPerStep * frameBytes
                    // Reads only the first channel's sample of each frame.
                    while (i + 1 < end && i + 1 < data.size) {
                        val v = ((data[i].toInt() and 0xff) or (data[i + 1].toInt() shl 8)).toShort().toDouble()
                        sum += v * v
                        i += frameBytes
                    }
                    // Dividing by framesPerStep turns the sum into the step's mean square.
                    sum / framesPerStep
                }
                var best = 0
                var window = energy.take(stepsPerWindow).sum()
                var bestSum = window
                for (s in 1..steps - stepsPerWindow) {
                    // Sliding sum: each move adds the step entering the window and subtracts the
                    // one leaving it, instead of summing stepsPerWindow energies again.
                    window += energy[s + stepsPerWindow - 1] - energy[s - 1]
                    // The strict comparison keeps the earliest of equally quiet windows.
                    if (window < bestSum) {
                        bestSum = window
                        best = s
                    }
                }
                // The mean square of the window is rooted and divided by 32767, making full scale
                // 1.0. Example: an RMS of 327.67 gives 0.01, and 20 * log10(0.01) = -40 dBFS.
                val rms = sqrt(bestSum / stepsPerWindow) / Short.MAX_VALUE
                // An RMS of 0 would give minus infinity, so silence is reported as -96.
                val levelDb = if (rms > 0) (20 * log10(rms)).toFloat() else -96f
                // Example: best step 20 with a 0.1 s step gives a window from 2.0 to 3.5 s.
                val startSec = best * config.stepSec
                NoiseProfile(levelDb, startSec, startSec + stepsPerWindow * config.stepSec)
            }
        } catch (e: Exception) {
            // Any read or parse error is logged and gives null.
            Logger.logException(e)
            null
        }
    }

    /** The detector under the name the mixing screen uses. */
    class Detector {
        fun detectNoise(file: File): NoiseProfile<Float, Float, Float>? = analyzeNoise(defaultConfig(), file)
    }

    /** Encodes a take for upload. */
    class Processor {
        /**
         * Without overwrite, an output that already exists counts as success and is not encoded
         * again.
         */
        fun process(input: File, output: File, overwrite: Boolean, progress: Any?): ProcessResult =
            if (!overwrite && output.exists()) ProcessResult(true) else encodeAac(input, output)
    }

    /** Encodes a track for saving on the device. */
    class Converter {
        fun convert(input: File, output: File, progress: Any?): ProcessResult = encodeAac(input, output)
    }

    private val detector = Detector()
    private val processor = Processor()
    private val converter = Converter()

    @JvmStatic
    fun getDetector(): Detector = detector

    @JvmStatic
    fun getProcessor(): Processor = processor

    @JvmStatic
    fun getConverter(): Converter = converter

    /** WAV to AAC (128 kbit/s) in an MP4 container, through MediaCodec and MediaMuxer. */
    @JvmStatic
    fun encodeAac(input: File, output: File): ProcessResult {
        // Held outside the try, so finally can release whatever was created before a failure.
        var codec: MediaCodec? = null
        var muxer: MediaMuxer? = null
        return try {
            RandomAccessFile(input, "r").use { source ->
                val info = AudioEngine.WavInfo.read(source) ?: return ProcessResult(false, "Not a WAV file: ${input.name}")
                val channels = maxOf(info.channels, 1)
                val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, info.sampleRate, channels).apply {
                    setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                    setInteger(MediaFormat.KEY_BIT_RATE, 128000)
                }
                // Stored in codec right after creation, so finally releases the encoder even if
                // configure or start throws.
                val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).also { codec = it }
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                encoder.start()
                output.parentFile?.mkdirs()
                val mux = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { muxer = it }
                var track = -1
                var position = info.dataOffset
                val end = info.dataOffset + info.dataLength
                var inputDone = false
                val bufferInfo = MediaCodec.BufferInfo()
                val bytesPerSecond = info.sampleRate.toLong() * channels * 2
                while (true) {
                    if (!inputDone) {
                        // Waits up to 10000 µs for a free input buffer. None free gives a negative
                        // index, and the loop moves on to drain output.
                        val index = encoder.dequeueInputBuffer(10000)
                        if (index >= 0) {
                            val buffer = encoder.getInputBuffer(index)!!
                            // Fills as much as the buffer holds, without reading past the end of
                            // the data chunk.
                            val size = minOf(buffer.remaining().toLong(), end - position).toInt()
                            // Example: 88200 bytes into mono 44100 Hz data (88200 bytes a second)
                            // gives 1,000,000 µs.
                            val presentationUs = (position - info.dataOffset) * 1_000_000 / bytesPerSecond
                            if (size <= 0) {
                                // With no bytes left, an empty buffer carrying the end-of-stream
                                // flag tells the encoder to flush.
                                encoder.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                val chunk = ByteArray(size)
                                source.seek(position)
                                source.readFully(chunk)
                                buffer.put(chunk)
                                encoder.queueInputBuffer(index, 0, size, presentationUs, 0)
                                position += size
                            }
                        }
                    }
                    val outIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000)
                    // The muxer can add a track and start only once the encoder reports its output
                    // format; until then track stays -1 and no data is written.
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        track = mux.addTrack(encoder.outputFormat)
                        mux.start()
                    } else if (outIndex >= 0) {
                        val data = encoder.getOutputBuffer(outIndex)!!
                        // Codec config data is not written as a sample; setting its size to 0
                        // skips it below.
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) bufferInfo.size = 0
                        if (bufferInfo.size > 0 && track >= 0) mux.writeSampleData(track, data, bufferInfo)
                        encoder.releaseOutputBuffer(outIndex, false)
                        // The loop ends only when the end-of-stream flag comes out of the encoder.
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                }
                ProcessResult(true)
            }
        } catch (e: Exception) {
            // A partly written output is deleted on failure.
            output.delete()
            ProcessResult(false, e.message ?: e.javaClass.simpleName)
        } finally {
            // Errors from stop and release are ignored, so both objects get released and the
            // result above stands.
            try { codec?.stop(); codec?.release() } catch (e: Exception) {}
            try { muxer?.stop(); muxer?.release() } catch (e: Exception) {}
        }
    }
}
