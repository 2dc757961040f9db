/*
 * BattleController subclass whose start picks a request by the opponent's id and reports through
 * the base class's started, succeeded and failed hooks.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call

/**
 * An invite already made (its track uploaded) goes to another opponent: the chosen user or a
 * random one (inviteForward), or it is shared as it is (an open invite).
 */
class InviteController(fragment: Fragment) : BattleController(fragment) {

    override fun start(opponent: User, inviteId: Int, trackPath: String?, draft: DraftItem?, blind: Boolean, meta: String?) {
        // A real user who does not accept invites fails at once with the need-more-respect text,
        // before started and with no request.
        if (opponent.userId > 0 && !opponent.isAcceptInvites) {
            failed(ResourceHelper.getString(com.zenratra.battleme.R.string.dialog_need_more_respect), false)
            return
        }
        started()
        val api = WebApiManager.getApi()
        // Id 0 forwards to a random opponent, OPEN_INVITE_USER_ID only fetches the invite through
        // getInvite, and any other id forwards to that user.
        val call: Call<Invite> = when (opponent.userId) {
            0 -> api.inviteForward(inviteId)
            SetupBattleController.OPEN_INVITE_USER_ID -> api.getInvite(inviteId, null)
            else -> api.inviteForward(inviteId, opponent.userId)
        }
        call.enqueue(object : ApiCallback<Invite>() {
            // The returned Invite, which may be null, goes to succeeded as it is.
            override fun onSuccess(body: Invite?, response: ApiResponse<Invite>) = succeeded(body)

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = failed(errorResponse)
        })
    }
}
