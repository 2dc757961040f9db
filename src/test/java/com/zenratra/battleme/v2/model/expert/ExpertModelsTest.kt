/*
 * Checks that expert-model enums derived from raw strings fall back on values they do not know.
 * hitFlag "HIT" gives HIT and "MAYBE" gives NONE. ticketState "OWNING" gives OWNING, and a default
 * MyExpertSlot gives UNKNOWN. isFullRated needs all three marks, and a NEGATIVE mood gives sign
 * -1.
 */
package com.zenratra.battleme.v2.model.expert

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpertModelsTest {

    @Test
    fun hitAndTicketStateFallBackOnUnknownValues() {
        val result = Gson().fromJson("""{"bars":{"score":4.5,"reward":2,"hitFlag":"HIT"},
            "delivery":{"reward":0,"hitFlag":"MAYBE"}}""", JudgeTrackResult::class.java)
        // bars and delivery are nullable; !! fails the test if a key is not read.
        assertEquals(JudgeTrackResult.Hit.HIT, result.bars!!.hit)
        assertEquals(JudgeTrackResult.Hit.NONE, result.delivery!!.hit)
        val slot = Gson().fromJson("""{"ticketState":"OWNING","timeLeftMs":5}""", MyExpertSlot::class.java)
        assertEquals(MyExpertSlot.TicketState.OWNING, slot.ticketState)
        assertEquals(MyExpertSlot.TicketState.UNKNOWN, MyExpertSlot().ticketState)
    }

    @Test
    fun commentMarksAndMood() {
        assertTrue(ExpertSessionCommentKt.isFullRated(ExpertSessionComment.Marks(1f, 2f, 3f)))
        // One missing mark is enough to fail the full rating.
        assertFalse(ExpertSessionCommentKt.isFullRated(ExpertSessionComment.Marks(1f, null, 3f)))
        val comment = ExpertSessionComment("ok", ExpertSessionComment.Marks(null, null, null), ExpertSessionComment.Mood.NEGATIVE)
        assertEquals(-1, comment.sign)
    }
}
