/*
 * Checks that BeatCollectionDeserializer reads the itemType field to choose which
 * BeatCollectionInfo subclass to build. It also checks that other fields, such as name, still land
 * in the chosen object. parse always asks Gson for the base type, so the runtime class of the
 * result shows which subclass was chosen.
 */
package com.zenratra.battleme.v2.model.rest.deserializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenratra.battleme.v2.model.beat.BeatCollection
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo
import com.zenratra.battleme.v2.model.beat.BeatMaker
import org.junit.Assert.assertEquals
import org.junit.Test

class BeatCollectionDeserializerTest {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(BeatCollectionInfo::class.java, BeatCollectionDeserializer())
        .create()

    private fun parse(json: String) = gson.fromJson(json, BeatCollectionInfo::class.java)

    @Test
    fun itemTypePicksSubclass() {
        assertEquals(BeatMaker::class.java, parse("""{"itemType":"BEATMAKER_PROFILE","name":"a"}""").javaClass)
        assertEquals(BeatCollection::class.java, parse("""{"itemType":"BEAT_COLLECTION","name":"b"}""").javaClass)
        // Reading name back shows that the subclass is filled from the same JSON, not just created
        // empty.
        assertEquals("b", parse("""{"itemType":"BEAT_COLLECTION","name":"b"}""").name)
    }

    @Test
    fun missingOrUnknownItemTypeGivesBaseClass() {
        // Both a missing itemType and an unrecognised one fall back to the base class instead of
        // failing.
        assertEquals(BeatCollectionInfo::class.java, parse("""{"name":"c"}""").javaClass)
        assertEquals(BeatCollectionInfo::class.java, parse("""{"itemType":"OTHER"}""").javaClass)
    }
}
