/*
 * Set the flags and ids first, then call upload once with a draft. An opponent id without an
 * invite id hands the draft to SetupBattleController. Any other case uploads the draft as a solo
 * track through TrackUploader and continues in onTrackUploaded, which accepts the invite when
 * inviteId is set. Every branch reports through started, succeeded or failed, and all three end in
 * the one EndActionListener.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.ContentType
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Uses a draft for an upload flow: a reply to a battle invite ([inviteId]: the track is uploaded,
 * then the invite accepted with it), a new challenge of [opponentId] (SetupBattleController: the
 * track is uploaded, then the invite made), or a plain upload. The course goes to the end action
 * listener; on success its bundle holds "EXTRA_FEED" (the battle, invite or track).
 */
open class UploadController(protected val fragment: Fragment) {
    /**
     * This may be null, in which case progress and results are dropped.
     */
    private var endActionListener: EndActionListener? = null
    var isFromDrafts = false
    var isFeat = false
    var isVideo = false
    /**
     * For both ids, zero or below means not set, since every check compares with 0.
     */
    var inviteId = -1
    var opponentId = -1

    fun setEndActionListener(listener: EndActionListener?) {
        endActionListener = listener
    }

    /** Uploads [draft]'s media for the flow set up ([type] and [source] describe it for the log). */
    fun upload(draft: DraftItem, type: RecordingType?, source: RecordingSource?, effectMask: Int?, extra: Any?, recordingMetaJson: String?) {
        val path = draft.mediaLocalPath
        // A draft without a media path fails at once, before onStartAction has been called.
        if (path.isNullOrEmpty()) {
            failed(null)
            return
        }
        // For example, opponentId 42 with inviteId -1 sets up a challenge, while inviteId 7 skips
        // this branch and goes through the invite path instead.
        if (opponentId > 0 && inviteId <= 0) {
            val battle = SetupBattleController(fragment).apply {
                isFeat = this@UploadController.isFeat
                isVideoMode = this@UploadController.isVideo
                isDraftMode = isFromDrafts
                callback = object : BattleEndListener {
                    override fun onStart() = started()

                    // A null bundle from the battle flow becomes an empty one, so the listener
                    // always gets a Bundle.
                    override fun onEnd(success: Boolean, args: Bundle?) = ended(success, args ?: Bundle())
                }
            }
            // Only the opponent's id is known here, not whether they take invites: the server decides
            battle.start(User(opponentId).apply { isAcceptInvites = true }, -1, path, draft, false, recordingMetaJson)
            // The challenge flow reports on its own, so the upload below must not run as well.
            return
        }
        started()
        TrackUploader.upload(
            fragment, ContentType.TRACK_SOLO, path, draft.name, draft.picLocalPath, draft.description, draft.isHeadset,
            draft.beatId, draft.isVideo, effectMask, object : ApiCallback<Track>() {
                override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                    // A success without a body is treated as a failure with the general message.
                    if (body == null) failed(null) else onTrackUploaded(body)
                }

                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = failed(errorResponse?.userMsg)
            }, endActionListener, 0, recordingMetaJson, extra, draft.masterclassUid, false
        )
    }

    /** The flow goes on with the uploaded [track]: an invite is accepted with it, else it is the result. */
    open fun onTrackUploaded(track: Track) {
        // Subclasses may override this to continue differently; the default accepts the invite
        // with the new track's id.
        if (inviteId > 0) {
            WebApiManager.getApi().acceptInvite(inviteId, track.trackId, isFeat).enqueue(object : ApiCallback<Battle>() {
                // If the accept answer has no body, the uploaded track is reported instead, so
                // EXTRA_FEED is never null on this path.
                override fun onSuccess(body: Battle?, response: ApiResponse<Battle>) = succeeded(body ?: track)

                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = failed(errorResponse?.userMsg)
            })
        } else {
            succeeded(track)
        }
    }

    protected fun started() {
        endActionListener?.onStartAction()
    }

    /**
     * The feed may be a battle or a track; listeners read it back from the bundle with
     * getParcelable.
     */
    protected fun succeeded(feed: Feed?) = ended(true, Bundle().apply { putParcelable("EXTRA_FEED", feed) })

    protected fun failed(message: String?) = ended(false, Bundle().apply {
        // A missing server message becomes the app's general error text.
        putString("EXTRA_ERROR_MESSAGE", message ?: ResourceHelper.getString(com.zenratra.battleme.R.string.error_general))
    })

    private fun ended(success: Boolean, bundle: Bundle) {
        endActionListener?.onEndAction(success, bundle)
    }
}
