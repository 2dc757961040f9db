/*
 * Runs the studio's audio work in coroutines of the view model scope, with all file work on the IO
 * dispatcher. Both mixes build three lists that stay in step: input paths, start offsets in ms and
 * volumes, with the beat first, then voice one, then voice two when it is present. They hand these
 * lists to AudioEngine.mixdown and give the callback success and the output's length on the main
 * dispatcher. applyLatencyFix rewrites the first recording in place and checkDeviceOffset reads
 * it. setStartOffset must come before startSession to shift voice one, and clearMixing cancels
 * whichever mix was launched last.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quanolin.superpowered.AudioEngine
import com.zenratra.battleme.section.studio.model.FxVoiceParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.RandomAccessFile

/**
 * Written for the recovered code, whose copy was lost: the mixing work of the studio, off the
 * main thread. It shifts voice one by the latency correction, makes the final track from the beat
 * and the voices with their volumes and starts (the stand-in engine mixes WAV files; its effects
 * are not rendered), and turns an unfinished session into a draft's track.
 */
class MixingViewModel : ViewModel() {

    /**
     * Set to 0, 50 and 100 by startSession only; submitMix reports no progress.
     */
    private val progressData = MutableLiveData<Int>()
    /**
     * Seconds added to voice one's offset in startSession, as offsetSec * 1000 ms.
     */
    private var startOffsetSec = 0
    /**
     * Only the last launched mix is held; launching another replaces the reference without
     * cancelling the earlier one.
     */
    private var mixJob: Job? = null

    /** The progress in percent of making a session's track. */
    val progress: LiveData<Int>
        get() = progressData

    fun setStartOffset(offsetSec: Int) {
        startOffsetSec = offsetSec
    }

    /**
     * Moves voice one earlier by latencyMs: the start of the take, where the voice came late
     * against the beat, is cut off. Nothing happens for 0 or less.
     */
    fun applyLatencyFix(latencyMs: Int): Job? {
        if (latencyMs <= 0) return null
        return viewModelScope.launch(Dispatchers.IO) {
            // The returned Job completes once the file has been rewritten, so a caller can wait
            // for it before reading the take.
            trimStart(Session.getRecordingFile(0), latencyMs.toLong())
        }
    }

    /**
     * Makes the final track at finalTrackPath: the beat at the volume of beatVolume and the voices
     * at theirs, each voice starting at its offset; the effect settings of the voices are kept in
     * the session. onFinished gets whether that worked and the track's length.
     */
    fun submitMix(
        forUpload: Boolean,
        beatVolume: Float,
        voice1Volume: Float,
        voice1OffsetMs: Float,
        voice1Params: List<FxVoiceParams?>?,
        voice2Volume: Float?,
        voice2OffsetMs: Float?,
        voice2Params: List<FxVoiceParams?>?,
        onFinished: (Boolean, Long) -> Unit,
        beatId: Int,
        finalTrackPath: String?,
        isMasterclass: Boolean
    ) {
        val item = Session.currentItem()
        // The volumes are stored on the session item before the mix starts, so they stay set even
        // when the mix fails or is cancelled.
        item.volumeBeat = beatVolume
        item.volumeVoice1 = voice1Volume
        item.volumeVoice2 = voice2Volume
        val output = finalTrackPath ?: AppUtil.mixFilePath
        mixJob = viewModelScope.launch {
            val duration = withContext(Dispatchers.IO) {
                // Position 0 of every list is the beat at offset 0; mixdown pairs the path, offset
                // and volume at each position.
                val inputs = mutableListOf(item.beatPathConcatForRecording, Session.getTrackFile(0, true, true).absolutePath)
                val offsets = mutableListOf(0L, voice1OffsetMs.toLong())
                val volumes = mutableListOf(beatVolume, voice1Volume)
                if (voice2Volume != null) {
                    inputs.add(Session.getTrackFile(1, true, true).absolutePath)
                    // A missing voice-two offset starts that voice at 0 ms.
                    offsets.add(voice2OffsetMs?.toLong() ?: 0L)
                    volumes.add(voice2Volume)
                }
                // Creates the missing folders so that writing the output does not fail on them.
                File(output).parentFile?.mkdirs()
                val peak = AudioEngine.mixdown(inputs.toTypedArray(), offsets.toLongArray(), volumes.toFloatArray(), output)
                // A negative peak from mixdown counts as failure and becomes -1.
                if (peak < 0) -1L else AudioEngine.durationOf(File(output))
            }
            // Example: -1 gives onFinished(false, 0), while 42000 gives onFinished(true, 42000).
            onFinished(duration >= 0, maxOf(duration, 0L))
        }
    }

