/*
 * A process-wide object, so its counts outlive the screen's view model until reset;
 * JudgeSessionViewModel raises judgedCount on each judgement.
 */
package unnamed

/**
 * Counts of the running judge session (for the finish report): tracks judged, swipes forward and
 * back, and the queue entry of the track on screen.
 */
object JudgeSessionStats {
    var judgedCount: Int = 0
    var forwardSwipes: Int = 0
    var backSwipes: Int = 0
    var currentQueueEntryId: Int? = null

    /** Zeroes the counts when a new session screen opens. */
    fun reset() {
        judgedCount = 0
        forwardSwipes = 0
        backSwipes = 0
        currentQueueEntryId = null
    }
}
