/*
 * Steps through the flow with state, whose setter also records the direction and publishes the
 * step to stateLiveData. startRecording opens an AudioRecord and hands it to a single-thread
 * executor, which streams PCM into the take's file behind a 44-byte placeholder, posts chunks and
 * duration to the main thread, and finally writes the header. stopRecording only clears the
 * volatile flag that this loop polls. Back on the main thread, onTakeRecorded advances the flow;
 * after the nick take it runs mix on the same executor, so the mix always starts after the take's
 * file is complete. saveState and restoreState carry the step and flags across recreation.
 */
package com.zenratra.battleme.section.onboarding.easymix

import android.app.Activity
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Beat
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import kotlin.math.abs
import unnamed.BeatProvider
import unnamed.ErrorState
import unnamed.RecordingFiles
import unnamed.ResourceHelper
import unnamed.SubscriptionManager

/**
 * The easymix onboarding (TalkRecordingActivity and its fragments): welcome, the take of a
 * phrase, the take of the user's nick, the preview of both, the premium offer, done.
 *
 * The takes are recorded from the microphone (16-bit mono PCM) into WAV files; the preview is
 * the two takes one after the other. The [beat] is the one the flow was opened with.
 */
class RecordingViewModel @JvmOverloads constructor(val beat: Beat = BeatProvider.getDefaultBeat()) : ViewModel() {

    /**
     * Declaration order matters: the state setter compares ordinals to tell forward from back.
     */
    enum class RecordingState { WELCOME, INIT_PHRASE, RECORDING_PHRASE, INIT_NICK, RECORDING_NICK, PREVIEW, PREMIUM, DONE }

    /** How the takes are recorded. */
    class AudioSettings(val sampleRate: Int, val bufferSize: Int)

    private val mainHandler = Handler(Looper.getMainLooper())
    private val worker = Executors.newSingleThreadExecutor()

    private val stateLiveData = MutableLiveData(RecordingState.WELCOME)
    private val errorLiveData = MutableLiveData<ErrorState>()
    private val recordingDuration = MutableLiveData(0L)
    private val audioChunk = MutableLiveData<ByteArray>()
    private val isProcessing = MutableLiveData(false)
    private val mixDone = MutableLiveData(false)

    /** The current step. */
    var state: RecordingState = RecordingState.WELCOME
        set(value) {
            // Going from INIT_NICK back to INIT_PHRASE gives false, while setting the same step
            // again counts as forward.
            isMovingForward = value.ordinal >= field.ordinal
            field = value
            stateLiveData.value = value
        }

    /** Whether the last change of [state] went forward in the flow. */
    var isMovingForward: Boolean = true
        private set

    /** Opened right after the registration (the onboarding) rather than from the app. */
    var isRegistrationMode: Boolean = false

    /**
     * Public; this class only saves and restores it.
     */
    var isPreviewShown: Boolean = false
    var isDraftSaved: Boolean = false
        private set

    /** Mean absolute level (0..1) of the phrase and of the nick take. */
    var volumes: Pair<Float, Float> = Pair(0f, 0f)
        private set

    /** Input latency in milliseconds; 0 while it is not measured. */
    val latency: Int = 0

    /**
     * Computed once, on first access.
     */
    val audioConfig: AudioSettings by lazy {
        // getMinBufferSize returns a negative error code when the format is unsupported; then 4096
        // bytes is used.
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        AudioSettings(SAMPLE_RATE, if (minBuffer > 0) minBuffer else DEFAULT_BUFFER_SIZE)
    }

    /**
     * Written on the main thread and polled by the worker's loop, so it must be volatile for the
     * loop to see a stop.
     */
    @Volatile
    private var recording = false
    /**
     * Holds the active AudioRecord until onTakeRecorded clears it. The worker stops and releases
     * the record itself.
     */
    private var recorder: AudioRecord? = null

    fun getStateLiveData(): LiveData<RecordingState> = stateLiveData
    fun getErrorLiveData(): LiveData<ErrorState> = errorLiveData
    fun getRecordingDuration(): LiveData<Long> = recordingDuration
    fun getAudioChunk(): LiveData<ByteArray> = audioChunk
    fun getIsProcessing(): LiveData<Boolean> = isProcessing
    fun getMixDone(): LiveData<Boolean> = mixDone

