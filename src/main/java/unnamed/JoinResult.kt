/*
 * Sealed result: Joined carries the new session and Failed the exception, so a caller's when
 * covers both cases.
 */
package unnamed

import com.zenratra.battleme.domain.model.expert.j4j.Judge4JudgeSession

/** Written for the recovered code, whose copy was lost: the outcome of joining judge-for-judge with a track. */
sealed class JoinResult {
    data class Joined(val session: Judge4JudgeSession) : JoinResult()

    data class Failed(val error: Throwable) : JoinResult()
}
