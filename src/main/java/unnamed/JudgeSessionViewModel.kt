/*
 * Session-wide state lives in ExpertSessionRepository and SessionStatusHolder, which this view
 * model reads. Its own state is the track list, the judgements by track uid, the diamonds and two
 * paging flags. loadTracks appends new tracks to tracksData, and sendComment posts a judgement and
 * routes the answer through onJudged, which stores it, counts it and adds its reward. The loading
 * LiveData rises for the first page and for every comment sent, and isSessionRunning can end the
 * session as a side effect.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.util.SessionStatusHolder
import com.zenratra.battleme.v2.model.expert.ExpertSessionComment
import com.zenratra.battleme.v2.model.expert.ExpertSessionTrack
import com.zenratra.battleme.v2.model.rest.response.JudgeCommentResultResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch

/**
 * The judging page of a judge session: loads the session's tracks page by page, sends the user's
 * scores and comment on a track and keeps each result (shown again when the user comes back to the
 * track), counts the diamonds earned, and ends the session (through ExpertSessionRepository) when
 * its time is over or no tracks are left. In the onboarding session nothing is sent: a judgement
 * is kept on the device and earns nothing.
 */
class JudgeSessionViewModel : ViewModel() {

    /** The user's judgement of a track and the server's answer to it. */
    class TrackJudgement(val comment: ExpertSessionComment, val result: JudgeCommentResultResponse?)

    private val loadingData = MutableLiveData<Boolean>()
    private val tracksData = MutableLiveData<List<ExpertSessionTrack>>()
    private val commentResultData = EventLiveData<JudgeCommentResultResponse?>()
    /**
     * Keyed by track uid; judging the same track again replaces the earlier entry.
     */
    private val judgements = HashMap<String, TrackJudgement>()
    /**
     * Blocks a second load while one is running.
     */
    private var loadingTracks = false
    /**
     * Set once a page brings nothing new; after that loadTracks returns at once.
     */
    private var noMoreTracks = false

    /** Diamonds earned in this session. */
    var diamonds: Int = 0
        private set

    fun getLoading(): LiveData<Boolean> = loadingData

    fun getTracks(): LiveData<List<ExpertSessionTrack>> = tracksData

    fun getCommentResult(): LiveData<JudgeCommentResultResponse?> = commentResultData

    fun getSessionEnd(): LiveData<SessionEndReason> = ExpertSessionRepository.sessionEnd

    fun isOnboarding(): Boolean = ExpertSessionRepository.isOnboarding

    fun isFinished(): Boolean = ExpertSessionRepository.isFinished

    fun getSessionNumber(): Int = ExpertSessionRepository.sessionNumber

    /**
     * Overwrites the total; rewards judged later are added to this value.
     */
    fun updateDiamonds(value: Int) {
        diamonds = value
    }

    fun getJudgement(trackUid: String?): TrackJudgement? = trackUid?.let { judgements[it] }

    /**
     * True while the session runs (waiting or active on the server; the onboarding session until
     * it ends). A real session that stopped running on the server ends here as time over.
     */
    fun isSessionRunning(): Boolean {
        if (isFinished()) return false
        if (isOnboarding()) return true
        return when (SessionStatusHolder.getStatus()) {
            SessionStatusHolder.SessionStatus.SESSION_ACTIVE, SessionStatusHolder.SessionStatus.SESSION_WAITING -> true
            else -> {
                // Any other status ends the session as neither quit nor out of tracks.
                endSession(false, false)
                false
            }
        }
    }

    fun endSession(userQuit: Boolean, noMoreTracks: Boolean) {
        ExpertSessionRepository.finishSession(userQuit, noMoreTracks)
    }

