/*
 * Drives one AudioEngine at a time for the studio screens. newEngine releases the previous engine
 * before creating the next, and each public call goes through the current engine or does nothing
 * when there is none. Playback, recorder and the 100 ms progress ticker all follow setPlaying, so
 * the take pauses and resumes with the beat. Engine events reach the listener methods, which pass
 * them to stored callbacks on the main thread; each callback is cleared before it fires, so a
 * result is reported once. File work runs on one background thread in submission order, and
 * processRecording waits for onRecordFinished while a recording is still running.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Pair
import androidx.lifecycle.ViewModel
import com.quanolin.superpowered.AudioEngine
import com.zenratra.battleme.section.studio.model.FxAutoTuneOption
import com.zenratra.battleme.section.studio.model.FxAutoTuneSettings
import com.zenratra.battleme.v2.model.Effect
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Written for the recovered code, whose copy was lost: the studio's audio engine as the screens
 * use it. It owns one AudioEngine (the stand-in for the native Superpowered engine): the players
 * of the beat (channel 0) and the voices (channels 1 and 2) on one timeline, the recorder of the
 * microphone, the effect settings per channel, and the background jobs of the mixing screen (the
 * second voice's recording, the denoise passes). Results come back on the main thread.
 */
class AudioEngineViewModel : ViewModel(), AudioEngine.AudioEngineListener {

    /**
     * Every callback of these three interfaces is delivered on the main thread through
     * mainHandler.
     */
    interface RecordCallback {
        fun onError()
        fun onSuccess(outputFile: File)
    }

    interface MixdownCallback {
        fun onSuccess(outputFile: File)
        fun onError()
    }

    interface Callback {
        fun onSuccess(file: File)
        fun onError()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One thread does all background file work, so a denoise pass and a processRecording copy
     * never overlap; onCleared shuts it down with interrupts.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private var engine: AudioEngine? = null
    /**
     * Read from MediaUtils once, at construction. The setters only affect engines created
     * afterwards, except that setInputSource also updates the current engine.
     */
    private var sampleRate = MediaUtils.getAudioParams().first
    private var bufferSize = MediaUtils.getAudioParams().second
    private var inputSource = 0
    /**
     * Set by setPaused and cleared by setPlaying(true) and stop; isPaused reports it only while
     * nothing plays.
     */
    private var paused = false

    /**
     * These are set by preparePlayer and start and kept until replaced, so a later plain prepare
     * still fires them when playback ends.
     */
    private var onEnded: (() -> Unit)? = null
    private var onPlaybackFinished: ((Boolean) -> Unit)? = null
    private var progressListener: ((Long, Long) -> Unit)? = null
    private var progressTicker: Runnable? = null

    private var recordCallback: RecordCallback? = null
    private var recordFile: File? = null
    private var mixdownCallback: MixdownCallback? = null
    /**
     * A processRecording job held back until the current recording finishes; only one is kept, and
     * a newer call replaces it.
     */
    private var pendingProcessing: (() -> Unit)? = null

    private val autoTuneSettings = HashMap<Int, kotlin.Pair<FxAutoTuneSettings, FxAutoTuneOption>>()
    /**
     * Becomes true once a premium effect is applied, and stays so until setPremiumUsed changes it.
     */
    private var premiumUsed = false

    // region engine

    private fun newEngine(): AudioEngine {
        // Releasing first means only one engine exists at a time. The new engine gets the input
        // source again, since it starts without it.
        engine?.release()
        return AudioEngine(sampleRate, bufferSize, this).also {
            it.setInputSource(inputSource)
            engine = it
        }
    }

    fun isInitialized(): Boolean = engine?.isPrepared == true

    fun isPrepared(): Boolean = isInitialized()

    /**
     * True as soon as an engine exists, even if its players never prepared; isInitialized also
     * requires engine.isPrepared.
     */
    fun isStarted(): Boolean = engine != null

    fun isPlaying(): Boolean = engine?.isPlaying == true

    /**
     * A recording paused because playback paused does not count.
     */
    fun isRecording(): Boolean = engine?.let { it.isRecording && !it.isRecordingPaused } == true

    fun isPaused(): Boolean = paused && !isPlaying()

    fun setSampleRate(sampleRate: Int) {
        this.sampleRate = sampleRate
    }

    fun setBufferSize(bufferSize: Int) {
        this.bufferSize = bufferSize
    }

