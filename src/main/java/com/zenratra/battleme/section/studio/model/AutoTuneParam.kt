/*
 * Names the slots of a float array shared by the auto-tune effects. index, paramIndex and id all
 * return the ordinal, so moving a constant moves its slot. With twenty constants, A is slot 8 and
 * Ab is slot 19, and defaultValues returns twenty values in that same order.
 */
package com.zenratra.battleme.section.studio.model

/**
 * Written for the recovered code, whose copy of this enum was lost: the slots of the auto-tune
 * value array (FxAutoTuneParams, and the first slots of FxHardTuneParams). A slot's index is its
 * ordinal; the twelve note slots A..Ab come last, one semitone apart starting from A.
 */
enum class AutoTuneParam(val defaultValue: Float) {
    CORRECTION_SMOOTH(0.1f),
    CORRECTION_STRENGTH(0.5f),
    PITCH_SHIFT(0f),
    MIX(1f),
    LFO_QUANT(0f),
    LFO_DEPTH_AMP(0f),
    LFO_RATE(0f),
    LFO_SHAPE(0f),
    A(1f),
    Bb(1f),
    B(1f),
    C(1f),
    Db(1f),
    D(1f),
    Eb(1f),
    E(1f),
    F(1f),
    Gb(1f),
    G(1f),
    Ab(1f);

    val index: Int
        get() = ordinal

    /** The same slot number under the names the mixing screens use. */
    val paramIndex: Int
        get() = ordinal

    val id: Int
        get() = ordinal

    companion object ParamList {
        /** A new list with every slot's default value, in index order. */
        fun defaultValues(): MutableList<Float> = values().map { it.defaultValue }.toMutableList()
    }
}