    fun getCurrentState(): RecordingState = state
    fun isOnboarding(): Boolean = isRegistrationMode
    fun getAnalyticsFlag(): Boolean = isRegistrationMode
    fun getSelectedItem(): Beat = beat
    fun isMixReady(): Boolean = mixDone.value == true

    /** The furthest the user got, for analytics and the onboarding's stored result. */
    fun getResult(): String = state.name

    fun start() {
        state = RecordingState.WELCOME
    }

    /** On to the next step of the flow. */
    fun goToNextStep() {
        // PREVIEW goes to DONE for a premium user and to PREMIUM otherwise. If this is called
        // mid-take, the step no longer matches the take, so onTakeRecorded later drops its result.
        state = when (state) {
            RecordingState.WELCOME -> RecordingState.INIT_PHRASE
            RecordingState.RECORDING_PHRASE, RecordingState.INIT_PHRASE -> RecordingState.INIT_NICK
            RecordingState.RECORDING_NICK, RecordingState.INIT_NICK -> RecordingState.PREVIEW
            RecordingState.PREVIEW -> if (SubscriptionManager.isPremium()) RecordingState.DONE else RecordingState.PREMIUM
            RecordingState.PREMIUM, RecordingState.DONE -> RecordingState.DONE
        }
    }

    /** The premium offer was left (bought or closed). */
    fun onPremiumClosed() {
        state = RecordingState.DONE
    }

