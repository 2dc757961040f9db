/*
 * Checks that a Visitor built from a view time and a User copies the user's id, names, picture,
 * and online and followed state, alongside that time.
 */
package com.zenratra.battleme.v2.model.statistics

import com.zenratra.battleme.v2.model.User
import org.junit.Assert.assertEquals
import org.junit.Test

class VisitorTest {
    @Test
    fun visitorTakesTheViewersIdentity() {
        val viewer = User(42)
        viewer.userName = "mc42"
        viewer.displayName = "MC"
        viewer.userpic = "pic.png"
        viewer.isOnline = true
        viewer.setFollowed(true)
        // The first argument becomes lastViewTime, and every other field comes from the User.
        val visitor = Visitor(1000L, viewer)
        assertEquals(listOf(1000L, 42, "mc42", "MC", "pic.png", true, true),
            listOf(visitor.lastViewTime, visitor.userId, visitor.userName, visitor.displayName, visitor.userpic,
                visitor.isOnline, visitor.isFollowed))
    }
}
