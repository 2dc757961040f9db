/*
 * Writes a BeatMaker to a Parcel and reads it back through the base BeatCollectionInfo.CREATOR.
 * The base creator must return the BeatMaker subclass with uid, name, bio and beat count intact.
 * getInfo gives the bio for a maker and the about text for a BeatCollection.
 */
package com.zenratra.battleme.v2.model.beat

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeatModelsTest {
    @Test
    fun baseCreatorReadsABeatMaker() {
        val maker = BeatMaker("u1", BeatCollectionInfo.Type.BEAT_MAKER_PROFILE, "Maker", "img", "bio", 12, emptyList())
        val parcel = Parcel.obtain()
        maker.writeToParcel(parcel, 0)
        // The position must be rewound to the start before reading, or the creator reads from the
        // end of the written data.
        parcel.setDataPosition(0)
        val back = BeatCollectionInfo.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertTrue(back is BeatMaker)
        assertEquals(listOf("u1", "Maker", "bio", 12), listOf(back.uid, back.name, BeatCollectionInfoKt.getInfo(back), (back as BeatMaker).beatCount))
        assertEquals("about", BeatCollectionInfoKt.getInfo(BeatCollection("c", BeatCollectionInfo.Type.BEAT_COLLECTION, null, null, "about", 3)))
    }
}
