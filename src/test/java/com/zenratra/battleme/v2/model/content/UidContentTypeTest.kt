/*
 * Checks splitUid, which reads "prefix:id" into a type and an int id and ignores anything after
 * the id. A negative id is kept. Null or empty input gives (UNKNOWN, 0), an unknown prefix keeps
 * its id under UNKNOWN, and a prefix with no id gives 0. generateUidFromId must split back to the
 * same pair for every known type.
 */
package com.zenratra.battleme.v2.model.content

import org.junit.Assert.assertEquals
import org.junit.Test

class UidContentTypeTest {

    @Test
    fun splitReadsPrefixAndId() {
        assertEquals(Pair(UidContentType.TRACK, 12), UidContentType.splitUid("tr:12:x"))
        assertEquals(Pair(UidContentType.USER, 5), UidContentType.splitUid("u:5"))
        assertEquals(-3, UidContentType.getIdFromUid("pl:-3"))
    }

    @Test
    fun unknownPrefixOrMissingIdGiveUnknownAndZero() {
        assertEquals(Pair(UidContentType.UNKNOWN, 0), UidContentType.splitUid(null))
        assertEquals(Pair(UidContentType.UNKNOWN, 0), UidContentType.splitUid(""))
        assertEquals(Pair(UidContentType.UNKNOWN, 7), UidContentType.splitUid("zz:7"))
        assertEquals(Pair(UidContentType.BATTLE, 0), UidContentType.splitUid("ba"))
    }

    @Test
    fun generatedUidSplitsBack() {
        // UNKNOWN is left out of the round trip.
        for (type in UidContentType.values().filter { it != UidContentType.UNKNOWN }) {
            assertEquals(Pair(type, 42), UidContentType.splitUid(UidContentType.generateUidFromId(type, 42)))
        }
    }
}
