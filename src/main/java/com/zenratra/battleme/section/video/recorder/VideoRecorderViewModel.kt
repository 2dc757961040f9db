/*
 * Holds the recorder's settings and files, and turns a finished take into a saved video draft. The
 * preview's shift and volumes live in LiveData exposed read-only and written through the matching
 * properties. The files are fixed paths under the temp directory, except the beat, which is read
 * from the session on every access. onRecordingFinished runs when called directly or through
 * setStep(DESCRIPTION). It moves the take into the tracks directory, saves it as the session's
 * draft, and opens the drafts screen through the activity last passed to onVisibilityChanged.
 */
package com.zenratra.battleme.section.video.recorder

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenratra.battleme.R
import com.zenratra.battleme.section.DraftsActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.DraftItem
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import unnamed.ActiveTimeTracker
import unnamed.AppInfo
import unnamed.AppSettings
import unnamed.AppSettings2
import unnamed.DraftRepository
import unnamed.HeadsetMonitor
import unnamed.Logger
import unnamed.Session
import unnamed.SubscriptionManager
import unnamed.ToastHelper

/**
 * The video studio's recording (VideoRecorderFragment): the beat it plays (the studio session's),
 * where the take is written, how long a take may last (longer with premium), and what becomes of a
 * finished take: it is kept as a video draft of the session (with its beat and lyrics) and the
 * drafts screen opens, where it can be uploaded or used in a battle. The preview of a take
 * (VideoRecorderPreviewFragment) plays it with the beat, shifted by up to 2 s and at the volumes
 * set here; its next step, the description, is the drafts screen too.
 */
class VideoRecorderViewModel : ViewModel() {
    private val headsetMonitor = HeadsetMonitor()
    /**
     * Held weakly so the view model, which outlives its activity, does not keep it alive; only
     * onVisibilityChanged sets it.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var previewTracked = false

    enum class Step { PREVIEW, DESCRIPTION }

    /** Where the beat starts against the video, in seconds. */
    val shiftLiveData: LiveData<Float> = MutableLiveData(0f)
    val voiceVolumeLiveData: LiveData<Float> = MutableLiveData(1f)
    val beatVolumeLiveData: LiveData<Float> = MutableLiveData(1f)

    /**
     * The setters cast back to MutableLiveData, so each write notifies the observers of the
     * matching LiveData.
     */
    var shift: Float
        get() = shiftLiveData.value ?: 0f
        set(value) { (shiftLiveData as MutableLiveData).value = value }

    var voiceVolume: Float
        get() = voiceVolumeLiveData.value ?: 1f
        set(value) { (voiceVolumeLiveData as MutableLiveData).value = value }

    var beatVolume: Float
        get() = beatVolumeLiveData.value ?: 1f
        set(value) { (beatVolumeLiveData as MutableLiveData).value = value }

    /** The take was made over a beat (the session's beat is on the device). */
    fun hasBeatTrack(): Boolean = beatFile.isFile

    /** Whether the preview was already reported; the first ask says no. */
    fun isPreviewTracked(): Boolean = previewTracked.also { previewTracked = true }

    /** The preview moves on: the description of the take is the drafts screen, where it is kept. */
    fun setStep(step: Step) {
        // PREVIEW needs no action here.
        if (step == Step.DESCRIPTION) onRecordingFinished()
    }

    /** Minutes and seconds, e.g. 1:05 for 65400 ms. */
    fun formatTime(ms: Long): String {
        // Negative times show as 0:00, and the rest of a second is dropped, so 999 ms gives 0:00.
        val seconds = maxOf(ms, 0L) / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    /** The longest take (the recording limit of the user's plan). */
    val maxDurationMs: Long
        get() = SubscriptionManager.recordDurationMs()

    /** Where the camera writes the take. */
    val videoFile: File
        get() = File(AppInfo.TEMP_DIR, "video_record.mp4")

    /** The session's beat. */
    val beatFile: File
        get() = File(Session.getRecordingItem().beatPathForRecording)

    /** The beat decoded to WAV, for its waveform. */
    val beatWavFile: File
        get() = File(AppInfo.TEMP_DIR, "video_beat.wav")

    fun isHeadsetConnected(): Boolean = headsetMonitor.isConnected()

    /** The recorder screen shows or hides: its active time is tracked while shown. */
    fun onVisibilityChanged(activity: Activity?, visible: Boolean) {
        if (activity != null) activityRef = WeakReference(activity)
        ActiveTimeTracker.trackActiveTime("time.active.video.recorder", visible)
    }

    /** Minutes and seconds left, e.g. 1:05. */
    fun formatCountdown(millisUntilFinished: Long): String {
        // Rounds up, so the countdown reaches 0:00 only at zero. For example, 64001 ms gives 65 s,
        // shown as 1:05, and 1 ms gives 0:01.
        val seconds = (millisUntilFinished + 999) / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    /** The take is kept as a video draft of the session and the drafts screen opens. */
    fun onRecordingFinished() {
        val take = videoFile
        // A missing or empty take saves no draft.
        if (!take.isFile || take.length() == 0L) {
            ToastHelper.show(R.string.error_general)
            return
        }
        val dir = File(AppInfo.TRACKS_DIR).apply { mkdirs() }
        // The millisecond timestamp keeps successive takes from replacing each other.
        val target = File(dir, "video_${System.currentTimeMillis()}.mp4")
        // renameTo fails across file systems, so copying and deleting is the fallback. A failed
        // copy leaves the take in place and stops here.
        if (!take.renameTo(target)) {
            try {
                take.copyTo(target, overwrite = true)
                take.delete()
            } catch (e: Exception) {
                Logger.logException(e, "video take not kept")
                ToastHelper.show(R.string.error_general)
                return
            }
        }
        val item = Session.getRecordingItem()
        // An existing session draft is updated in place and keeps its id; otherwise a new id is
        // generated.
        val draft = item.draft ?: DraftItem(AppSettings2.generateDraftId())
        draft.userId = AppSettings.getUserId()
        draft.updatedAt = System.currentTimeMillis()
        draft.mediaLocalPath = target.path
        draft.isVideo = true
        draft.beatId = item.beatId
        draft.beatName = item.beatName
        draft.beatAuthor = item.beatAuthor
        // Empty session lyrics do not wipe lyrics the draft already has.
        if (!item.lyrics.isNullOrEmpty()) draft.lyrics = item.lyrics
        DraftRepository.getInstance().saveDraft(draft)
        // Storing the draft on the session makes the next take update the same draft.
        item.draft = draft
        ToastHelper.show(R.string.video_saved_to_drafts)
        // If the activity is gone, the draft stays saved but no screen opens.
        val activity = activityRef?.get() ?: return
        BattleMeIntent.startIntent(activity, DraftsActivity.Companion().createIntent(activity, null))
        activity.finish()
    }
}