    fun setInputSource(inputSource: Int) {
        this.inputSource = inputSource
        engine?.setInputSource(inputSource)
    }

    /**
     * Opens the files as players on one timeline (each file with its start in milliseconds) and
     * reports whether that worked. With autoplay the playback starts at once.
     */
    fun prepare(
        files: List<Pair<File, Int>>,
        loop: Boolean,
        autoplay: Boolean,
        stems: Boolean,
        startPositionMs: Long,
        callback: (Boolean) -> Unit
    ) {
        // Every prepare builds a fresh engine, so effects and ranges set on the previous engine do
        // not carry over.
        val newEngine = newEngine()
        // Paths and start offsets go as two parallel arrays in the list's order. For example,
        // [(beat, 0), (voice, 250)] starts the voice 250 ms into the timeline.
        val success = newEngine.preparePlayers(
            files.map { it.first.absolutePath }.toTypedArray(),
            files.map { (it.second ?: 0).toLong() }.toLongArray(),
            loop
        )
        if (success) {
            // Seeking and autoplay happen only on success, and callback is then called
            // synchronously on the caller's thread either way.
            if (startPositionMs > 0) newEngine.seekTo(startPositionMs)
            if (autoplay) setPlaying(true)
        }
        callback(success)
    }

    /** The mixing screen's form of prepare: onComplete runs when the playback reaches its end. */
    fun preparePlayer(
        files: List<Pair<File, Int>>,
        loop: Boolean,
        record: Boolean,
        playbackOnly: Boolean,
        channels: Int,
        startPositionMs: Int,
        outputFormat: Int,
        onComplete: (() -> Unit)?,
        onPrepared: (Boolean) -> Unit
    ) {
        onEnded = onComplete
        // Looping is allowed only for playback-only use, playback never starts here, and a
        // negative start position becomes 0.
        prepare(files, loop && playbackOnly, false, true, startPositionMs.toLong().coerceAtLeast(0)) { onPrepared(it) }
    }

    /**
     * The options screen's form: with record the microphone is recorded into recordsDir/tmp; with
     * files they are played. onFinished gets true once the recorder has started, or once the
     * playback has ended.
     */
    fun start(
        files: List<Pair<File, Int>>,
        loop: Boolean,
        record: Boolean,
        playbackOnly: Boolean,
        startPositionMs: Int,
        endPositionMs: Int,
        settings: Any?,
        onComplete: (() -> Unit)?,
        onFinished: (Boolean) -> Unit
    ) {
        onEnded = onComplete
        if (record) {
            // Recording replaces any engine with a fresh one, and onFinished is answered at once
            // with whether the recorder started.
            val engine = newEngine()
            val started = engine.startRecording(File(AppUtil.recordsDir, "tmp").absolutePath)
            onFinished(started)
        } else {
            onPlaybackFinished = onFinished
            // onFinished gets false right away only if the players fail to prepare; otherwise it
            // waits for onPlayerEnded, which passes true.
            prepare(files, false, true, playbackOnly, startPositionMs.toLong().coerceAtLeast(0)) { ok -> if (!ok) onFinished(false) }
        }
    }

    // endregion

    // region playback

    fun setPlaying(playing: Boolean) {
        val engine = engine ?: return
        // Only starting clears paused; stopping leaves it as setPaused left it.
        if (playing) paused = false
        engine.setPlaying(playing)
        // The recorder follows playback: pausing the beat pauses the take, so nothing is recorded
        // while the beat stands still.
        if (engine.isRecording) engine.setRecordingPaused(!playing)
        if (playing) startTicker() else stopTicker()
    }

    fun play() = setPlaying(true)

    fun startPlayback() = setPlaying(true)

    fun startPlayback(positionMs: Long) {
        seekTo(positionMs)
        setPlaying(true)
    }

    fun playFromPosition(positionMs: Long) = startPlayback(positionMs)

    /** Pauses; a second voice being recorded is dropped. */
    fun pause() {
        // A mixdown in progress is abandoned. Its callback is cleared before the recorder stops,
        // so onRecordFinished reports nothing, and the partial file is deleted.
        if (mixdownCallback != null) {
            mixdownCallback = null
            engine?.stopRecording()
            File(recordFile?.path ?: "").delete()
        }
        setPlaying(false)
    }

    /** Stops the playback; paused tells whether the player is kept to continue. */
    fun setPaused(paused: Boolean) {
        // The flag is only recorded here; with true, isPaused then answers true until playback
        // starts again.
        setPlaying(false)
        this.paused = paused
    }