    /**
     * Checks how much silence the device put before the voice: the leading silence of the take is
     * kept as the session's start offset of the beat.
     */
    fun checkDeviceOffset(trackDurationMs: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val silenceMs = leadingSilenceMs(Session.getRecordingFile(0))
            // Only a silence from 1 ms up to just under the track length is stored. With a length
            // of 0, coerceAtLeast(1) makes the range 1 until 1, which is empty, so nothing is
            // stored.
            if (silenceMs in 1 until trackDurationMs.toLong().coerceAtLeast(1)) {
                Session.currentItem().startOffsetBeatMs = silenceMs
            }
        }
    }

    /**
     * Turns the takes of the unfinished session into the draft's track at draftMediaPath: the beat
     * and the voices mixed at the given volumes, voice one from startVoxAtMicSec (in ms, as the
     * callers pass it). onComplete gets whether a track was made and its length.
     */
    fun startSession(
        useHeadset: Boolean,
        volumeBeatMic: Float,
        volumeVoxMic: Float,
        startVoxAtMicSec: Float,
        fxVox: List<FxVoiceParams>?,
        volumeVoxPlayback: Float?,
        startVoxPlaybackSec: Float,
        fxVoxPlayback: List<FxVoiceParams>?,
        onComplete: (Boolean, Long) -> Unit,
        beatId: Int,
        isMasterClass: Boolean,
        draftMediaPath: String?
    ) {
        val item = Session.currentItem()
        item.isHeadsetUsed = useHeadset
        item.effectsVoice1 = fxVox
        item.effectsVoice2 = fxVoxPlayback
        mixJob = viewModelScope.launch {
            progressData.value = 0
            val duration = withContext(Dispatchers.IO) {
                val voice1 = Session.getTrackFile(0, true, true)
                // Without a target path or a first voice file, the draft fails with -1 and nothing
                // is mixed.
                if (draftMediaPath == null || !voice1.exists()) return@withContext -1L
                val inputs = mutableListOf(item.beatPathConcatForRecording, voice1.absolutePath)
                // Example: startVoxAtMicSec 250 and startOffsetSec 2 place voice one at 250 + 2000
                // = 2250 ms. Voice two's offset below gets no such shift.
                val offsets = mutableListOf(0L, startVoxAtMicSec.toLong() + startOffsetSec * 1000L)
                val volumes = mutableListOf(volumeBeatMic, volumeVoxMic)
                val voice2 = Session.getTrackFile(1, true, true)
                // Voice two is mixed only when a volume is given and its file exists.
                if (volumeVoxPlayback != null && voice2.exists()) {
                    inputs.add(voice2.absolutePath)
                    offsets.add(startVoxPlaybackSec.toLong())
                    volumes.add(volumeVoxPlayback)
                }
                // postValue is used because this runs on an IO thread; the values before and after
                // are set on the main thread.
                progressData.postValue(50)
                File(draftMediaPath).parentFile?.mkdirs()
                val peak = AudioEngine.mixdown(inputs.toTypedArray(), offsets.toLongArray(), volumes.toFloatArray(), draftMediaPath)
                if (peak < 0) -1L else AudioEngine.durationOf(File(draftMediaPath))
            }
            // The progress reaches 100 even when the draft failed.
            progressData.value = 100
            onComplete(duration >= 0, maxOf(duration, 0L))
        }
    }

    /** Drops a mix in progress. */
    fun clearMixing() {
        mixJob?.cancel()
        mixJob = null
    }

    /**
     * Rewrites a 16-bit WAV file without its first ms milliseconds. It reads the audio after the
     * cut, empties the file, then writes a new header for the shorter length followed by the kept
     * audio.
     */
    private fun trimStart(file: File, ms: Long) {
        if (!file.exists()) return
        RandomAccessFile(file, "rw").use { raf ->
            val info = AudioEngine.WavInfo.read(raf) ?: return
            // Bytes per frame at 2 bytes a sample; a channel count of 0 counts as 1.
            val frame = 2L * maxOf(info.channels, 1)
            // Example: 100 ms at 44100 Hz stereo cuts 100 * 44100 / 1000 * 4 = 17640 bytes. The
            // cap at dataLength keeps the cut from passing the end.
            val cut = minOf(ms * info.sampleRate / 1000 * frame, info.dataLength)
            // The whole remainder is held in memory before the file is emptied.
            val rest = ByteArray((info.dataLength - cut).toInt())
            raf.seek(info.dataOffset + cut)
            raf.readFully(rest)
            // Truncating drops the old header and data, so the new header and the kept audio start
            // at byte 0.
            raf.setLength(0)
            AudioEngine.writeWavHeader(raf, info.sampleRate, maxOf(info.channels, 1), rest.size.toLong())
            raf.write(rest)
        }
    }

    /**
     * Returns the time in ms before the first frame whose first-channel sample exceeds 1000 in
     * magnitude. It scans at most two seconds, returning about 2000 when nothing louder is found.
     * It returns 0 for a missing or unreadable file.
     */
    private fun leadingSilenceMs(file: File): Long {
        if (!file.exists()) return 0
        return RandomAccessFile(file, "r").use { raf ->
            val info = AudioEngine.WavInfo.read(raf) ?: return 0
            val frame = 2 * maxOf(info.channels, 1)
            // Two seconds of bytes: sampleRate * frame * 2, or less when the data is shorter.
            val limit = minOf(info.dataLength, info.sampleRate.toLong() * frame * 2).toInt()
            val data = ByteArray(limit)
            raf.seek(info.dataOffset)
            raf.readFully(data)
            var i = 0
            while (i + 1 < data.size) {
                // Little-endian 16-bit sample: the low byte is taken unsigned, the high byte is
                // shifted up, and toShort restores the sign.
                val v = ((data[i].toInt() and 0xff) or (data[i + 1].toInt() shl 8)).toShort().toInt()
                if (kotlin.math.abs(v) > 1000) break
                i += frame
            }
            // Example: the first loud frame at byte 8820 of mono 44100 Hz data (frame 2) is frame
            // 4410, and 4410 * 1000 / 44100 = 100 ms.
            i.toLong() / frame * 1000 / info.sampleRate
        }
    }
}
