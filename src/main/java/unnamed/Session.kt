/*
 * Keeps one studio session's state in a single process-wide object. The RecordingItem is held in
 * memory, the takes are files under the session folder, and the draft id and latency settings live
 * in Prefs. Each start or resume calls createRecordFile, so voice 0 builds up numbered segment
 * files. trackFiles, recordedLengthMs and hasRecordedTrack read those files back from disk on
 * every call, so they reflect whatever exists there. getTrackFile picks a denoised, measured or
 * raw file depending on which exist. clearRecordings deletes the files and resets the item's
 * per-voice info; clear and clearSessionDefault build on it.
 */
package unnamed

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.studio.RecordingItem
import com.quanolin.superpowered.AudioEngine
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: the studio session. It holds the current
 * RecordingItem (the beat and what the session is for), the files of the takes (voice 0 is
 * recorded in segments, one per start or resume, and mixed into one file before mixing; voice 1
 * is recorded on the mixing screen), the processed and denoised files of each voice, the
 * latency correction of the device, and the draft an unfinished session is kept in. The
 * screens reach it under many names: currentItem(), state(), current(), get(), getUser(),
 * getRecordingItem(), and Java's instance / INSTANCE / Companion.
 */
object Session {

    /**
     * Keys under which the session's draft id and latency settings go to Prefs; the properties
     * below read and write them on every access instead of caching them here.
     */
    private const val KEY_SESSION_DRAFT_ID = "SP_KEY_STUDIO_SESSION_DRAFT_ID"
    private const val KEY_LATENCY_MS = "SP_KEY_STUDIO_LATENCY_MS"
    private const val KEY_LATENCY_FIX_ENABLED = "SP_KEY_STUDIO_LATENCY_FIX_ENABLED"

    /** The latency assumed when the device was never measured. */
    private const val DEFAULT_LATENCY_MS = 150

    /**
     * The same object under the names Java callers use: instance, Companion and getInstance all
     * return this one object.
     */
    @JvmField
    val instance: Session = this

    @JvmField
    val Companion: Session = this

    @JvmStatic
    fun getInstance(): Session = this

    /**
     * The item every accessor returns. Only newRecordingItem and clear replace it, so a reference
     * taken earlier keeps pointing to the old item after either call.
     */
    private var item = RecordingItem()
    private var lastSection: Any? = null

    // region current item

    @JvmStatic
    fun currentItem(): RecordingItem = item

    /**
     * Aliases of currentItem that all return the same object, so a change made through one shows
     * through every other.
     */
    @JvmStatic
    fun state(): RecordingItem = item

    @JvmStatic
    fun current(): RecordingItem = item

    @JvmStatic
    fun getCurrent(): RecordingItem = item

    @JvmStatic
    fun get(): RecordingItem = item

    @JvmStatic
    fun getUser(): RecordingItem = item

    @JvmStatic
    fun getRecordingItem(): RecordingItem = item

    /** Starts a new item; the files of the previous takes stay until the session is cleared. */
    @JvmStatic
    fun newRecordingItem(): RecordingItem {
        // The old item is simply dropped with its isRecorded flag and volume info, while its
        // segment files on disk still count in hasRecordedTrack.
        item = RecordingItem()
        return item
    }

    // endregion

    // region files

    /** The folder of the current session's takes. */
    @JvmStatic
    val sessionDir: File
        get() = File(AppUtil.recordsDir, "session").apply { mkdirs() }

    /**
     * Sorts voice 0's segments by the number between rec_0_ and .wav as an integer, so rec_0_10
     * follows rec_0_9 rather than rec_0_1. A name whose middle is not a number sorts as 0. A
     * missing or unreadable folder gives an empty list, because listFiles returns null.
     */
    private fun segmentFiles(): List<File> =
        sessionDir.listFiles { f -> f.name.startsWith("rec_0_") && f.name.endsWith(".wav") }
            ?.sortedBy { it.name.removePrefix("rec_0_").removeSuffix(".wav").toIntOrNull() ?: 0 }
            .orEmpty()

    /**
     * The segment handed out last by createRecordFile. It is null after clearRecordings and in a
     * new process, and then currentRecordFile falls back to the files on disk.
     */
    private var recordFile: File? = null

    /** A new segment file for voice 0, after the ones already recorded; it becomes the current one. */
    @JvmStatic
    fun createRecordFile(): File {
        // Numbers on from the highest existing segment: with rec_0_1 and rec_0_3 on disk the next
        // is rec_0_4, and with none it is rec_0_1. The file is only named here, not created, so
        // two calls before anything is written return the same name.
        val next = (segmentFiles().lastOrNull()?.name?.removePrefix("rec_0_")?.removeSuffix(".wav")?.toIntOrNull() ?: 0) + 1
        return File(sessionDir, "rec_0_$next.wav").also { recordFile = it }
    }

    /** The segment being recorded or recorded last. */
    @JvmStatic
    fun currentRecordFile(): File = recordFile ?: segmentFiles().lastOrNull() ?: File(sessionDir, "rec_0_1.wav")