    fun canResume(): Boolean = isInitialized()

    fun stopPlayback() = setPlaying(false)

    fun seekTo(positionMs: Long) {
        engine?.seekTo(positionMs)
    }

    /**
     * These getters, like the range getters below, answer 0 when there is no engine.
     */
    fun durationMs(channel: Int): Long = engine?.getDurationMs(channel) ?: 0L

    fun positionMs(channel: Int): Long = engine?.getPositionMs(channel) ?: 0L

    fun getDuration(channel: Int): Long = durationMs(channel)

    fun getPosition(channel: Int): Long = positionMs(channel)

    fun setVolume(channel: Int, volume: Float) {
        engine?.setVolume(channel, volume)
    }

    fun setTrackVolume(channel: Int, volume: Float) = setVolume(channel, volume)

    fun setRange(startMs: Long, endMs: Long) {
        engine?.setRange(startMs, endMs)
    }

    fun getSelectionStart(): Long = engine?.rangeStartMs ?: 0L

    fun getSelectionEnd(): Long = engine?.rangeEndMs ?: 0L

    /** Reports the playback's position and length every 100 ms while it plays. */
    fun setOnProgressListener(listener: ((Long, Long) -> Unit)?) {
        progressListener = listener
        // Restarts the ticker, so a listener set during playback gets ticks at once.
        if (isPlaying()) startTicker()
    }

    private fun startTicker() {
        // Any earlier ticker is removed first, so only one chain ever posts.
        stopTicker()
        val ticker = object : Runnable {
            override fun run() {
                val engine = engine ?: return
                val position = engine.positionMs
                progressListener?.invoke(position, engine.timelineDurationMs)
                // The ticker reposts only while the engine reports playing; once that stops, the
                // chain ends by itself.
                if (engine.isPlaying) mainHandler.postDelayed(this, 100)
            }
        }
        progressTicker = ticker
        mainHandler.post(ticker)
    }

    private fun stopTicker() {
        progressTicker?.let { mainHandler.removeCallbacks(it) }
        progressTicker = null
    }

    // endregion

    // region recording

    /** Records the microphone into recordFile while the beat plays; the result comes when the recording ends. */
    fun startRecording(recordFile: File, preRecordFile: File, callback: RecordCallback) {
        // An existing engine is kept, so its prepared beat plays under the take. Without one, a
        // fresh engine with no players is created.
        val engine = engine ?: newEngine()
        recordFile.parentFile?.mkdirs()
        this.recordFile = recordFile
        recordCallback = callback
        // On failure the callback is cleared before onError is posted, so a later onRecordFinished
        // cannot report this take again.
        if (!engine.startRecording(recordFile.absolutePath)) {
            recordCallback = null
            mainHandler.post { callback.onError() }
            return
        }
        // Starting playback also un-pauses the recorder, through setPlaying.
        setPlaying(true)
    }

    fun stopRecording() {
        engine?.stopRecording()
    }

    /** Stops playback and recording; a recording in progress is finished and reported. */
    fun stop() {
        paused = false
        stopTicker()
        engine?.setPlaying(false)
        // The engine is called directly here rather than through setPlaying(false), which would
        // only pause the recording, not stop it.
        engine?.stopRecording()
    }

    /** Finishes whatever runs and frees the engine, so the next prepare starts clean. */
    fun reset() {
        stop()
        engine?.release()
        // Clearing the field makes isStarted false and turns every engine call into a no-op until
        // the next prepare or recording.
        engine = null
    }

    /**
     * Records the second voice over the beat and the first voice, from the current position to the
     * end of the playback; the file is tempVoiceFile with ".wav" added.
     */
    fun startMixdown(tempBeatFile: File, tempVoiceFile: File, callback: MixdownCallback) {
        val engine = engine
        // A mixdown needs prepared players, since the second voice is recorded over them.
        if (engine == null || !engine.isPrepared) {
            mainHandler.post { callback.onError() }
            return
        }
        // processRecording looks for this same name, input plus .wav, when input itself does not
        // exist.
        val output = File(tempVoiceFile.path + ".wav")
        output.parentFile?.mkdirs()
        recordFile = output
        mixdownCallback = callback
        if (!engine.startRecording(output.absolutePath)) {
            mixdownCallback = null
            mainHandler.post { callback.onError() }
            return
        }
        // Recording ends with the playback: onPlayerEnded stops the recorder while a mixdown
        // callback is set, and onRecordFinished then reports the file.
        setPlaying(true)
    }

