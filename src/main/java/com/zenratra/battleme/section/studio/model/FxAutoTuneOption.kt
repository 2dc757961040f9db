/*
 * Defines each scale as its semitone steps above the key, and turns a key and scale into the
 * twelve on/off note slots.
 */
package com.zenratra.battleme.section.studio.model

/**
 * Written for the recovered code, whose copy of this enum was lost: the scale of the auto-tune
 * and hard-tune effects, as semitone steps above the key.
 */
enum class FxAutoTuneOption(vararg val steps: Int) {
    MAJOR(0, 2, 4, 5, 7, 9, 11),
    MINOR(0, 2, 3, 5, 7, 8, 10),
    HARMONIC_MINOR(0, 2, 3, 5, 7, 8, 11),
    MELODIC_MINOR(0, 2, 3, 5, 7, 9, 11),
    WHOLE_TONE(0, 2, 4, 6, 8, 10),
    MAJ_PENTATONIC(0, 2, 4, 7, 9),
    MIN_PENTATONIC(0, 3, 5, 7, 10),
    MINOR_BLUES(0, 3, 5, 6, 7, 10),
    CHROMATIC(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);

    companion object {
        /**
         * The twelve note slots from A to Ab: 1 where the note belongs to the scale on that key,
         * else 0. For example C MAJOR gives A, B, C, D, E, F and G.
         */
        fun noteValues(key: FxAutoTuneSettings, scaleType: FxAutoTuneOption): IntArray =
            IntArray(12) { if ((it - key.semitonesFromA + 12) % 12 in scaleType.steps) 1 else 0 }
    }
}
