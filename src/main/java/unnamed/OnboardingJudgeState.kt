/*
 * Two plain mutable fields kept in memory, starting empty and at zero; nothing here saves them, so
 * they reset with the process.
 */
package unnamed

import com.zenratra.battleme.v2.model.Track

/**
 * What a new user judged in the onboarding judge sessions, summed over them: the tracks shown and
 * the diamonds earned.
 */
object OnboardingJudgeState {
    var judgedTracks: List<Track> = emptyList()
    var diamonds: Int = 0
}