    /** Waits for the recording to end, then keeps it as output (16-bit PCM WAV). */
    fun processRecording(input: File, output: File, callback: Callback) {
        val job = {
            worker.execute {
                // The take may sit under input itself or under input with .wav added, as
                // startMixdown names it.
                val source = if (input.exists()) input else File(input.path + ".wav")
                val ok = try {
                    // A missing source, an empty copy or any copy error counts as failure; an
                    // existing output is overwritten.
                    source.exists() && source.copyTo(output, true).length() > 0
                } catch (e: Exception) {
                    false
                }
                mainHandler.post { if (ok) callback.onSuccess(output) else callback.onError() }
            }
        }
        // A deferred job is started from onRecordFinished; with no recording running, the copy is
        // queued on the worker at once.
        if (engine?.isRecording == true) pendingProcessing = job else job()
    }

    // endregion

    // region effects

    fun applyEffect(channel: Int, effect: Effect, rangeEnabled: Boolean, startMs: Long, endMs: Long, bands: FloatArray?, values: FloatArray) {
        // NO_EFFECT is ignored. A premium effect marks premiumUsed even when no engine is there to
        // receive it.
        if (effect == Effect.NO_EFFECT) return
        if (effect.isPremium) premiumUsed = true
        // The layout is range flag, start, end, then bands, then values. For example, range on,
        // 1000..5000 ms, no bands and values [0.5] give [1, 1000, 5000, 0.5].
        val settings = floatArrayOf(if (rangeEnabled) 1f else 0f, startMs.toFloat(), endMs.toFloat()) + (bands ?: floatArrayOf()) + values
        engine?.setEffect(channel, effect.id, settings)
    }

    fun removeEffect(channel: Int, effect: Effect) {
        engine?.setEffect(channel, effect.id, null)
    }

    fun setAutoTuneSetting(channel: Int, key: FxAutoTuneSettings, scale: FxAutoTuneOption) {
        // The key and scale are kept per channel, replacing any earlier pair; only the key's
        // semitonesFromA reaches the engine, at param -1.
        autoTuneSettings[channel] = key to scale
        setEffectValue(channel, Effect.AUTO_TUNE, -1, key.semitonesFromA.toFloat())
    }

    fun setAutoTuneParam(channel: Int, param: Int, value: Float) = setEffectValue(channel, Effect.AUTO_TUNE, param, value)

    fun setHardTuneParam(channel: Int, param: Int, value: Float) = setEffectValue(channel, Effect.HARD_TUNE, param, value)

    private fun setEffectValue(channel: Int, effect: Effect, param: Int, value: Float) {
        val engine = engine ?: return
        // Starts from the effect's current settings, or three zeros for the range flag and bounds
        // when the engine has none.
        val current = engine.getEffect(channel, effect.id) ?: floatArrayOf(0f, 0f, 0f)
        // Values start after the three range slots, shifted by one so param -1 lands on slot 3.
        // For example, param 0 writes slot 4, and a 3-slot array is widened to 5 with zeros.
        val index = 3 + param + 1
        val updated = if (index < current.size) current.copyOf() else current.copyOf(index + 1)
        if (index >= 0) updated[index] = value
        engine.setEffect(channel, effect.id, updated)
    }

    fun setLatencyShift(channel: Int, shiftMs: Float) {
        engine?.setLatencyShiftMs(channel, shiftMs)
    }

    fun setPremiumUsed(used: Boolean) {
        premiumUsed = used
    }

    fun isPremiumUsed(): Boolean = premiumUsed

    /**
     * The denoise settings for a voice from its noise level and recording level (dBFS): the
     * reduction grows with the distance between noise and voice, the floor sits at the noise.
     */
    fun getFftdnNoiseParams(noiseLevel: Float, volume: Float): FloatArray =
        floatArrayOf(((volume - noiseLevel) / 2f).coerceIn(1f, 40f), noiseLevel.coerceIn(-80f, -20f))

    /**
     * The reduction is the same as the FFT form: half the voice-to-noise distance, clamped to
     * 1..40 dB, followed by two fixed values. For example, noise -60 and volume -20 give 20, while
     * noise -100 and volume -10 give 45, clamped to 40.
     */
    fun getAudacityNoiseParams(noiseLevel: Float, volume: Float): FloatArray =
        floatArrayOf(((volume - noiseLevel) / 2f).coerceIn(1f, 40f), 6f, 3f)

