/*
 * Checks how the core models read JSON through a Gson with FeedUidTypeAdapterFactory registered,
 * as the app's Gson has. A plain Gson cannot read User at all. The other tests check that renamed
 * keys land in their fields and that uid is filled at every nesting level.
 */
package com.zenratra.battleme.v2.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.news.FeedUidTypeAdapterFactory
import com.zenratra.battleme.v2.model.news.TrackAddedToPlaylistMention
import com.zenratra.battleme.v2.model.playlist.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** JSON names of the core models, read through the Feed uid factory as the app's Gson does. */
class ModelJsonTest {

    /**
     * Every test except the first parses through this instance.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapterFactory(FeedUidTypeAdapterFactory).create()

    @Test
    fun plainGsonRefusesTwoUidFields() {
        // Gson throws IllegalArgumentException when a class declares two fields under one JSON
        // name, here uid. The factory is what lets User be read.
        val error = runCatching { Gson().fromJson("{}", User::class.java) }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }

    @Test
    fun userOwnUidAndRenamedFields() {
        // Several keys differ from the property names: id fills orderId, emailVerified fills
        // isActivated, signedUpVia fills signUpMethod, and role fills crewRole as an enum
        // constant.
        val user = gson.fromJson(
            """{"uid":"u:5","id":"o1","ts":9,"userId":5,"premium":true,"emailVerified":true,"signedUpVia":"fb","role":"ADMIN","online":true}""",
            User::class.java)
        assertEquals("u:5", user.uid)
        assertEquals("o1", user.orderId)
        assertEquals(9, user.ts)
        assertTrue(user.isPremium)
        assertTrue(user.isActivated)
        assertEquals("fb", user.signUpMethod)
        assertEquals(Crew.Role.ADMIN, user.crewRole)
        assertTrue(user.isOnline)
    }

    @Test
    fun feedUidOfClassesWithoutOwnFieldAlsoWhenNested() {
        // The mention's user, track, contest and playlist each take their uid from the nested
        // object. Serializing the mention back writes the nested track's uid under "uid".
        val mention = gson.fromJson(
            """{"uid":"m:1","user":{"uid":"u:7"},"track":{"uid":"tr:3","voted":true,"video":true,"contest":{"uid":"to:2"}},"playlist":{"uid":"pl:4","private":true,"followed":true}}""",
            TrackAddedToPlaylistMention::class.java)
        assertEquals("m:1", mention.uid)
        assertEquals("u:7", mention.user.uid)
        assertEquals("tr:3", mention.track.uid)
        assertTrue(mention.track.isVoted)
        assertTrue(mention.track.isVideo)
        assertEquals("to:2", mention.track.contest?.uid)
        assertEquals("pl:4", mention.playlist.uid)
        assertTrue(mention.playlist.isPrivate)
        assertTrue(mention.playlist.isFollowed)
        assertTrue(gson.toJson(mention).contains("\"uid\":\"tr:3\""))
    }

    @Test
    fun commentFlags() {
        // writtenByContentOwner maps to isContentOwner, and with a parentUid of tr:1 the comment
        // counts as top level.
        val comment = gson.fromJson(
            """{"uid":"cm:1","parentUid":"tr:1","writtenByContentOwner":true,"voted":true,"pinned":true,"user":{"uid":"u:1"}}""",
            Comment::class.java)
        assertEquals("cm:1", comment.uid)
        assertTrue(comment.isContentOwner)
        assertTrue(comment.isVoted)
        assertTrue(comment.isPinned)
        assertTrue(comment.isTopLevel)
    }

    @Test
    fun smallModels() {
        // In the small models, each JSON boolean lands in its is-prefixed property. The invite's
        // blind key is absent, so isBlind stays false.
        assertTrue(gson.fromJson("""{"valid":true,"expiresAt":3}""", Token::class.java).isValid)
        assertTrue(gson.fromJson("""{"result":true}""", Feedback::class.java).isResult)
        val chat = gson.fromJson("""{"uid":"c","online":true,"deleted":true}""", Chat::class.java)
        assertTrue(chat.isOnline && chat.isDeleted)
        val invite = gson.fromJson("""{"uid":"in:1","feat":true}""", Invite::class.java)
        assertTrue(invite.isFeat)
        assertFalse(invite.isBlind)
        assertEquals("in:1", invite.uid)
        assertEquals("pl:1", gson.fromJson("""{"uid":"pl:1"}""", Playlist::class.java).uid)
    }
}
