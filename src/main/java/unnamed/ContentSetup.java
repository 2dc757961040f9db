/*
 * Holds the set-up step as a static helper in DefaultImpls that takes the host activity
 * explicitly. setup either stops the host's media player or hides its panel, and setupDefault
 * applies the mask default before calling it.
 */
package unnamed;

import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

/**
 * The content set-up that second-level screens run once their fragment is in place: the player
 * panel shows (showPlayer) or stays hidden, as on the recording and editing screens.
 */
public interface ContentSetup {

    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void setup(BaseSecondLevelActivity host, boolean showPlayer) {
            if (showPlayer) {
                host.stopMediaPlayer();
            } else {
                host.hidePanelOnDemand(true);
            }
        }

        /** setup with its default (bit 1 of mask: no player). */
        public static void setupDefault(BaseSecondLevelActivity host, boolean showPlayer, int mask, Object marker) {
            // Example: mask 1 forces showPlayer to false, so the panel is hidden; mask 0 passes
            // showPlayer through.
            setup(host, (mask & 1) == 0 && showPlayer);
        }
    }
}
