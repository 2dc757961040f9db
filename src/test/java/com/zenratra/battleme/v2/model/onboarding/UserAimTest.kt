/*
 * Checks the bit-flag helpers for user aims and the segment derived from them. Aims are combined
 * with or into one Int. isAimSelected tests that Int against one or more candidate masks, and
 * toReadable and toServerEnumList render it for display and for the server. UserAimSegment's
 * fromAims maps a whole combination to one segment.
 */
package com.zenratra.battleme.v2.model.onboarding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UserAimTest {
    /**
     * Both helper objects are reached through their companion INSTANCE, and every check below goes
     * through these two references.
     */
    private val aims = UserAim.Companion.INSTANCE
    private val segments = UserAimSegment.Companion.INSTANCE

    @Test
    fun aimSelectedNeedsEveryBitOfOneCheck() {
        val aim = UserAim.LEARN_HOW_TO_RAP or UserAim.HAVE_FUN
        // A match needs one listed mask whose bits are all present in aim: RECORD_TRACKS is
        // missing, but HAVE_FUN is set, so the result is true.
        assertTrue(aims.isAimSelected(aim, UserAim.RECORD_TRACKS, UserAim.HAVE_FUN))
        // A combined mask counts as one check needing both bits, and RECORD_TRACKS is not in aim,
        // so this is false even though LEARN_HOW_TO_RAP is set.
        assertFalse(aims.isAimSelected(aim, UserAim.LEARN_HOW_TO_RAP or UserAim.RECORD_TRACKS))
        assertFalse(aims.isAimSelected(null, UserAim.HAVE_FUN))
    }

    @Test
    fun readableAndServerNames() {
        val aim = UserAim.PROMOTE_MUSIC or UserAim.LEARN_HOW_TO_RAP
        // The Int keeps no order, so the names come out in the helper's own fixed order, not the
        // order they were or-ed in.
        assertEquals("Learn How to Rap, Promote Music", aims.toReadable(aim))
        assertEquals("Not Selected", aims.toReadable(UserAim.UNKNOWN))
        // Server names need not match the constant names: PROMOTE_MUSIC is sent as
        // PROMOTE_MY_MUSIC.
        assertEquals(listOf("LEARN_HOW_TO_RAP", "PROMOTE_MY_MUSIC"), aims.toServerEnumList(aim))
        // Zero gives a one-element NOT_SELECTED list, not an empty list, while null gives null.
        assertEquals(listOf("NOT_SELECTED"), aims.toServerEnumList(0))
        assertNull(aims.toServerEnumList(null))
    }

    @Test
    fun segmentFromAims() {
        assertEquals(UserAimSegment.FUN_LOVER, segments.fromAims(UserAim.HAVE_FUN))
        assertEquals(UserAimSegment.GENUINE_LEARNER, segments.fromAims(UserAim.LEARN_HOW_TO_RAP or UserAim.PROMOTE_MUSIC))
        assertEquals(UserAimSegment.HALF_PRO_RECORDER, segments.fromAims(UserAim.RECORD_TRACKS or UserAim.PROMOTE_MUSIC))
        // 0b11111 sets the five low bits at once, and that mix is expected to be CONFUSED.
        assertEquals(UserAimSegment.CONFUSED, segments.fromAims(0b11111))
        assertEquals(UserAimSegment.BEAT_MAKER, segments.fromAims(UserAim.SELL_BEATS or UserAim.HAVE_FUN))
        assertEquals(UserAimSegment.UNKNOWN, segments.fromAims(0))
        assertEquals(UserAimSegment.UNKNOWN, segments.fromAims(null))
        // The result is true because GENUINE_PRO is both the first argument and one of the rest.
        assertTrue(segments.isIn(UserAimSegment.GENUINE_PRO, UserAimSegment.CONFUSED, UserAimSegment.GENUINE_PRO))
        assertEquals("Half Pro, Half Recorder", segments.toReadable(UserAimSegment.HALF_PRO_RECORDER))
    }
}
