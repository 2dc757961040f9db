/*
 * Once the base upload flow has uploaded a track, onTrackUploaded posts the track's uid to the
 * tournament endpoint. It reports through the base class: started before the request, then
 * succeeded with the track or failed with the server's user message.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.rest.request.UploadContestTrackRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.UploadContestTrackResponse
import com.zenratra.battleme.v2.rest.WebApiManager

/** An upload flow that enters the uploaded track in the tournament [tournamentId] (contests/{uid}/items). */
class TournamentUploadController(fragment: Fragment, private val tournamentId: String?, private val fromStudio: Boolean) :
    UploadController(fragment) {

    override fun onTrackUploaded(track: Track) {
        val uid = track.uid
        // Without a tournament id or a track uid there is nothing to enter, so the flow fails at
        // once with no message.
        if (tournamentId.isNullOrEmpty() || uid.isEmpty()) {
            failed(null)
            return
        }
        started()
        WebApiManager.getApi().uploadTrackContest(tournamentId, UploadContestTrackRequest(uid))
            .enqueue(object : ApiCallback<UploadContestTrackResponse>() {
                // The response body is not read; success alone completes the flow with the
                // uploaded track.
                override fun onSuccess(body: UploadContestTrackResponse?, response: ApiResponse<UploadContestTrackResponse>) = succeeded(track)

                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = failed(errorResponse?.userMsg)
            })
    }
}
