/*
 * Runs a two-step network chain for a new battle. start checks the opponent, finds a local track
 * file, calls started() and uploads the track. On success it passes the returned uid to invite,
 * which posts the invite and reports succeeded or failed. Every path after started() ends in
 * exactly one failed or succeeded call. isVideoMode and isFeat come from BattleController.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.rest.request.InviteRequest
import com.zenratra.battleme.v2.model.rest.request.InviteType
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File

/**
 * A new battle: the track is uploaded (uploadTrack), then an invite is made of it for the opponent
 * (inviteUser): the chosen user, a random opponent, or an open invite to share.
 */
class SetupBattleController(fragment: Fragment) : BattleController(fragment) {

    override fun start(opponent: User, inviteId: Int, trackPath: String?, draft: DraftItem?, blind: Boolean, meta: String?) {
        // Only a positive id is checked against isAcceptInvites; the random (0) and open (-3)
        // opponents go straight on.
        if (opponent.userId > 0 && !opponent.isAcceptInvites) {
            failed(ResourceHelper.getString(R.string.dialog_need_more_respect), false)
            return
        }
        // An empty trackPath counts as absent, and the draft's local media path is used instead.
        // With neither, the file check below fails.
        val path = trackPath?.takeIf { it.isNotEmpty() } ?: draft?.mediaLocalPath
        val file = path?.let { File(it) }
        if (file == null || !file.exists()) {
            failed(ResourceHelper.getString(R.string.battle_no_track))
            return
        }
        // Called only after both checks pass, so the early failures above report without a started
        // call.
        started()
        WebApiManager.getApi().uploadTrack(
            draft?.name ?: file.nameWithoutExtension, MultipartUtils.createPart("file", file), null, draft?.description,
            draft?.isHeadset ?: false, draft?.beatId ?: 0, false, false, isVideoMode, meta, null, null,
            draft?.isEasyMix ?: false, null, null, null, null
        ).enqueue(object : ApiCallback<Track>() {
            override fun onSuccess(body: Track?, response: ApiResponse<Track>) {
                // A success whose body has no uid leaves nothing to invite with, so it ends as a
                // failure without a message.
                val uid = body?.uid
                if (uid == null) {
                    failed(null as String?)
                } else {
                    invite(uid, opponent, blind)
                }
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = failed(errorResponse)
        })
    }

    private fun invite(trackUid: String, opponent: User, blind: Boolean) {
        // Example: userId 0 gives RANDOM, -3 gives OPEN, and 42 gives USER.
        val type = when (opponent.userId) {
            0 -> InviteType.RANDOM
            OPEN_INVITE_USER_ID -> InviteType.OPEN
            else -> InviteType.USER
        }
        // Only a USER invite names the opponent: its uid when that is non-empty, else one
        // generated from its numeric id. RANDOM and OPEN send null.
        val opponentUid = if (type == InviteType.USER) opponent.uid?.takeIf { it.isNotEmpty() } ?: UidContentType.generateUidFromId(UidContentType.USER, opponent.userId) else null
        WebApiManager.getApi().inviteUser(InviteRequest(trackUid, type, opponentUid, isFeat, blind)).enqueue(object : ApiCallback<Invite>() {
            override fun onSuccess(body: Invite?, response: ApiResponse<Invite>) = succeeded(body)

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = failed(errorResponse)
        })
    }

    companion object {
        /** The opponent id of an open invite, shared through social apps. */
        const val OPEN_INVITE_USER_ID = -3
    }
}
