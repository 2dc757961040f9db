/*
 * Lists the twelve keys starting from C, but the pitch is semitonesFromA, not the ordinal: C is 3
 * and A is 0.
 */
package com.zenratra.battleme.section.studio.model

/**
 * Written for the recovered code, whose copy of this enum was lost: the key (root note) of the
 * auto-tune and hard-tune effects. semitonesFromA is the note's distance above A.
 */
enum class FxAutoTuneSettings(val semitonesFromA: Int) {
    C(3),
    Db(4),
    D(5),
    Eb(6),
    E(7),
    F(8),
    Gb(9),
    G(10),
    Ab(11),
    A(0),
    Bb(1),
    B(2)
}
