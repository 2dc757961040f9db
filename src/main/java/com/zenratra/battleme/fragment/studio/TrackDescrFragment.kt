/*
 * Picks its case from the arguments that the Factory puts in: a track, a draft, a custom file
 * path, or none for the studio mix held in Session. onViewCreated fills the two fields from that
 * source and records the starting values that hasChanges compares against. The main button then
 * either saves a published track's changes or publishes. Publishing writes the entered texts into
 * the Session item and may wait on the StudioHost activity until the mix is done; uploadTrack then
 * sends the file and, for a tournament, enters the returned track. A success or a saved draft ends
 * the activity with RESULT_OK, and uploadCall holds the request in flight so that cancelMixing and
 * onDestroyView can stop it.
 */
package com.zenratra.battleme.fragment.studio

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.rest.request.TrackUpdateRequest
import com.zenratra.battleme.v2.model.rest.request.UploadContestTrackRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.UploadContestTrackResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings2
import unnamed.DraftRepository
import unnamed.ErrorUtils
import unnamed.MultipartUtils
import unnamed.RecorderEvents
import unnamed.Session
import unnamed.ToastHelper
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: the description screen of a track, where
 * it gets its name and description before it is published. It serves four cases: the track just
 * mixed in the studio (uploaded once the mix is ready), a draft (kept, or published from its
 * file), a published track (its name and description are changed), and a file from the device
 * sent to a tournament.
 */
class TrackDescrFragment : BaseFragment() {

    /** What the mixing screen tells this screen about its mix. */
    interface StudioHost {
        /** The user asked to publish while the mix is still being made. */
        fun onMixingStarted()

        /**
         * False while the mix is still being made; requestUpload then waits instead of uploading
         * at once.
         */
        fun isMixingFinished(): Boolean

        val isTracksLocked: Boolean

        val isMixingLocked: Boolean

        /** The mix is dropped, e.g. when publishing is cancelled. */
        fun resetMixing()
    }