    /** The recorded files of a voice: voice 0's segments in order, voice 1's single file. */
    @JvmStatic
    fun trackFiles(voiceIndex: Int): Array<File> =
        if (voiceIndex == 0) segmentFiles().filter { it.length() > 0 }.toTypedArray()
        else arrayOf(getRecordingRawFile(1)).filter { it.exists() }.toTypedArray()

    /** The length of everything recorded for voice 0. */
    @JvmStatic
    fun recordedLengthMs(): Long = trackFiles(0).sumOf { AudioEngine.durationOf(it) }

    /** The length of a voice's recording. */
    @JvmStatic
    fun trackDurationMs(voiceIndex: Int): Long =
        if (voiceIndex == 0) recordedLengthMs() else AudioEngine.durationOf(getRecordingFile(voiceIndex))

    /**
     * Reads the segment files on every call, so it stays true across newRecordingItem until
     * clearRecordings deletes them.
     */
    @JvmStatic
    fun hasRecordedTrack(): Boolean = recordedLengthMs() > 0

    /** A voice's take as recorded: voice 0's segments mixed into one file, voice 1 as the mixdown wrote it. */
    @JvmStatic
    fun getRecordingRawFile(voiceIndex: Int): File =
        if (voiceIndex == 0) File(AppUtil.mixFilePath) else File(AppUtil.cacheDir, "d2.wav")

    /** A voice's take after its levels were measured, the file the mixer plays. */
    @JvmStatic
    fun getRecordingFile(voiceIndex: Int): File =
        if (voiceIndex == 0) File(AppUtil.mixFilePath) else File(sessionDir, "voice_2.wav")

    /** The output of the denoise effect for a voice. */
    @JvmStatic
    fun getDenoisedFile(voiceIndex: Int): File = File(sessionDir, "voice_${voiceIndex + 1}_denoised.wav")

    /**
     * Same path as getDenoisedFile under a second name.
     */
    @JvmStatic
    fun getNoiseFile(voiceIndex: Int): File = getDenoisedFile(voiceIndex)

    /**
     * The file of a voice to play: the denoised one when asked for and present, else the
     * measured one when asked for and present, else the raw take.
     */
    @JvmStatic
    fun getTrackFile(voiceIndex: Int, processed: Boolean, denoised: Boolean): File {
        // Example for voice 1 with both flags true: if only voice_2.wav exists, the denoised check
        // fails and voice_2.wav is returned. If neither exists, the raw d2.wav is returned whether
        // or not it exists.
        val denoisedFile = getDenoisedFile(voiceIndex)
        if (denoised && denoisedFile.exists()) return denoisedFile
        val file = getRecordingFile(voiceIndex)
        if (processed && file.exists()) return file
        return getRecordingRawFile(voiceIndex)
    }

    /**
     * Where the beat starts when recording resumes: after what was recorded, inside the beat's
     * length (a beat shorter than the takes wraps around).
     */
    @JvmStatic
    fun calculateMixStartMs(recordedMs: Long, beatFile: File): Long {
        // Example: 95,000 ms recorded over a 60,000 ms beat resumes the beat at 35,000 ms. A beat
        // that measures 0 or less would make the modulo divide by zero, so the recorded time comes
        // back unchanged.
        val beatMs = AudioEngine.durationOf(beatFile)
        return if (beatMs > 0) recordedMs % beatMs else recordedMs
    }

    /** Deletes the takes of voice 0 and everything made from them. */
    @JvmStatic
    fun clearRecordings() {
        segmentFiles().forEach { it.delete() }
        // Cleared so the next currentRecordFile falls back to rec_0_1 rather than returning the
        // deleted segment's path.
        recordFile = null
        // Also removes the mixed voice 0 file, both denoised outputs and both voice 1 files.
        // File.delete returns false for a missing file instead of throwing.
        listOf(File(AppUtil.mixFilePath), getDenoisedFile(0), getDenoisedFile(1), getRecordingFile(1), getRecordingRawFile(1))
            .forEach { it.delete() }
        item.isRecorded = false
        // Each per-voice list is reset to two null slots, index 0 for voice 0 and index 1 for
        // voice 1.
        item.recordingVolumeInfo = arrayListOf(null, null)
        item.noiseOriginInfo = arrayListOf(null, null)
    }

    // endregion

    // region session state

    /** Ends the session: the takes are deleted and a new empty item starts. */
    @JvmStatic
    fun clear() {
        // Unlike clearSessionDefault, this always deletes the takes and also replaces the item,
        // dropping its draft and lyrics.
        clearRecordings()
        sessionDraftId = null
        item = RecordingItem()
    }

    /**
     * Java's default-argument form of clearing the session for a new recording (every argument
     * keeps its default): the takes and the session's draft go, while the item that the studio's
     * intent has just filled for the new recording stays. An item that continues the session's
     * own draft keeps the session's takes.
     */
    @JvmStatic
    fun clearSessionDefault(
        session: Session?, a: Any?, b: Any?, c: Any?, d: Any?, e: Any?, f: Any?, g: Any?, h: Any?,
        mask: Int, marker: Any?
    ) {
        // Returns early when the item's draft is the one stored as the session's draft, so that
        // draft's takes survive. A null item draft never matches, because of the first check, even
        // when no id is stored.
        if (item.draft != null && item.draft?.id == sessionDraftId) return
        clearRecordings()
        sessionDraftId = null
    }

