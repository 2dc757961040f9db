/*
 * A single callback that passes the voice params together with the auto-tune setting, the option
 * and the tune index, so a listener gets the whole change in one call.
 */
package unnamed;

import com.zenratra.battleme.section.studio.model.FxAutoTuneOption;
import com.zenratra.battleme.section.studio.model.FxAutoTuneSettings;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;

/**
 * Written for the recovered code, whose copy was lost: hears an effect of a voice change on the
 * mixing screen. The auto-tune key and scale come as a pair (both null when they did not change),
 * and tune, when not null, is the index of the param value that changed.
 */
public interface EffectChangeListener {

    void onEffectChanged(FxVoiceParams params, FxAutoTuneSettings setting, FxAutoTuneOption option, Integer tune);
}
