package com.zenratra.battleme.util

import android.os.SystemClock
import com.zenratra.battleme.v2.model.expert.ExpertSessionState
import com.zenratra.battleme.v2.model.expert.MyExpertSlot
import com.zenratra.battleme.v2.model.rest.response.ExpertSessionInfo
import com.zenratra.battleme.v2.model.rest.response.ExpertSlotsInfo
import unnamed.ServerConfig
import unnamed.SubscriptionManager

/**
 * The state of the user's judge (expert) session, kept in memory for the timer dialog, the session
 * screen, its polling service and the feed's toolbar: the last expert slots answer (the user's
 * ticket) and the last session answer (waiting or running), each with the time it arrived, so that
 * the time left counts down between answers.
 */
object SessionStatusHolder {

    enum class SessionStatus { DISABLED, TICKET_AVAILABLE, TICKET_FARMING, SESSION_WAITING, SESSION_ACTIVE, ERROR }

    private var sessionSavedAt = 0L
    private var slotsSavedAt = 0L

    @Volatile
    var sessionInfo: ExpertSessionInfo? = null
        set(value) {
            field = value
            sessionSavedAt = SystemClock.elapsedRealtime()
        }

    @Volatile
    var slotsInfo: ExpertSlotsInfo? = null
        set(value) {
            field = value
            slotsSavedAt = SystemClock.elapsedRealtime()
        }

    /** Whether the session screen was opened for the current session. */
    @Volatile
    var isSessionShown: Boolean = false

    /** The user takes part in judging: the last slots answer holds a slot of theirs. */
    val isInJudgeSession: Boolean
        get() = slotsInfo?.mySlot != null

    @JvmStatic
    fun isExpertSessionsEnabled(): Boolean =
        !ServerConfig.isExpertSessionDisabled() && SubscriptionManager.getExpertSessionConfig() != null

    fun saveSlots(info: ExpertSlotsInfo?) {
        slotsInfo = info
    }

    fun saveSessionInfo(info: ExpertSessionInfo?) {
        sessionInfo = info
    }

    /** Forgets the session (not the slots), before a new one is created. */
    fun reset() {
        sessionInfo = null
        isSessionShown = false
    }

    /** A running or waiting session first, else the user's ticket; no answer yet: ERROR. */
    @JvmStatic
    fun getStatus(): SessionStatus {
        when (sessionInfo?.sessionState) {
            ExpertSessionState.WAITING -> return SessionStatus.SESSION_WAITING
            ExpertSessionState.IN_PROGRESS -> return SessionStatus.SESSION_ACTIVE
            else -> {}
        }
        if (!isExpertSessionsEnabled() && slotsInfo == null) return SessionStatus.DISABLED
        return when (slotsInfo?.mySlot?.ticketState) {
            MyExpertSlot.TicketState.OWNING -> SessionStatus.TICKET_AVAILABLE
            MyExpertSlot.TicketState.FARMING -> SessionStatus.TICKET_FARMING
            else -> SessionStatus.ERROR
        }
    }

    @JvmStatic
    fun getSessionStatus(): SessionStatus = getStatus()

    /**
     * Milliseconds left in [status]: of the ticket's farming, or of the session's wait or run, as
     * the last answer said less the time since it arrived; null for other states or no answer.
     */
    @JvmStatic
    fun getRemainingMs(status: SessionStatus?): Long? {
        val now = SystemClock.elapsedRealtime()
        return when (status) {
            SessionStatus.TICKET_FARMING -> slotsInfo?.mySlot?.let { it.timeLeftMs - (now - slotsSavedAt) }
            SessionStatus.SESSION_WAITING, SessionStatus.SESSION_ACTIVE -> sessionInfo?.let { it.timeLeftMs - (now - sessionSavedAt) }
            else -> null
        }
    }

    @JvmStatic
    fun getRemainingTimeMs(status: SessionStatus?): Long? = getRemainingMs(status)

    @JvmStatic
    fun getRemainingFor(status: SessionStatus?): Long? = getRemainingMs(status)
}