    /** Keeps the takes of the session kept in the draft: its draft becomes the current item's draft. */
    @JvmStatic
    fun continueSession() {
        // Adopts the stored session draft only when the item has none. An item that already
        // carries a different draft keeps it, and that draft's id then replaces the stored session
        // id.
        if (item.draft == null) item.draft = getSessionDraft()
        if (item.draft != null) sessionDraftId = item.draft?.id
    }

    /**
     * Not cached: each get reads Prefs and each set writes it at once, so every path in this
     * object sees the latest value.
     */
    private var sessionDraftId: String?
        get() = Prefs.getString(KEY_SESSION_DRAFT_ID, null)
        set(value) = Prefs.putString(KEY_SESSION_DRAFT_ID, value)

    /** The draft that keeps the unfinished session, when there is one. */
    @JvmStatic
    fun getSessionDraft(): DraftItem? = sessionDraftId?.let { DraftRepository.getInstance().getDraftById(it) }

    /**
     * Same result as getSessionDraft.
     */
    @JvmStatic
    fun getSavedDraft(): DraftItem? = getSessionDraft()

    /**
     * Prefers the stored session draft. Failing that, the item's own draft counts only while voice
     * 0 has a recorded take, so a draft with no takes on disk gives null.
     */
    @JvmStatic
    fun currentDraft(): DraftItem? = getSessionDraft() ?: item.draft?.takeIf { hasRecordedTrack() }

    /** Keeps the current item's draft as the session's draft. */
    @JvmStatic
    fun saveSessionDraft(draft: DraftItem?) {
        // Only the id is kept, and getSessionDraft looks the draft up again through
        // DraftRepository each time. A null draft clears the stored id.
        sessionDraftId = draft?.id
    }

    /**
     * Needs both takes on disk and a stored draft that the repository returns. Takes without a
     * draft, or a draft with no takes, do not count.
     */
    @JvmStatic
    fun hasUnfinishedSession(): Boolean = hasRecordedTrack() && getSessionDraft() != null

    @JvmStatic
    fun isSessionRestorable(): Boolean = hasUnfinishedSession()

    /**
     * Unlike hasUnfinishedSession, these three look only at voice 0's files and ignore the draft.
     */
    @JvmStatic
    fun hasActiveSession(): Boolean = hasRecordedTrack()

    @JvmStatic
    fun isActive(): Boolean = hasRecordedTrack()

    @JvmStatic
    fun isSessionActive(): Boolean = hasRecordedTrack()

    /** Something would be lost on leaving: a take, or lyrics not kept in a draft. */
    @JvmStatic
    fun hasChanges(): Boolean = hasRecordedTrack() || (!item.lyrics.isNullOrEmpty() && item.draft?.lyrics != item.lyrics)

    @JvmStatic
    fun setLastSection(section: Any?) {
        lastSection = section
    }

    // endregion

    // region latency

    /** The device's measured latency in milliseconds, or the default. */
    @JvmStatic
    val latency: Int
        get() = Prefs.getInt(KEY_LATENCY_MS, DEFAULT_LATENCY_MS)

    @JvmStatic
    val latencyMs: Int
        get() = latency

    /**
     * The value is stored as given; latency and latencyMs return it from then on.
     */
    @JvmStatic
    fun setLatency(latencyMs: Int) = Prefs.putInt(KEY_LATENCY_MS, latencyMs)

    /**
     * The same constant latency returns while no measurement is stored.
     */
    @JvmStatic
    fun getDefaultLatencyMs(): Int = DEFAULT_LATENCY_MS

    /** Whether the effects screen presets the latency fix from the measured latency. */
    @JvmStatic
    val isLatencyFixEnabled: Boolean
        get() = Prefs.getBoolean(KEY_LATENCY_FIX_ENABLED, false)

    @JvmStatic
    fun setLatencyFixEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_LATENCY_FIX_ENABLED, enabled)

    // endregion

    // region user

    @JvmStatic
    val appName: String
        get() = ResourceHelper.getString(R.string.app_name)

    /**
     * The getter gets a different JVM name because its default name would clash with the
     * isAuthorized() function below, which Java sees under the same name.
     */
    @get:JvmName("isAuthorizedValue")
    val isAuthorized: Boolean
        get() = AppSettings2.isLoggedIn()

    @JvmStatic
    fun isAuthorized(): Boolean = isAuthorized

    @JvmStatic
    fun userId(): Int = AppSettings2.getUserId()

    /**
     * Read from the current item, so it returns to the RecordingItem default after
     * newRecordingItem or clear.
     */
    @JvmStatic
    fun isHeadsetUsed(): Boolean = item.isHeadsetUsed

    @JvmStatic
    fun setWasPresetChanged(changed: Boolean) {
        // Sets the flag on the current item only; a later newRecordingItem or clear drops it.
        item.isWasPresetChanged = changed
    }

    // endregion
}