    fun getFftdnDenoiseParams(noiseLevel: Float, volume: Float): FloatArray = getFftdnNoiseParams(noiseLevel, volume)

    fun getAudacityDenoiseParams(noiseLevel: Float, volume: Float): FloatArray = getAudacityNoiseParams(noiseLevel, volume)

    /** Lowers everything quieter than noiseFloor dBFS by noiseReduction dB, in 20 ms windows. */
    fun startDenoiseFftdn(input: File, output: File, noiseReduction: Float, noiseFloor: Float, onDone: () -> Unit): AudioPositionTask =
        AudioPositionTask(worker.submit {
            // The floor is used as the threshold unchanged, and no progress is reported.
            gate(input, output, noiseFloor, noiseReduction, null)
            mainHandler.post { onDone() }
        })

    /**
     * Measures the noise in startSec..endSec and lowers everything not louder than the noise by
     * sensitivity dB by noiseReduction dB; frequencySmoothing widens the windows.
     */
    fun startDenoiseAudacity(
        voiceIndex: Int, input: File, output: File, startSec: Float, endSec: Float,
        noiseReduction: Float, sensitivity: Float, frequencySmoothing: Float,
        onProgress: (Int) -> Unit, onDone: () -> Unit
    ): AudioPositionTask = AudioPositionTask(worker.submit {
        // If the noise cannot be measured (unreadable header, empty range or read error), -60 dBFS
        // is assumed.
        val noiseDb = levelOf(input, startSec, endSec) ?: -60f
        // The threshold is the noise raised by sensitivity: -55 plus 6 gives -49 dBFS. At 44100 Hz
        // mono, frequencySmoothing 2.7 gives 1 + 2 = 3 windows of 882 samples, so each gate window
        // spans 60 ms.
        gate(input, output, noiseDb + sensitivity, noiseReduction, onProgress, 1 + frequencySmoothing.toInt())
        mainHandler.post { onDone() }
    })

    private fun levelOf(file: File, startSec: Float, endSec: Float): Float? = try {
        RandomAccessFile(file, "r").use { input ->
            val info = AudioEngine.WavInfo.read(input) ?: return null
            // Samples are taken as 16-bit, so 44100 Hz stereo is 176400 bytes per second.
            val bytesPerSecond = info.sampleRate * maxOf(info.channels, 1) * 2
            // Byte offsets are rounded down to even so reads start on a 16-bit sample, and the end
            // is capped at the data length.
            val from = (startSec * bytesPerSecond).toLong() / 2 * 2
            val to = minOf((endSec * bytesPerSecond).toLong() / 2 * 2, info.dataLength)
            if (to <= from) return null
            val data = ByteArray((to - from).toInt())
            input.seek(info.dataOffset + from)
            input.readFully(data)
            var sum = 0.0
            for (i in 0 until data.size / 2) {
                // Little-endian 16-bit: the low byte is masked, and the high byte is sign-extended
                // through toShort.
                val v = ((data[2 * i].toInt() and 0xff) or (data[2 * i + 1].toInt() shl 8)).toShort().toDouble()
                sum += v * v
            }
            val rms = sqrt(sum / (data.size / 2)) / Short.MAX_VALUE
            // RMS is relative to full scale: rms 0.1 gives -20 dBFS, and pure silence is reported
            // as -96.
            if (rms > 0) (20 * log10(rms)).toFloat() else -96f
        }
    } catch (e: Exception) {
        null
    }