    /** Loads the next tracks after the [offset] ones shown; an empty first answer ends the session. */
    fun loadTracks(offset: Int) {
        // Returns while a load runs, after an empty page, or once the session is finished.
        if (loadingTracks || noMoreTracks || isFinished()) return
        // Without session info the request uses id 0.
        val sessionId = SessionStatusHolder.sessionInfo?.id ?: 0
        // The page size is the config's numberOfTracksInSession when above 0, else 10, so a value
        // of 0 or a missing config both give 10.
        val count = ExpertSessionRepository.getConfig()?.numberOfTracksInSession?.takeIf { it > 0 } ?: PAGE_SIZE
        loadingTracks = true
        // offset is not sent to the server; it only decides whether the loading indicator shows,
        // which happens for the first page.
        if (offset == 0) loadingData.value = true
        viewModelScope.launch {
            try {
                val loaded = WebApiManager.getApi().getNextTrackInExpertSessionSuspend(sessionId, count, isOnboarding()).tracks.orEmpty()
                val shown = tracksData.value.orEmpty()
                val known = shown.map { it.uid }.toHashSet()
                // Drops tracks already in the list: with a and b shown and b and c loaded, only c
                // is added, giving a, b, c.
                val fresh = loaded.filter { it.uid !in known }
                // A page with nothing new stops paging, and here the session ends just when the
                // list is still empty.
                if (fresh.isEmpty()) {
                    noMoreTracks = true
                    if (shown.isEmpty()) endSession(false, true)
                } else {
                    tracksData.value = shown + fresh
                }
            } catch (e: Exception) {
                Logger.logException(e, "judge session tracks")
                // The error shows only while the list is empty; noMoreTracks stays false, so a
                // later call can try again.
                if (tracksData.value.isNullOrEmpty()) ErrorUtils.showError(ApiCallback.errorResponseOf(e), com.zenratra.battleme.R.string.error_general)
            } finally {
                // Cleared in every outcome so the next page can load.
                loadingTracks = false
                if (offset == 0) loadingData.value = false
            }
        }
    }

    /**
     * Sends the scores (0-10, null for a bar not rated) and the comment on [track]; its result
     * comes through getCommentResult. The diamonds of the result are added to the session's.
     */
    fun sendComment(bars: Float?, delivery: Float?, impression: Float?, comment: String?, track: ExpertSessionTrack?) {
        val body = ExpertSessionComment(comment, ExpertSessionComment.Marks(bars, delivery, impression), ExpertSessionComment.Mood.UNKNOWN)
        // Onboarding or a missing track skips the request, and the judgement is recorded at once
        // with an empty result.
        if (isOnboarding() || track == null) {
            onJudged(track, body, JudgeCommentResultResponse())
            return
        }
        val sessionId = SessionStatusHolder.sessionInfo?.id ?: 0
        loadingData.value = true
        viewModelScope.launch {
            try {
                // The request uses the track's queue entry id, not its uid.
                val result = WebApiManager.getApi().sendExpertCommentSuspend(sessionId, track.queueEntryId, body)
                onJudged(track, body, result)
            } catch (e: Exception) {
                Logger.logException(e, "judge session comment")
                // On failure nothing is recorded and the judged count stays the same.
                ErrorUtils.showError(ApiCallback.errorResponseOf(e), com.zenratra.battleme.R.string.error_general)
            } finally {
                loadingData.value = false
            }
        }
    }

    private fun onJudged(track: ExpertSessionTrack?, comment: ExpertSessionComment, result: JudgeCommentResultResponse) {
        // Without a uid the judgement is not stored, but it is still counted below.
        track?.uid?.let { judgements[it] = TrackJudgement(comment, result) }
        JudgeSessionStats.judgedCount = JudgeSessionStats.judgedCount + 1
        val vote = result.moderatorVote
        // A substituteReward above 0 replaces the three mark rewards; otherwise they are added up,
        // with a missing vote or mark counting 0. For example, rewards of 1.5, 2.0 and 0.7 make
        // 4.2, and toInt adds 4 diamonds.
        val reward = if (result.substituteReward > 0) result.substituteReward
            else (vote?.bars?.reward ?: 0f) + (vote?.delivery?.reward ?: 0f) + (vote?.impression?.reward ?: 0f)
        diamonds += reward.toInt()
        // Published after diamonds is updated, so an observer reads the new total.
        commentResultData.value = result
    }

    companion object {
        private const val PAGE_SIZE = 10

        /** Java's default-argument form: bit 1 of [mask] leaves out [userQuit] (false). */
        @JvmStatic
        fun endSessionWithDefaults(viewModel: JudgeSessionViewModel, userQuit: Boolean, noMoreTracks: Boolean, mask: Int, marker: Any?) =
            viewModel.endSession(if (mask and 1 != 0) false else userQuit, noMoreTracks)

        /** Java's default-argument form: bit 1 of [mask] leaves out [offset] (0). */
        @JvmStatic
        fun loadTracksWithDefaults(viewModel: JudgeSessionViewModel, offset: Int, mask: Int, marker: Any?) =
            viewModel.loadTracks(if (mask and 1 != 0) 0 else offset)
    }
}
