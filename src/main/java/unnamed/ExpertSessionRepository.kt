/*
 * Keeps one judge session screen's state in a process-wide object. openScreen resets that state
 * and counts the screen in Prefs, and finishSession settles the end reason once and publishes it
 * as a one-off event. ExpertSessionViewModel calls openScreen when it is created, and the judging
 * page reads sessionEnd. Because openScreen swaps in a new event object, a page must read
 * sessionEnd after that call, or it stays attached to the old object.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.zenratra.battleme.section.expert.ExpertSessionService
import com.zenratra.battleme.v2.model.expert.ExpertSessionConfig

/**
 * The judge session screen's shared state: the config of sessions, whether the screen runs the
 * onboarding session (no server session: nothing is sent), and the end of the session, which the
 * screen's activity (quit) and its judging page (time over, no tracks left) both can cause and the
 * page shows. One screen at a time.
 */
object ExpertSessionRepository {
    private const val KEY_SESSION_COUNT = "EXPERT_SESSION_SCREEN_COUNT"

    /** The server's config of judge sessions (track count, intervals, ticket price). */
    fun getConfig(): ExpertSessionConfig? = SubscriptionManager.getExpertSessionConfig()

    /**
     * Set only by openScreen; while it is true, finishSession never reaches ExpertSessionService.
     */
    var isOnboarding: Boolean = false
        private set

    var isFinished: Boolean = false
        private set

    /** How many session screens the user has opened (1 for the first). */
    val sessionNumber: Int
        get() = Prefs.getInt(KEY_SESSION_COUNT, 0)

    private var sessionEndEvent = EventLiveData<SessionEndReason>()

    /** Delivers the end of the session once, to the page that shows it. */
    val sessionEnd: LiveData<SessionEndReason>
        get() = sessionEndEvent

    /** A session screen opens: the counts start again, and a new end can be reported. */
    fun openScreen(onboarding: Boolean) {
        isOnboarding = onboarding
        isFinished = false
        // Each screen gets a fresh event, so an end reported on the previous screen is never
        // delivered to the new one.
        sessionEndEvent = EventLiveData()
        JudgeSessionStats.reset()
        // Reads before it writes: a stored 2 becomes 3, and with nothing stored the count becomes
        // 1.
        Prefs.putInt(KEY_SESSION_COUNT, sessionNumber + 1)
    }

    /**
     * Ends the session once: the user quit, or no tracks are left, or (neither) its time ran out.
     * A real session stops being polled, and is finished on the server unless its time ran out
     * there.
     */
    fun finishSession(userQuit: Boolean, noMoreTracks: Boolean) {
        // Any later call, from the activity or the page, is ignored until openScreen clears the
        // flag.
        if (isFinished) {
            return
        }
        isFinished = true
        // Quitting wins over the other causes: userQuit and noMoreTracks both true give USER_QUIT.
        val reason = when {
            userQuit -> SessionEndReason.USER_QUIT
            noMoreTracks -> SessionEndReason.NO_MORE_TRACKS
            else -> SessionEndReason.TIME_OVER
        }
        Logger.log("judge session finished: $reason")
        if (!isOnboarding) {
            ExpertSessionService.stopSession(reason != SessionEndReason.TIME_OVER)
        }
        sessionEndEvent.value = reason
    }
}