    private fun gate(input: File, output: File, thresholdDb: Float, reductionDb: Float, onProgress: ((Int) -> Unit)?, windows: Int = 1) {
        try {
            RandomAccessFile(input, "r").use { source ->
                val info = AudioEngine.WavInfo.read(source) ?: return
                // The whole data chunk is read into memory and changed in place.
                val data = ByteArray(info.dataLength.toInt())
                source.seek(info.dataOffset)
                source.readFully(data)
                val samples = data.size / 2
                // A window is 1/50 second of interleaved samples times windows; 48000 Hz stereo
                // gives 1920 samples per window.
                val window = maxOf(info.sampleRate * maxOf(info.channels, 1) / 50 * windows, 1)
                // The threshold in sample units: -40 dBFS gives 32767 * 0.01, about 328.
                val threshold = Short.MAX_VALUE * 10.0.pow(thresholdDb / 20.0)
                // The reduction as a linear gain: 12 dB gives about 0.25.
                val gain = 10.0.pow(-reductionDb / 20.0)
                var start = 0
                var lastPercent = -1
                while (start < samples) {
                    // An interruption, as from shutdownNow, ends the pass before anything is
                    // written.
                    if (Thread.currentThread().isInterrupted) return
                    val end = minOf(start + window, samples)
                    var sum = 0.0
                    for (i in start until end) {
                        val v = ((data[2 * i].toInt() and 0xff) or (data[2 * i + 1].toInt() shl 8)).toShort().toDouble()
                        sum += v * v
                    }
                    // A window whose RMS is below the threshold is scaled as a whole by the gain;
                    // louder windows are left untouched.
                    if (sqrt(sum / (end - start)) < threshold) {
                        for (i in start until end) {
                            val v = ((data[2 * i].toInt() and 0xff) or (data[2 * i + 1].toInt() shl 8)).toShort()
                            // The scaled value is written back as the low byte, then the high
                            // byte.
                            val scaled = (v * gain).toInt()
                            data[2 * i] = scaled.toByte()
                            data[2 * i + 1] = (scaled shr 8).toByte()
                        }
                    }
                    start = end
                    // Progress is posted to the main thread only when the whole percentage
                    // changes, so at most once per percent.
                    val percent = (start.toLong() * 100 / samples).toInt()
                    if (onProgress != null && percent != lastPercent) {
                        lastPercent = percent
                        mainHandler.post { onProgress(percent) }
                    }
                }
                // setLength(0) drops any older, longer output before the header and data are
                // written.
                RandomAccessFile(output, "rw").use { out ->
                    out.setLength(0)
                    AudioEngine.writeWavHeader(out, info.sampleRate, maxOf(info.channels, 1), data.size.toLong())
                    out.write(data)
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
            // On any failure the error is logged and a partial output is deleted.
            output.delete()
        }
    }

    // endregion

    /** Leaving the mixing screen: everything stops and the engine is freed. */
    fun onExit() = reset()

    // region AudioEngine.AudioEngineListener

    override fun onPlayersPrepared() {}

    override fun onPlayerEnded(playerId: Int) {
        mainHandler.post {
            stopTicker()
            // During a mixdown, the end of playback ends its recording, and onRecordFinished then
            // reports it.
            if (mixdownCallback != null) engine?.stopRecording()
            onEnded?.invoke()
            // Both end callbacks fire on each end the engine reports, whatever the playerId.
            onPlaybackFinished?.invoke(true)
        }
    }

    override fun onError(playerId: Int, error: String?) {
        Logger.error("AudioEngine: $error")
        val callback = recordCallback
        // Only errors with a negative playerId fail a pending recording; other errors, and
        // mixdowns, are only logged.
        if (playerId < 0 && callback != null) {
            recordCallback = null
            mainHandler.post { callback.onError() }
        }
    }

    override fun onRecordJustStop() {}

    override fun onRecordFinished() {
        val file = recordFile
        val record = recordCallback
        val mixdown = mixdownCallback
        recordCallback = null
        mixdownCallback = null
        // A deferred processRecording job starts here, on whatever thread delivers this event; it
        // only queues work on the worker.
        pendingProcessing?.let {
            pendingProcessing = null
            it()
        }
        if (file == null) return
        mainHandler.post {
            // A take counts only if longer than 44 bytes, the size of a bare canonical WAV header,
            // so a header-only file is reported as an error.
            val ok = file.exists() && file.length() > 44
            record?.let { if (ok) it.onSuccess(file) else it.onError() }
            mixdown?.let { if (ok) it.onSuccess(file) else it.onError() }
        }
    }

    // endregion

    override fun onCleared() {
        reset()
        // shutdownNow interrupts a running denoise pass, which stops at its next window without
        // writing output.
        worker.shutdownNow()
        super.onCleared()
    }

    /**
     * Bit 0 of mask set means positionMs was left out, so playback starts from 0; marker is
     * ignored.
     */
    companion object {
        /** Java's default-argument form of startPlayback: the position defaults to the start. */
        @JvmStatic
        fun `startPlayback$default`(viewModel: AudioEngineViewModel, positionMs: Long, mask: Int, marker: Any?) =
            viewModel.startPlayback(if (mask and 1 != 0) 0L else positionMs)
    }
}
