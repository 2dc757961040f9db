/*
 * getDefaultBeat builds a new Beat on each call, with the fixed id, a name from string resources
 * and the easymix flag set.
 */
package unnamed

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Beat

/** The beats the app ships: the easymix onboarding's own beat (res/raw/beatmp4). */
class BeatProvider {
    companion object {
        /** Id of the shipped easymix beat; no beat of the server has it. */
        const val DEFAULT_BEAT_ID = -1

        /**
         * Being negative, this id also counts as local for BeatValidator.isLocalBeat.
         */
        @JvmStatic
        fun getDefaultBeat(): Beat = Beat(DEFAULT_BEAT_ID, ResourceHelper.getString(R.string.easymix_default_beat_name), null, null, true).apply {
            isEasyMix = true
        }
    }
}
