package unnamed

import android.content.Context
import android.media.AudioManager

/**
 * The app's recording settings and audio facts, written for the recovered code (its copy was
 * lost). Only the members the model classes call are here. The settings live in Prefs: recording
 * preset (0 = default), number of channels (1 = mono), bitrate in kbit/s (128) and whether the
 * Superpowered engine records (1 = yes).
 */
object MediaUtils {

    private const val KEY_PRESET = "SP_KEY_RECORDING_PRESET"
    private const val KEY_CHANNELS = "SP_KEY_RECORDING_CHANNELS"
    private const val KEY_BITRATE = "SP_KEY_RECORDING_BITRATE"
    private const val KEY_SUPERPOWERED = "SP_KEY_SUPERPOWERED_ENABLED"

    /** The device's output sample rate and frames per buffer; 44100 and 512 when it does not tell. */
    @JvmStatic
    fun getAudioParams(): Pair<Int, Int> {
        val audioManager = ResourceHelper.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull() ?: 44100
        val bufferSize = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)?.toIntOrNull() ?: 512
        return sampleRate to bufferSize
    }

    @JvmStatic
    fun getPreset(): Int = Prefs.getInt(KEY_PRESET, 0)

    @JvmStatic
    fun isStereo(): Boolean = Prefs.getInt(KEY_CHANNELS, 1) == 2

    @JvmStatic
    fun getBitrate(): Int = Prefs.getInt(KEY_BITRATE, 128)

    @JvmStatic
    fun isSuperpowered(): Boolean = Prefs.getInt(KEY_SUPERPOWERED, 1) == 1

    /** The new studio is the one on the Superpowered engine. */
    @JvmStatic
    fun isNewStudioEnabled(): Boolean = isSuperpowered()

    @JvmStatic
    fun setNewStudioEnabled(enabled: Boolean) = Prefs.putInt(KEY_SUPERPOWERED, if (enabled) 1 else 0)

    /** The length of a media file in milliseconds; 0 when it can't be read. */
    @JvmStatic
    fun getDuration(file: java.io.File): Int {
        if (!file.exists()) return 0
        val retriever = android.media.MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
            0
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
