/*
 * join sends the track's uid, builds a Judge4JudgeSession from the response and stores it in
 * session, which only this class can set.
 */
package unnamed

import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeSession
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.rest.request.j4j.JoinRequest
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Written for the recovered code, whose copy was lost: joins judge-for-judge with one of the
 * user's tracks (POST j4j/join). The session joined last is kept for the screens of the session.
 */
class JoinSessionUseCase(private val api: WebApiManager.IWebApi) {

    var session: Judge4JudgeSession? = null
        private set

    /**
     * Any exception becomes JoinResult.Failed and leaves session as it was, so after a failed join
     * the previous session is still readable.
     */
    suspend fun join(track: Track): JoinResult = try {
        val response = api.judge4JudgeRequestJoinSession(JoinRequest(track.uid))
        Judge4JudgeSession(response.sessionId, response.opponent, response.opponentTrackUid)
            .also { session = it }
            .let { JoinResult.Joined(it) }
    } catch (e: Exception) {
        JoinResult.Failed(e)
    }
}
