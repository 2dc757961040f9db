package com.zenratra.battleme.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.section.studio.beat.BeatsFragment
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.rest.request.UploadContestTrackRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.UploadContestTrackResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppInfo
import unnamed.DiscoverySource
import unnamed.ErrorUtils
import unnamed.Logger
import unnamed.MediaPickerCallback
import unnamed.MultipartUtils
import unnamed.ToastHelper
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: lets the user take a track (an audio or
 * video file) from the device and publish it: as a promo track of the profile, as an entry of a
 * contest (contestUid), or with a hashtag. The picked file is copied into the app's folder and
 * uploaded; the callback hears when the upload starts and ends. acceptInvite opens the studio to
 * record the answer to an invite instead.
 */
class MediaPicker @JvmOverloads constructor(
    private val fragment: Fragment,
    private var inviteId: Int,
    private var opponentId: Int,
    private var contestUid: String?,
    private var isFeat: Boolean,
    private var isVideo: Boolean,
    private var canUpload: Boolean,
    private var hashtag: String?,
    private var callback: MediaPickerCallback? = null
) {

    constructor(fragment: Fragment, callback: MediaPickerCallback?) :
        this(fragment, -1, -1, null, false, false, true, null, callback)

    private var released = false
    private var upload = true

    /** Opens the system's file picker; with upload the picked file is published. */
    fun start(upload: Boolean, requestCode: Int) {
        pickMedia(isVideo, requestCode, upload)
    }

    fun pickMedia(video: Boolean = isVideo, requestCode: Int = REQUEST_PICK_MEDIA, upload: Boolean = true) {
        if (released || !fragment.isAdded) return
        this.upload = upload && canUpload
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = if (video) "video/*" else "audio/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        try {
            fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.select_audio)), requestCode)
        } catch (e: Exception) {
            ToastHelper.showToast(R.string.activity_not_found_pick_image)
        }
    }

    /**
     * Opens the picker with these settings (they stay for the uploads that follow): the studio's
     * beat list to record the track for the invite, opponent or contest, or, when uploading is
     * allowed, a choice between that and a file from the device.
     */
    fun open(inviteId: Int, opponentId: Int, contestUid: String?, feat: Boolean, video: Boolean, canUpload: Boolean, hashtag: String?) {
        this.inviteId = inviteId
        this.opponentId = opponentId
        this.contestUid = contestUid
        this.isFeat = feat
        this.isVideo = video
        this.canUpload = canUpload
        this.hashtag = hashtag
        val context = fragment.activity ?: return
        if (released || !fragment.isAdded) return
        if (!canUpload) {
            openStudio()
            return
        }
        AlertDialog.Builder(context)
            .setItems(arrayOf(fragment.getString(R.string.record_track), fragment.getString(R.string.add_upload_from_phone))) { _, which ->
                if (which == 0) openStudio() else pickMedia(isVideo, REQUEST_PICK_MEDIA, true)
            }
            .show()
    }

    private fun openStudio() {
        val context = fragment.activity ?: return
        val contest = contestUid
        val args = when {
            contest != null -> BeatsFragment.forTournament(contest)
            inviteId > 0 -> BeatsFragment.forInvite(inviteId, opponentId, isFeat)
            opponentId > 0 -> BeatsFragment.forOpponent(opponentId, isFeat)
            else -> Bundle()
        }.let { if (isVideo) BeatsFragment.withVideo(it) else it }
        hashtag?.let { args.putString("EXTRA_HASHTAG", it) }
        fragment.startActivity(BeatsActivity.launcher.createIntent(context, DiscoverySource.UNKNOWN, args))
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult(requestCode, resultCode, data)

    /** Takes the picked file; true when the result was the picker's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_PICK_MEDIA && requestCode != REQUEST_UPLOAD) return false
        if (released || resultCode != Activity.RESULT_OK) return true
        val uri = data?.data ?: return true
        val file = copyToApp(uri) ?: run {
            ToastHelper.showToast(R.string.error_general)
            return true
        }
        if (upload) uploadFile(file) else callback?.onPickFinished(true, Bundle().apply { putString(EXTRA_FILE_PATH, file.absolutePath) })
        return true
    }

    /** Opens the studio's beat list to record the answer to an invite. */
    fun acceptInvite(userId: Int, inviteId: Int, hashtag: String?, feat: Boolean, video: Boolean, fromDraft: Boolean, draftUid: String?) {
        val context = fragment.activity ?: return
        val args = BeatsFragment.forInvite(inviteId, userId, feat).let { if (video) BeatsFragment.withVideo(it) else it }
        hashtag?.let { args.putString("EXTRA_HASHTAG", it) }
        fragment.startActivity(BeatsActivity.launcher.createIntent(context, DiscoverySource.UNKNOWN, args))
    }

    fun release() {
        released = true
        callback = null
    }

    private fun copyToApp(uri: Uri): File? {
        val context = fragment.context ?: return null
        return try {
            val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            } ?: "track_${System.currentTimeMillis()}"
            val target = File(AppInfo.TRACKS_DIR, name.replace(Regex("[^A-Za-z0-9._-]"), "_"))
            target.parentFile?.mkdirs()
            context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return null
            target
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    private fun uploadFile(file: File) {
        callback?.onPickStarted()
        WebApiManager.getApi().uploadTrack(
            file.nameWithoutExtension, MultipartUtils.createPart("file", file), null, hashtag?.let { "#$it" },
            false, 0, contestUid == null, false, isVideo, null, null, null, false, false, false, null, null
        ).enqueue(object : ApiCallback<Track>() {
            override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                val uid = body?.uid
                val contest = contestUid
                if (contest != null && uid != null) {
                    WebApiManager.getApi().uploadTrackContest(contest, UploadContestTrackRequest(uid))
                        .enqueue(object : ApiCallback<UploadContestTrackResponse>() {
                            override fun onSuccess(body: UploadContestTrackResponse?, response: ApiResponse<UploadContestTrackResponse>) = finish(true, uid)
                            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = fail(errorResponse)
                        })
                } else {
                    finish(true, uid)
                }
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = fail(errorResponse)
        })
    }

    private fun finish(success: Boolean, trackUid: String?) {
        callback?.onPickFinished(success, Bundle().apply { putString(EXTRA_TRACK_UID, trackUid) })
    }

    private fun fail(errorResponse: ErrorResponse?) {
        ErrorUtils.showError(errorResponse)
        finish(false, null)
    }

    companion object {
        const val REQUEST_PICK_MEDIA = 501
        const val REQUEST_UPLOAD = 100
        const val EXTRA_TRACK_UID = "EXTRA_TRACK_UID"
        const val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"

        /** Java's default-argument forms of pickMedia: bit 1 leaves video as the picker's, bit 2 the request code. */
        @JvmStatic
        fun `pickMedia$default`(picker: MediaPicker, video: Boolean, requestCode: Int, mask: Int, marker: Any?) =
            picker.pickMedia(if (mask and 1 != 0) picker.isVideo else video, if (mask and 2 != 0) REQUEST_PICK_MEDIA else requestCode)

        @JvmStatic
        fun pickWithDefaults(picker: MediaPicker, video: Boolean, requestCode: Int, mask: Int, marker: Any?) =
            `pickMedia$default`(picker, video, requestCode, mask, marker)
    }
}
