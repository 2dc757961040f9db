/*
 * Reads and writes the audio settings in Prefs and asks the AudioManager for device facts.
 * getAudioParams is the base: it gives the device's output rate and buffer, which
 * getRecordingSettings replaces with stored choices and whose buffer it doubles under the pro
 * preset. The many Pair getters and getEngineSettings all go through getRecordingSettings. The
 * duration helpers read a file's length through MediaMetadataRetriever, and the latency-test
 * helpers read and set the music stream volume. Several names read one stored flag:
 * isNewStudioEnabled, isSuperpoweredEnabled and isRecordingAvailable all return isSuperpowered.
 */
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

    /**
     * These are preference keys; KEY_CHANNELS is shared by isStereo, getChannels and setChannels,
     * so the three always agree.
     */
    private const val KEY_PRESET = "SP_KEY_RECORDING_PRESET"
    private const val KEY_CHANNELS = "SP_KEY_RECORDING_CHANNELS"
    private const val KEY_BITRATE = "SP_KEY_RECORDING_BITRATE"
    private const val KEY_SUPERPOWERED = "SP_KEY_SUPERPOWERED_ENABLED"

    /** The device's output sample rate and frames per buffer; 44100 and 512 when it does not tell. */
    @JvmStatic
    fun getAudioParams(): Pair<Int, Int> {
        // The context comes from ResourceHelper, so callers need not pass one.
        val audioManager = ResourceHelper.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The property comes back as a string; non-numeric text falls back the same way a missing
        // value does.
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
        // A missing file returns 0 before any retriever is made; an unreadable file, or a missing
        // or non-numeric duration, also gives 0.
        if (!file.exists()) return 0
        val retriever = android.media.MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
            0
        } finally {
            // A failure of release is ignored, so the duration already read, or 0, is still
            // returned.
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    // region the studio's recording settings (pstudio)

    private const val KEY_INPUT_SOURCE = "SP_KEY_RECORDING_INPUT_SOURCE"
    private const val KEY_AUDIO_FORMAT = "SP_KEY_RECORDING_AUDIO_FORMAT"
    private const val KEY_FILTER = "SP_KEY_RECORDING_FILTER_ENABLED"
    private const val KEY_SAMPLE_RATE = "SP_KEY_RECORDING_SAMPLE_RATE"
    private const val KEY_BUFFER_SIZE = "SP_KEY_RECORDING_BUFFER_SIZE"
    private const val KEY_PRO_PRESET = "SP_KEY_RECORDING_PRO_PRESET"
    private const val KEY_SURVEY_SUBMITTED = "SP_KEY_RECORDING_SURVEY_SUBMITTED"
    private const val KEY_PLAYBACK_POSITION = "SP_KEY_STUDIO_PLAYBACK_POSITION"

    /** The length of a media file in milliseconds, by path; 0 when there is none. */
    @JvmStatic
    fun getDuration(path: String?): Int = if (path.isNullOrEmpty()) 0 else getDuration(java.io.File(path))

    /**
     * This is the same value widened to Long, so it stays within Int range.
     */
    @JvmStatic
    fun getDurationMs(path: String?): Long = getDuration(path).toLong()

    /** The microphone source: 0 default, 1 voice recognition, 2 unprocessed, 3 camcorder. */
    @JvmStatic
    fun getInputSource(): Int = Prefs.getInt(KEY_INPUT_SOURCE, 0)

    @JvmStatic
    fun setInputSource(source: Int) = Prefs.putInt(KEY_INPUT_SOURCE, source)

    /** The recorder's sample format: 1 for 16-bit, 2 for float. */
    @JvmStatic
    fun getAudioFormat(): Int = Prefs.getInt(KEY_AUDIO_FORMAT, 1)

    @JvmStatic
    fun setAudioFormat(format: Int) = Prefs.putInt(KEY_AUDIO_FORMAT, format)

    /** The output format of the mix: the same numbering as the recorder's. */
    @JvmStatic
    fun getOutputFormat(): Int = getAudioFormat()

    @JvmStatic
    fun isFilterEnabled(): Boolean = Prefs.getBoolean(KEY_FILTER, false)

    @JvmStatic
    fun setFilterEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_FILTER, enabled)

    @JvmStatic
    fun getChannels(): Int = Prefs.getInt(KEY_CHANNELS, 1)

    @JvmStatic
    fun setChannels(channels: Int) = Prefs.putInt(KEY_CHANNELS, channels)

    @JvmStatic
    fun setBitrate(bitrate: Int) = Prefs.putInt(KEY_BITRATE, bitrate)

    /** The chosen sample rate; 0 while the device's own is used. */
    @JvmStatic
    fun getSampleRate(): Int = Prefs.getInt(KEY_SAMPLE_RATE, 0)

    @JvmStatic
    fun setSampleRate(sampleRate: Int) = Prefs.putInt(KEY_SAMPLE_RATE, sampleRate)

    @JvmStatic
    fun setBufferSize(bufferSize: Int) = Prefs.putInt(KEY_BUFFER_SIZE, bufferSize)

    /** The device's own sample rate and buffer size. */
    @JvmStatic
    fun getDefaultRecordingSettings(): android.util.Pair<Int, Int> = getAudioParams().let { android.util.Pair(it.first, it.second) }

    /** The highest sample rate the device offers (its own rate) and the buffer that goes with it. */
    @JvmStatic
    fun getMaxRecordingSettings(): android.util.Pair<Int, Int> = getDefaultRecordingSettings()

    /** The sample rate and buffer size to record with: the chosen ones, else the device's (doubled with proPreset). */
    @JvmStatic
    fun getRecordingSettings(proPreset: Boolean): android.util.Pair<Int, Int> {
        val defaults = getDefaultRecordingSettings()
        // The rate and the buffer fall back independently: a stored rate of 48000 with no stored
        // buffer gives (48000, the device's buffer).
        val sampleRate = getSampleRate().takeIf { it > 0 } ?: defaults.first
        val buffer = Prefs.getInt(KEY_BUFFER_SIZE, 0).takeIf { it > 0 } ?: defaults.second
        // The buffer is doubled only when the caller asks for proPreset and the stored flag is on,
        // so a buffer of 192 becomes 384; the rate is never changed.
        return android.util.Pair(sampleRate, if (proPreset && isProPresetEnabled()) buffer * 2 else buffer)
    }

    @JvmStatic
    fun getRecordParams(proPreset: Boolean): android.util.Pair<Int, Int> = getRecordingSettings(proPreset)

    /**
     * Never applies the pro preset, whatever is stored.
     */
    @JvmStatic
    fun getRecordingConfig(): android.util.Pair<Int, Int> = getRecordingSettings(false)

    @JvmStatic
    fun getPresetSettings(proPreset: Boolean): android.util.Pair<Int, Int> = getRecordingSettings(proPreset)

    /**
     * Follows the stored pro preset flag, so it gives the same pair that getEngineSettings starts
     * with.
     */
    @JvmStatic
    fun getCurrentPresetSettings(): android.util.Pair<Int, Int> = getRecordingSettings(isProPresetEnabled())

    /** Everything the engine is started with: sample rate, buffer size, channels, source, format and filter. */
    @JvmStatic
    fun getEngineSettings(): IntArray {
        val settings = getRecordingSettings(isProPresetEnabled())
        // Callers read the values by position: [rate, buffer, channels, source, format, filter 1
        // or 0], for example [48000, 384, 1, 0, 1, 0].
        return intArrayOf(settings.first, settings.second, getChannels(), getInputSource(), getAudioFormat(), if (isFilterEnabled()) 1 else 0)
    }

    @JvmStatic
    fun isSuperpoweredEnabled(): Boolean = isSuperpowered()

    /** The engine records by itself (else the recording service does). */
    @JvmStatic
    fun isRecordingAvailable(): Boolean = isSuperpowered()

    /** The pro preset (a bigger buffer) is offered when the device's buffer is small. */
    @JvmStatic
    fun isProPresetAvailable(): Boolean = getAudioParams().second <= 256

    /**
     * The stored choice is not checked against isProPresetAvailable.
     */
    @JvmStatic
    fun isProPresetEnabled(): Boolean = Prefs.getBoolean(KEY_PRO_PRESET, false)

    @JvmStatic
    fun setProPresetEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_PRO_PRESET, enabled)

    /**
     * Each call adds 1 to the stored count, so the value is how many times a survey was submitted.
     */
    @JvmStatic
    fun onSurveySubmitted() = Prefs.putInt(KEY_SURVEY_SUBMITTED, Prefs.getInt(KEY_SURVEY_SUBMITTED, 0) + 1)

    /** Where the studio's playback was last left, in milliseconds. */
    @JvmStatic
    fun currentPositionMs(): Long = Prefs.getLong(KEY_PLAYBACK_POSITION, 0L)

    @JvmStatic
    fun setCurrentPositionMs(positionMs: Long) = Prefs.putLong(KEY_PLAYBACK_POSITION, positionMs)

    // endregion

    // region the latency test (lat)

    private fun audioManager(): AudioManager =
        ResourceHelper.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The music stream's volume now. */
    @JvmStatic
    fun getCurrentVolume(): Int = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC)

    /** The music stream's highest volume. */
    @JvmStatic
    fun getMaxVolume(): Int = audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /** locked = true raises the music volume to its highest; a volume sets it to that value (null leaves either alone). */
    @JvmStatic
    fun setVolumeLock(locked: Boolean?, volume: Int?) {
        val manager = audioManager()
        // A locked value of false or null leaves the volume alone; when both arguments are given,
        // the explicit volume is applied second and wins.
        if (locked == true) manager.setStreamVolume(AudioManager.STREAM_MUSIC, getMaxVolume(), 0)
        // The volume is clamped to the stream's range: 20 with a maximum of 15 sets 15, and -3
        // sets 0; flag 0 shows no UI and plays no sound.
        if (volume != null) manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.coerceIn(0, getMaxVolume()), 0)
    }

    /** Whether headphones are plugged in or connected over Bluetooth (HeadsetMonitor's check). */
    @JvmStatic
    fun isHeadphonesConnected(context: Context?): Boolean = HeadsetMonitor().isConnected()

    /** The sample rate and buffer size the audio runs with (see getRecordingSettings). */
    @JvmStatic
    fun getAudioConfig(proPreset: Boolean): android.util.Pair<Int, Int> = getRecordingSettings(proPreset)

    // endregion
}
