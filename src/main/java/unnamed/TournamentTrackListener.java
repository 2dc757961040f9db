/*
 * Both methods have defaults, so an implementer overrides only onContestClick, and a tournament
 * tap reaches it with the same uid.
 */
package unnamed;

/**
 * A tap on the contest (tournament) badge of a track: the contest's uid. onTournamentClick hands
 * on to onContestClick, the other name listeners use.
 */
public interface TournamentTrackListener {
    default void onTournamentClick(String contestUid) {
        onContestClick(contestUid);
    }

    default void onContestClick(String contestUid) {
    }
}
