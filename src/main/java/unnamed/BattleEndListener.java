/*
 * Both methods have empty defaults, so an implementer overrides only the ones it needs.
 */
package unnamed;

import android.os.Bundle;

/**
 * The course of starting a battle (or answering an invite) from the opponent screen: onStart when
 * the request begins, onEnd with its outcome. The bundle holds "EXTRA_FEED" (the created battle or
 * invite), "EXTRA_ERROR_MESSAGE", "EXTRA_ACTION_CANCELLED" and "OPPONENT_ACCEPT_INVITES".
 */
public interface BattleEndListener {
    default void onStart() {
    }

    default void onEnd(boolean success, Bundle args) {
    }
}
