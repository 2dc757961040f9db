/*
 * Checks enum lookups that fall back instead of throwing, and the text form of Effect masks. Each
 * assertion passes a name, api value or id and compares the constant returned.
 */
package com.zenratra.battleme.v2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenratra.battleme.v2.model.top.TopBeat;
import com.zenratra.battleme.v2.model.top.TopFilter;
import com.zenratra.battleme.v2.model.top.TopSection;
import com.zenratra.battleme.v2.model.tournament.ItemType;

import org.junit.Test;

/** Enum lookups by name, api value or id, and the masks of Effect. */
public class ModelLookupsTest {

    @Test
    public void effectMasksToText() {
        // Mask 6 sets two bits and yields both names joined by a comma. 0 yields NO_EFFECT, and
        // null yields N_A.
        assertEquals("REVERB,EQ", Effect.getStringFromMask(6));
        assertEquals("NO_EFFECT", Effect.getStringFromMask(0));
        assertEquals("N_A", Effect.getStringFromMask(null));
    }

    @Test
    public void lookupsFallBack() {
        assertEquals("Pro", ExperienceTypeKt.getAnalyticsValue(ExperienceType.PRO));
        // getSafe matches the exact name, so "admin" gives UNKNOWN while "ADMIN" gives ADMIN.
        // "expert" is JUDGE's api type but not a section name. Id 1 has no TopFilter, while 3 is
        // MONTH.
        assertEquals(Crew.Role.UNKNOWN, Crew.Role.Companion.getSafe("admin"));
        assertEquals(Crew.Role.ADMIN, Crew.Role.Companion.getSafe("ADMIN"));
        assertEquals(TopSection.JUDGE, TopSection.Companion.getSectionByApiType("expert"));
        assertEquals(TopSection.UNKNOWN, TopSection.Companion.getSectionSafe("expert"));
        assertNull(TopFilter.Companion.getSafeById(1));
        assertEquals(TopFilter.MONTH, TopFilter.Companion.getSafeById(3));
        assertEquals(ItemType.UNKNOWN, ItemType.getTypeSafe("track"));
    }

    @Test
    public void topItemsEqualById() {
        // Two TopBeats are equal when their beat ids match; both have id 3 even though their names
        // and last flags differ.
        assertEquals(new TopBeat(new Beat(3, "a", null, null, false)), new TopBeat(new Beat(3, "b", null, null, true)));
    }
}
