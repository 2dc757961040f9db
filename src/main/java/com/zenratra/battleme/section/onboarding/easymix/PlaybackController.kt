/*
 * Owns at most one MediaPlayer. It is created on a fresh play and released on stop, completion or
 * error. While playing, a Handler chain on the main looper reruns tick every TICK_MS: tick reads
 * the position, turns it into a byte offset and reads that slice of the file. The player and
 * restartPending together decide whether play resumes, starts fresh, or reports a restart.
 * Listeners sit in a CopyOnWriteArrayList, so each notification iterates over a snapshot even if a
 * listener adds or removes itself.
 */
package com.zenratra.battleme.section.onboarding.easymix

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays an audio file (the preview of the easymix onboarding) with MediaPlayer and tells its
 * listeners what happens. While it plays it reports the position every [TICK_MS] and, when the
 * file is a 16-bit PCM WAV, the PCM data at the position (for a waveform).
 */
class PlaybackController(private val file: File) {
    private val listeners = CopyOnWriteArrayList<PlaybackListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    /**
     * Set by stop and completion, and consumed only by the next successful fresh start.
     */
    private var restartPending = false

    var isPlaying: Boolean = false
        private set

    /** Milliseconds played. */
    val playbackPosition: Int
        get() = try {
            player?.currentPosition ?: 0
        } catch (e: IllegalStateException) {
            0
        }

    /** Milliseconds of the file. */
    val playbackDuration: Int
        get() = try {
            player?.duration ?: 0
        } catch (e: IllegalStateException) {
            0
        }

    /** Bytes of PCM data played (of the WAV's data chunk). */
    val playbackOffset: Int
        get() = (playbackPosition.toLong() * BYTES_PER_SECOND / 1000).toInt()

    fun addListener(listener: PlaybackListener?) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener?) {
        listeners.remove(listener)
    }

    /** Starts (from the beginning after a stop or the end) or goes on after a pause. */
    fun play() {
        if (isPlaying) return
        val current = player
        if (current != null) {
            current.start()
            isPlaying = true
            listeners.forEach { it.onResumed() }
            tick()
            return
        }
        // A missing file reports onInterrupted and leaves the controller idle.
        if (!file.exists()) {
            Log.w(TAG, "nothing to play: ${file.name} is missing")
            listeners.forEach { it.onInterrupted() }
            return
        }
        val created = MediaPlayer()
        try {
            created.setDataSource(file.absolutePath)
            created.setOnCompletionListener { onCompletion() }
            created.setOnErrorListener { _, what, extra ->
                Log.w(TAG, "playback error $what/$extra")
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                release()
                listeners.forEach { it.onInterrupted() }
                true
            }
            created.prepare()
            created.start()
        } catch (e: Exception) {
            Log.w(TAG, "can't play ${file.name}", e)
            // The half-built player is released and player stays null, so the next play tries
            // afresh.
            created.release()
            listeners.forEach { it.onInterrupted() }
            return
        }
        // Assigned only after start succeeded, so a failure above leaves no player behind.
        player = created
        isPlaying = true
        val restarted = restartPending
        restartPending = false
        // After a stop or the end, this first notification is onRestarted; otherwise it is
        // onResumed.
        listeners.forEach { if (restarted) it.onRestarted() else it.onResumed() }
        tick()
    }

    fun pause() {
        if (!isPlaying) return
        try {
            player?.pause()
        } catch (e: IllegalStateException) {
        }
        isPlaying = false
        // Ends the tick chain while paused.
        handler.removeCallbacksAndMessages(null)
        listeners.forEach { it.onPaused() }
    }

    /** Stops and rewinds: the next [play] starts from the beginning (and reports a restart). */
    fun stop() {
        val wasActive = player != null
        release()
        if (wasActive) {
            // Only a stop that had a player sets restartPending and notifies. Stopping an idle
            // controller is silent.
            restartPending = true
            listeners.forEach { it.onStopped() }
        }
    }

    private fun onCompletion() {
        release()
        restartPending = true
        listeners.forEach { it.onCompleted() }
    }

    private fun release() {
        handler.removeCallbacksAndMessages(null)
        isPlaying = false
        player?.release()
        // With no player, the position and duration getters fall back to 0.
        player = null
    }

    private fun tick() {
        // Clears any pending tick first, so repeated play calls never run two chains.
        handler.removeCallbacksAndMessages(null)
        if (!isPlaying) return
        val position = playbackPosition
        val offset = playbackOffset
        // Each tick sends waveform data before progress.
        readPcm(offset)?.let { data -> listeners.forEach { it.onWaveformData(data) } }
        listeners.forEach { it.onProgress(position, playbackDuration, offset) }
        handler.postDelayed({ tick() }, TICK_MS)
    }

    /** The PCM bytes played during one tick from [offset] on, when the file is a WAV. */
    private fun readPcm(offset: Int): ByteArray? = try {
        RandomAccessFile(file, "r").use { raf ->
            val length = (BYTES_PER_SECOND * TICK_MS / 1000).toInt() and 1.inv()
            // The offset is rounded down to even and moved past the header. At 1500 ms the offset
            // is 1500 × 88200 / 1000 = 132300, so reading starts at byte 132344.
            val start = WAV_HEADER_SIZE + (offset.toLong() and 1L.inv())
            // At or past the end of the file there is no waveform for this tick.
            if (start >= raf.length()) null else {
                // Near the end the slice shrinks to what is left, still rounded to an even length.
                val data = ByteArray(minOf(length.toLong(), raf.length() - start).toInt() and 1.inv())
                raf.seek(start)
                raf.readFully(data)
                data
            }
        }
    } catch (e: Exception) {
        // Any read failure just skips the waveform for this tick.
        null
    }

    companion object {
        private const val TAG = "PlaybackController"
        private const val TICK_MS = 50L
        private const val WAV_HEADER_SIZE = 44L
        /** 16-bit mono at the rate the takes are recorded at. */
        private const val BYTES_PER_SECOND = RecordingViewModel.SAMPLE_RATE * 2L
    }
}