    /** Records the take of the current step (the phrase or the nick) until [stopRecording]. */
    fun startRecording() {
        // Works only from INIT_PHRASE or INIT_NICK. Any other step ignores the call, so a second
        // tap while recording starts nothing.
        val take = when (state) {
            RecordingState.INIT_PHRASE -> RecordingState.RECORDING_PHRASE
            RecordingState.INIT_NICK -> RecordingState.RECORDING_NICK
            else -> return
        }
        val config = audioConfig
        // The constructor can throw, or return a record that failed to initialize. Both cases end
        // in the microphone error below.
        val audioRecord = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, config.bufferSize)
        } catch (e: Exception) {
            null
        }
        if (audioRecord == null || audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            // An instance that failed to initialize is still released.
            audioRecord?.release()
            errorLiveData.value = ErrorState(ResourceHelper.getString(R.string.easymix_error_microphone), true)
            return
        }
        val file = if (take == RecordingState.RECORDING_PHRASE) RecordingFiles.phraseFile else RecordingFiles.nickFile
        recorder = audioRecord
        // Set before the worker starts, so the loop sees true on its first check.
        recording = true
        recordingDuration.value = 0L
        // The step changes before the worker starts, so onTakeRecorded's comparison with take
        // matches.
        state = take
        audioRecord.startRecording()
        worker.execute { record(audioRecord, file, take) }
    }

    /** Ends the take being recorded; the flow goes on once it is written. */
    fun stopRecording() {
        recording = false
    }

    private fun record(audioRecord: AudioRecord, file: File, take: RecordingState) {
        val buffer = ByteArray(audioConfig.bufferSize)
        var bytes = 0L
        var levelSum = 0L
        try {
            // Forty-four zero bytes reserve the header, which writeWavHeader overwrites once the
            // data length is known.
            FileOutputStream(file).use { out ->
                out.write(ByteArray(WAV_HEADER_SIZE))
                while (recording) {
                    val read = audioRecord.read(buffer, 0, buffer.size)
                    // A zero-byte read retries. A negative read is an AudioRecord error code and
                    // ends the take.
                    if (read <= 0) {
                        if (read < 0) break
                        continue
                    }
                    out.write(buffer, 0, read)
                    // Samples are little-endian pairs. Bytes 0x10, 0xFF make 0xFF10 = -240, which
                    // adds 240. An odd trailing byte is skipped.
                    for (i in 0 until read - 1 step 2) {
                        levelSum += abs(((buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xff)).toShort().toInt())
                    }
                    bytes += read
                    // Copied because buffer is refilled by the next read before the main thread
                    // uses the chunk.
                    val chunk = buffer.copyOf(read)
                    // 88200 bytes = 1000 ms.
                    val duration = bytes * 1000 / (SAMPLE_RATE * 2)
                    mainHandler.post {
                        audioChunk.value = chunk
                        recordingDuration.value = duration
                    }
                }
            }
            // Reached only when the stream closed without an exception.
            writeWavHeader(file, bytes)
        } catch (e: Exception) {
            Log.w(TAG, "recording failed", e)
        } finally {
            try {
                // stop can throw on a record that never started. release runs regardless.
                audioRecord.stop()
            } catch (e: IllegalStateException) {
            }
            audioRecord.release()
        }
        // The mean absolute sample divided by 32767. For example, 44100 samples averaging 3277
        // give about 0.1.
        val level = if (bytes > 0) levelSum.toFloat() / (bytes / 2) / Short.MAX_VALUE else 0f
        // Posted because LiveData.setValue and the state setter must run on the main thread.
        mainHandler.post { onTakeRecorded(take, bytes, level) }
    }

    private fun onTakeRecorded(take: RecordingState, bytes: Long, level: Float) {
        recorder = null
        // The take is dropped if the step changed meanwhile, for example after the screen was
        // hidden.
        if (state != take) return
        if (bytes == 0L) {
            // With no bytes recorded, the step returns to its INIT state and an error is shown.
            state = if (take == RecordingState.RECORDING_PHRASE) RecordingState.INIT_PHRASE else RecordingState.INIT_NICK
            errorLiveData.value = ErrorState(ResourceHelper.getString(R.string.easymix_error_nothing_recorded), true)
            return
        }
        if (take == RecordingState.RECORDING_PHRASE) {
            // The phrase take keeps the nick's level, and the nick take keeps the phrase's.
            volumes = Pair(level, volumes.second)
            state = RecordingState.INIT_NICK
        } else {
            volumes = Pair(volumes.first, level)
            mix()
        }
    }

    /** Makes the preview (the phrase, then the nick) and goes on to it. */
    private fun mix() {
        // Both flags are set before the worker starts, so observers see processing at once.
        isProcessing.value = true
        mixDone.value = false
        worker.execute {
            val ok = try {
                concatWavs(listOf(RecordingFiles.phraseFile, RecordingFiles.nickFile), RecordingFiles.previewAudioFile)
                true
            } catch (e: Exception) {
                Log.w(TAG, "mix failed", e)
                false
            }
            mainHandler.post {
                isProcessing.value = false
                if (ok) {
                    mixDone.value = true
                    state = RecordingState.PREVIEW
                } else {
                    // A failed mix restarts the whole flow at the phrase.
                    state = RecordingState.INIT_PHRASE
                    errorLiveData.value = ErrorState(ResourceHelper.getString(R.string.easymix_error_mix), true)
                }
            }
        }
    }

    /** A hidden screen stops the take being recorded, and the take starts over. */
    fun onScreenVisibilityChanged(activity: Activity?, visible: Boolean) {
        // Hiding the screen while not recording changes nothing. During a take, the cleared flag
        // ends the worker's loop and the step returns to INIT, so onTakeRecorded later discards
        // the take.
        if (!visible && recording) {
            recording = false
            state = if (state == RecordingState.RECORDING_PHRASE) RecordingState.INIT_PHRASE else RecordingState.INIT_NICK
        }
    }

    fun isWiredHeadphones(): Boolean = hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET)

    fun isBluetoothHeadphones(): Boolean = hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO)

    private fun hasOutput(vararg types: Int): Boolean {
        // Without an AudioManager, no headphones are reported.
        val audioManager = ResourceHelper.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        // True if any output device has one of the given types.
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type in types }
    }

    /** A preview not kept yet is worth a draft. */
    fun shouldSaveDraft(): Boolean = !isDraftSaved && RecordingFiles.previewAudioFile.exists()

    /** Keeps the preview among the user's drafts (files/drafts/easymix_<time>.wav). */
    fun saveDraft() {
        val source = RecordingFiles.previewAudioFile
        if (!source.exists()) return
        try {
            // The timestamped name gives each save its own file. overwrite only matters if two
            // saves fall in the same millisecond.
            val dir = File(ResourceHelper.context.filesDir, "drafts").apply { mkdirs() }
            source.copyTo(File(dir, "easymix_${System.currentTimeMillis()}.wav"), overwrite = true)
            // Set only after the copy succeeded.
            isDraftSaved = true
        } catch (e: Exception) {
            Log.w(TAG, "draft not saved", e)
        }
    }

    fun saveState(outState: Bundle) {
        outState.putString(KEY_STATE, state.name)
        outState.putBoolean(KEY_PREVIEW_SHOWN, isPreviewShown)
        outState.putBoolean(KEY_DRAFT_SAVED, isDraftSaved)
        outState.putBoolean(KEY_MIX_DONE, mixDone.value == true)
    }

    fun restoreState(savedState: Bundle?) {
        if (savedState == null) return
        // These flags are restored even when the saved step is missing.
        isPreviewShown = savedState.getBoolean(KEY_PREVIEW_SHOWN)
        isDraftSaved = savedState.getBoolean(KEY_DRAFT_SAVED)
        mixDone.value = savedState.getBoolean(KEY_MIX_DONE)
        // A missing or unknown step name leaves state as it is.
        val restored = savedState.getString(KEY_STATE)?.let { name -> RecordingState.values().firstOrNull { it.name == name } } ?: return
        // A take in progress is lost with the process: it starts over.
        state = when (restored) {
            RecordingState.RECORDING_PHRASE -> RecordingState.INIT_PHRASE
            RecordingState.RECORDING_NICK -> RecordingState.INIT_NICK
            else -> restored
        }
    }

    override fun onCleared() {
        // Clearing the flag ends a running take. shutdown still runs tasks already queued but
        // accepts no new ones.
        recording = false
        worker.shutdown()
        super.onCleared()
    }

    /** Makes the view model with the beat the flow was opened with. */
    class Factory(private val beat: Beat) : ViewModelProvider.Factory {
        /**
         * Always builds a RecordingViewModel, whatever modelClass asks for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = RecordingViewModel(beat) as T
    }

    companion object {
        private const val TAG = "RecordingViewModel"
        /**
         * Also sets the byte rate that PlaybackController uses to map time to file offsets.
         */
        const val SAMPLE_RATE = 44100
        private const val DEFAULT_BUFFER_SIZE = 4096
        private const val WAV_HEADER_SIZE = 44
        private const val KEY_STATE = "easymix_state"
        private const val KEY_PREVIEW_SHOWN = "easymix_preview_shown"
        private const val KEY_DRAFT_SAVED = "easymix_draft_saved"
        private const val KEY_MIX_DONE = "easymix_mix_done"

        /** Joins 16-bit mono WAVs of [SAMPLE_RATE] into [output]. */
        private fun concatWavs(inputs: List<File>, output: File) {
            // Counts only the data bytes, not the headers. For example, 88200 + 44100 data bytes
            // give 132300.
            var total = 0L
            FileOutputStream(output).use { out ->
                out.write(ByteArray(WAV_HEADER_SIZE))
                for (input in inputs) {
                    // Each input's first 44 bytes are skipped, matching the header layout that
                    // writeWavHeader writes.
                    input.inputStream().use { stream ->
                        stream.skip(WAV_HEADER_SIZE.toLong())
                        // copyTo returns the number of bytes it copied.
                        total += stream.copyTo(out)
                    }
                }
            }
            writeWavHeader(output, total)
        }

        private fun writeWavHeader(file: File, dataBytes: Long) {
            RandomAccessFile(file, "rw").use { raf ->
                raf.seek(0)
                raf.writeBytes("RIFF")
                // The RIFF size is the 36 header bytes after this field plus the data: 132300 data
                // bytes give 132336.
                raf.write(intLe(36 + dataBytes.toInt()))
                raf.writeBytes("WAVEfmt ")
                raf.write(intLe(16))
                // Audio format 1 (PCM), then 1 channel.
                raf.write(shortLe(1))
                raf.write(shortLe(1))
                raf.write(intLe(SAMPLE_RATE))
                // Byte rate: 44100 samples × 2 bytes = 88200.
                raf.write(intLe(SAMPLE_RATE * 2))
                // Block align is 2 bytes per sample frame, at 16 bits per sample.
                raf.write(shortLe(2))
                raf.write(shortLe(16))
                raf.writeBytes("data")
                // The data chunk's size in bytes.
                raf.write(intLe(dataBytes.toInt()))
            }
        }

        /**
         * WAV header numbers are little-endian, lowest byte first.
         */
        private fun intLe(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

        private fun shortLe(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
    }
}