    /** The ways this screen is opened. */
    class Factory {
        /**
         * The draft goes in the arguments as a Parcelable; onViewCreated takes its name and
         * description from it, and uploadTrack takes its mediaLocalPath.
         */
        fun createForDraft(draft: DraftItem): TrackDescrFragment = TrackDescrFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_DRAFT, draft) }
        }

        /**
         * A published track: the main button becomes Save, and only its name and comment are sent,
         * through saveTrackChanges.
         */
        fun createForTrack(track: Track): TrackDescrFragment = TrackDescrFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_TRACK, track) }
        }

        /**
         * The file at path is uploaded as it is. description prefills the field and may be null; a
         * non-null tournamentId makes uploadTrack enter the uploaded track in that tournament.
         */
        fun createForTournamentUpload(path: String, description: String?, tournamentId: String?): TrackDescrFragment =
            TrackDescrFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CUSTOM_TRACK_PATH, path)
                    putString(ARG_DESCRIPTION, description)
                    putString(ARG_TOURNAMENT_ID, tournamentId)
                }
            }

        /** The track just mixed in the studio session. */
        fun createForStudio(): TrackDescrFragment = TrackDescrFragment()
    }

    /**
     * Read once from the arguments on first use; which of these values is set decides the case for
     * the whole life of the screen.
     */
    private val draft: DraftItem? by lazy { arguments?.getParcelable<DraftItem>(ARG_DRAFT) }
    private val track: Track? by lazy { arguments?.getParcelable<Track>(ARG_TRACK) }
    private val customTrackPath: String? by lazy { arguments?.getString(ARG_CUSTOM_TRACK_PATH) }
    private val tournamentId: String? by lazy { arguments?.getString(ARG_TOURNAMENT_ID) }

    /**
     * The texts the fields start with. hasChanges compares the trimmed entries to them, and they
     * move forward after a draft save or a successful edit.
     */
    private var initialName: String? = null
    private var initialDescription: String? = null
    /**
     * The upload request in flight, kept so that cancelMixing and onDestroyView can cancel it; it
     * is cleared when its answer arrives.
     */
    private var uploadCall: Call<*>? = null
    /**
     * Set when publishing waits for the studio mix, so that cancelMixing knows to make the host
     * drop that mix.
     */
    private var uploadRequested = false

    /**
     * Null when the activity does not implement StudioHost; requestUpload then uploads at once.
     */
    private val studioHost: StudioHost?
        get() = activity as? StudioHost

    /**
     * No argument was given, so the content is the studio item in Session (createForStudio).
     */
    private val isStudioTrack: Boolean
        get() = draft == null && track == null && customTrackPath == null

    /** Whether the screen describes a custom track file (the tournament upload); BaseFragment tracks it. */
    fun isCustomTrack(): Boolean = customTrackPath != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_track_descr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read in every case, but only the studio branch below uses it.
        val item = Session.currentItem()
        // The first source that is set wins: track, then draft, then the file's own name (for
        // /x/song.mp3 this gives song), then the studio item's name or a default built from its
        // beat.
        initialName = when {
            track != null -> track?.name
            draft != null -> draft?.name
            customTrackPath != null -> File(customTrackPath!!).nameWithoutExtension
            else -> item.trackName ?: RecorderEvents.defaultName(item.beatName, item.isVideo)
        }
        // Same order as for the name; for a custom file the description comes only from the
        // argument.
        initialDescription = when {
            track != null -> track?.comment
            draft != null -> draft?.description
            customTrackPath != null -> arguments?.getString(ARG_DESCRIPTION)
            else -> item.trackDescription
        }
        nameView.setText(initialName)
        descriptionView.setText(initialDescription)

        val publish = view.findViewById<TextView>(R.id.btnUpload)
        // One button with two jobs: for a published track it saves edits, otherwise it publishes.
        publish.setText(if (track != null) R.string.save else R.string.publish)
        publish.setOnClickListener { if (track != null) saveTrackChanges() else requestUpload() }

        val saveDraft = view.findViewById<TextView>(R.id.btnSaveDraft)
        // Saving as a draft is offered only for the studio mix and for drafts, not for published
        // tracks or custom files.
        saveDraft.visibility = if (track == null && customTrackPath == null) View.VISIBLE else View.GONE
        saveDraft.setOnClickListener { saveAsDraft() }
    }

    /**
     * Looked up on each access through requireView, so it throws once the view is gone; callers
     * that may run later check view first.
     */
    private val nameView: EditText
        get() = requireView().findViewById(R.id.etTrackName)

    private val descriptionView: EditText
        get() = requireView().findViewById(R.id.etTrackDescription)

    /**
     * Trimmed, so leading or trailing spaces count neither as a name nor as a change.
     */
    private fun enteredName(): String = nameView.text.toString().trim()

    private fun enteredDescription(): String = descriptionView.text.toString().trim()

    /** The name or description differ from what the screen opened with. */
    fun hasChanges(): Boolean {
        // Without a view nothing can have been typed. Null starting texts count as empty, so a
        // null description and an empty field are no change.
        if (view == null) return false
        return enteredName() != initialName.orEmpty() || enteredDescription() != initialDescription.orEmpty()
    }

    /** Shows a progress text, e.g. "37%" while the mix is converted. */
    fun showTextProgress(progress: String, text: String) {
        // Ignored when detached, since the progress text lives in the view.
        if (!isAdded) return
        view?.findViewById<TextView>(R.id.tvProgress)?.apply {
            visibility = View.VISIBLE
            this.text = "$text $progress"
        }
    }

    private fun hideTextProgress() {
        view?.findViewById<TextView>(R.id.tvProgress)?.visibility = View.GONE
    }

    /** Publishing: the studio's mix is uploaded once it is ready; other files at once. */
    private fun requestUpload() {
        // An empty or blank name stops publishing with an error on the field; nothing is sent.
        if (enteredName().isEmpty()) {
            nameView.error = getString(R.string.field_empty_error)
            return
        }
        // Written to the Session item first, so that the entered texts stay with it whether the
        // upload runs now or later.
        Session.currentItem().trackName = enteredName()
        Session.currentItem().trackDescription = enteredDescription()
        val host = studioHost
        // Only the studio case with a host whose mix is unfinished waits: the flag is set, the
        // host is told and progress shows, and uploadTrack does not run here.
        if (isStudioTrack && host != null && !host.isMixingFinished()) {
            uploadRequested = true
            host.onMixingStarted()
            showTextProgress("", getString(R.string.progress_mixing_uploading))
            return
        }
        uploadTrack()
    }

    /** Uploads the track's file with its name and description; a tournament entry is sent in after. */
    fun uploadTrack() {
        // uploadTrack is public and may be called after the screen is detached; then nothing is
        // sent.
        if (!isAdded) return
        val item = Session.currentItem()
        // The custom file comes first, then the draft's local media, then the studio item's final
        // mix.
        val path = when {
            customTrackPath != null -> customTrackPath
            draft != null -> draft?.mediaLocalPath
            else -> item.finalTrackPath
        }
        val file = path?.let { File(it) }
        // No path or a missing file ends publishing with an error toast, and no request is made.
        if (file == null || !file.exists()) {
            hideTextProgress()
            ToastHelper.showToast(R.string.error_audio_processing)
            return
        }
        showTextProgress("", getString(R.string.progress_mixing_uploading))
        // Normally the entered name; a blank one falls back to the file's name, since this method
        // can be reached without requestUpload's check.
        val name = enteredName().ifEmpty { file.nameWithoutExtension }
        // Draft fields win over the Session item for the headset flag, beat id and video flag, so
        // a draft is published with what it was saved with.
        val call = WebApiManager.getApi().uploadTrack(
            name, MultipartUtils.createPart("file", file), null, enteredDescription(),
            draft?.isHeadset ?: item.isHeadsetUsed, draft?.beatId ?: item.beatId, false, false,
            draft?.isVideo ?: item.isVideo, null, null, null, false, false, false, null, null
        )
        uploadCall = call
        call.enqueue(object : ApiCallback<Track>() {
            override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                uploadCall = null
                val uid = body?.uid
                val contest = tournamentId
                // A tournament entry needs the uid that the server gave the new track. With no
                // tournament id, or no uid in the answer, publishing ends here. The entry request
                // is not kept in uploadCall.
                if (contest != null && uid != null) {
                    WebApiManager.getApi().uploadTrackContest(contest, UploadContestTrackRequest(uid))
                        .enqueue(object : ApiCallback<UploadContestTrackResponse>() {
                            override fun onSuccess(body: UploadContestTrackResponse?, response: ApiResponse<UploadContestTrackResponse>) = onPublished()
                            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = onUploadFailed(errorResponse)
                        })
                } else {
                    onPublished()
                }
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                uploadCall = null
                onUploadFailed(errorResponse)
            }
        })
    }

    /**
     * Runs only after the server accepted the upload (and the tournament entry). So a draft is
     * deleted only once its track was accepted, and Session is cleared only for the studio mix.
     */
    private fun onPublished() {
        draft?.let { DraftRepository.getInstance().deleteDraft(it) }
        if (isStudioTrack) Session.clear()
        ToastHelper.showToast(R.string.track_published)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Callbacks can arrive after the screen is detached; the error is then dropped.
     */
    private fun onUploadFailed(errorResponse: ErrorResponse?) {
        if (!isAdded) return
        hideTextProgress()
        ErrorUtils.showError(errorResponse)
    }

    /** A publishing in progress is dropped (the mix is made again next time). */
    fun cancelMixing() {
        // The request is cancelled first, and the host drops its mix only if this screen had asked
        // to wait for it.
        uploadCall?.cancel()
        uploadCall = null
        if (uploadRequested) studioHost?.resetMixing()
        uploadRequested = false
        hideTextProgress()
    }

    /** Keeps the track's name, description and file in a draft and leaves. */
    private fun saveAsDraft() {
        val item = Session.currentItem()
        // The screen's own draft, else a draft that the studio item already belongs to, else a new
        // one with a fresh id, so saving twice updates the same draft.
        val target = draft ?: item.draft ?: DraftItem(AppSettings2.generateDraftId())
        target.name = enteredName()
        target.description = enteredDescription()
        target.updatedAt = System.currentTimeMillis()
        target.userId = AppSettings2.getUserId()
        // Beat, headset, lyrics and file come from the studio item only when the screen did not
        // open on a draft, whose own values stay. Lyrics keep the old value when the item has
        // none, and a file path is taken only if the file exists.
        if (draft == null) {
            target.beatId = item.beatId
            target.beatName = item.beatName
            target.beatAuthor = item.beatAuthor
            target.isHeadset = item.isHeadsetUsed
            target.lyrics = item.lyrics ?: target.lyrics
            item.finalTrackPath?.let { if (File(it).exists()) target.mediaLocalPath = it }
        }
        DraftRepository.getInstance().saveDraft(target)
        // The starting texts move to what was saved, so hasChanges reports no change.
        initialName = target.name
        initialDescription = target.description
        ToastHelper.showToast(R.string.saved)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /** Sends the new name and description of a published track. */
    private fun saveTrackChanges() {
        // Without a uid there is nothing to update, and nothing happens.
        val uid = track?.uid ?: return
        showTextProgress("", getString(R.string.saving))
        WebApiManager.getApi().updateTrack(uid, TrackUpdateRequest(name = enteredName(), comment = enteredDescription()))
            .enqueue(object : ApiCallback<Track>() {
                override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                    // The view may be gone by the time the answer arrives; the old starting texts
                    // then stay.
                    initialName = enteredNameOrNull()
                    initialDescription = enteredDescriptionOrNull()
                    // The profile page that opened the editor shows the changed track (EXTRA_EDITED_TRACK)
                    activity?.setResult(Activity.RESULT_OK, android.content.Intent().putExtra("EXTRA_EDITED_TRACK", body))
                    activity?.finish()
                }

                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = onUploadFailed(errorResponse)
            })
    }

    /**
     * Reading the field needs the view; without it the last known starting text is used.
     */
    private fun enteredNameOrNull(): String? = if (view != null) enteredName() else initialName

    private fun enteredDescriptionOrNull(): String? = if (view != null) enteredDescription() else initialDescription

    override fun onDestroyView() {
        // Cancelled before the view goes, so that no upload keeps running for a screen that can no
        // longer show its answer.
        uploadCall?.cancel()
        uploadCall = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Keys of the Bundle that the Factory builds and the lazy fields read.
         */
        private const val ARG_DRAFT = "ARG_DRAFT"
        private const val ARG_TRACK = "ARG_TRACK_TO_EDIT"
        private const val ARG_CUSTOM_TRACK_PATH = "ARG_CUSTOM_TRACK_PATH"
        private const val ARG_DESCRIPTION = "ARG_CUSTOM_TRACK_DESCRIPTION"
        private const val ARG_TOURNAMENT_ID = "EXTRA_TOURNAMENT_ID"

        /**
         * A field and a static method, so that Java callers reach the factory and createInstance
         * without going through Companion.
         */
        @JvmField
        val factory = Factory()

        /** The description screen of the studio's mix. */
        @JvmStatic
        fun createInstance(): TrackDescrFragment = factory.createForStudio()
    }
}
