/*
 * The index counts on from the twenty AutoTuneParam slots, so FEEDBACK is slot 20 and LP_FREQUENCY
 * is slot 23, well after AutoTuneParam.MIX at 3.
 */
package com.zenratra.battleme.section.studio.model

/**
 * Written for the recovered code, whose copy of this enum was lost: the slots that
 * FxHardTuneParams appends after the AutoTuneParam slots, in this order.
 */
enum class HardTuneParam(val defaultValue: Float) {
    FEEDBACK(0.35f),
    MIX(0.2f),
    STEREO_ENHANCER_WIDTH(1f),
    LP_FREQUENCY(8000f);

    val index: Int
        get() = AutoTuneParam.values().size + ordinal
}
