/*
 * Decodes the first audio track of a file into a 16-bit PCM WAV file using the platform
 * MediaExtractor and MediaCodec. convertToWav writes a 44-byte placeholder and streams decoded PCM
 * after it while counting bytes. It then seeks back and writes the real header from wavHeader,
 * using the channel count and rate that hold at the end. Failures delete the output and come back
 * as a ConvertResult rather than an exception, and the codec and extractor are released on every
 * path.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Media conversions of the studio: [audioConverter] decodes an audio file (a beat: mp3, m4a...) to
 * 16-bit PCM WAV through the platform's MediaExtractor and MediaCodec.
 */
object MediaConverters {

    /** The outcome of a conversion; [errorCode] 1: the disk ran out of space, 2: any other failure. */
    class ConvertResult(val isSuccessful: Boolean, val errorCode: Int, val message: String? = null)

    /**
     * As a field, this lets Java callers reach it directly as MediaConverters.audioConverter.
     */
    @JvmField
    val audioConverter = AudioConverter()

    class AudioConverter {

        /** Decodes [input] to a WAV file at [output]; [sampleRate] -1 keeps the source's rate. */
        fun convertToWav(input: File, output: File, sampleRate: Int): ConvertResult {
            // A missing input, or a directory, is a general failure (code 2) returned before any
            // platform object is created.
            if (!input.isFile) return ConvertResult(false, 2, "No file: ${input.path}")
            val extractor = MediaExtractor()
            var codec: MediaCodec? = null
            try {
                extractor.setDataSource(input.path)
                // Takes the first track whose MIME type starts with audio/, so for a video file
                // only its sound is decoded.
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return ConvertResult(false, 2, "No audio track")
                extractor.selectTrack(track)
                val format = extractor.getTrackFormat(track)
                // These are the container's values; a format change from the decoder replaces
                // them, and the header uses whatever holds at the end.
                var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                var rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                codec.configure(format, null, null, 0)
                codec.start()
                output.parentFile?.mkdirs()
                RandomAccessFile(output, "rw").use { out ->
                    out.setLength(0)
                    // This reserves room for the header, whose size fields are known only once
                    // decoding ends.
                    out.write(ByteArray(WAV_HEADER_SIZE))
                    var dataSize = 0L
                    val info = MediaCodec.BufferInfo()
                    var inputDone = false
                    while (true) {
                        // Feeding and draining alternate in one loop: input stops once end of
                        // stream is queued, and output keeps draining until the decoder returns
                        // that flag.
                        if (!inputDone) {
                            val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                            if (inIndex >= 0) {
                                val buffer = codec.getInputBuffer(inIndex)!!
                                val size = extractor.readSampleData(buffer, 0)
                                // A negative size means the extractor has no more samples; an
                                // empty buffer carrying END_OF_STREAM passes that on to the
                                // decoder.
                                if (size < 0) {
                                    codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                    extractor.advance()
                                }
                            }
                        }
                        // Each wait is bounded by TIMEOUT_US (10 ms), so the loop keeps
                        // alternating instead of blocking on one side.
                        val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                        // The decoder's output can differ from what the container declared, and
                        // the header follows the decoder.
                        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                            rate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        } else if (outIndex >= 0) {
                            val buffer = codec.getOutputBuffer(outIndex)!!
                            val chunk = ByteArray(info.size)
                            buffer.position(info.offset)
                            buffer.get(chunk)
                            out.write(chunk)
                            dataSize += chunk.size
                            // The buffer goes back to the codec only after its bytes are copied
                            // out; false means nothing is rendered.
                            codec.releaseOutputBuffer(outIndex, false)
                            // This is the loop's only exit; the bytes of the flagged buffer are
                            // written before it.
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                        }
                    }
                    // Once dataSize is known, the placeholder is overwritten: 10 s of 44100 Hz
                    // stereo gives 44100 × 2 × 2 × 10 = 1,764,000 data bytes.
                    out.seek(0)
                    out.write(wavHeader(dataSize, rate, channels))
                }
                return ConvertResult(true, 0)
            } catch (e: IOException) {
                output.delete()
                // No free space is recognised only from the exception's message text, either
                // ENOSPC or "No space" in any letter case, and gives code 1.
                val noSpace = e.message?.contains("ENOSPC") == true || e.message?.contains("No space", true) == true
                return ConvertResult(false, if (noSpace) 1 else 2, e.message)
            } catch (e: Exception) {
                output.delete()
                return ConvertResult(false, 2, e.message)
            } finally {
                // stop can throw when the codec never started or already failed, so its error is
                // swallowed and both releases still run.
                try {
                    codec?.stop()
                } catch (ignored: Exception) {
                }
                codec?.release()
                extractor.release()
            }
        }
    }

    private const val WAV_HEADER_SIZE = 44
    private const val TIMEOUT_US = 10_000L

    /** The 44-byte header of a 16-bit PCM WAV file holding [dataSize] bytes of samples. */
    fun wavHeader(dataSize: Long, sampleRate: Int, channels: Int): ByteArray {
        // Bytes per second of 16-bit samples: 44100 Hz stereo gives 44100 × 2 × 2 = 176400.
        val byteRate = sampleRate * channels * 2
        return ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray())
            // The RIFF size counts everything after this field: the 36 remaining header bytes plus
            // the data.
            putInt((36 + dataSize).toInt())
            put("WAVE".toByteArray())
            put("fmt ".toByteArray())
            // This is the length of the fmt chunk's body; the format code 1 that follows marks
            // uncompressed PCM.
            putInt(16)
            putShort(1)
            putShort(channels.toShort())
            putInt(sampleRate)
            putInt(byteRate)
            // Block align is the bytes per frame, 4 for stereo 16-bit.
            putShort((channels * 2).toShort())
            putShort(16)
            put("data".toByteArray())
            // Both size fields are 32-bit, so dataSize is narrowed to Int here.
            putInt(dataSize.toInt())
        }.array()
    }
}
