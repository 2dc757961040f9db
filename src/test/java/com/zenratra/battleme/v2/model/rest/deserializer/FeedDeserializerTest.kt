/*
 * Checks that FeedDeserializer picks the concrete Feed class from the prefix of the uid field.
 * classOf builds a uid with UidContentType.generateUidFromId for the given type and id 12. It
 * parses a body holding only that uid as Feed and returns the class of the result.
 */
package com.zenratra.battleme.v2.model.rest.deserializer

import com.google.gson.GsonBuilder
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.FeedImpl
import com.zenratra.battleme.v2.model.news.FeedUidTypeAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedDeserializerTest {

    private val gson = GsonBuilder().registerTypeAdapter(Feed::class.java, FeedDeserializer())
        .registerTypeAdapterFactory(FeedUidTypeAdapterFactory).create()

    private fun classOf(type: UidContentType): Class<*> =
        gson.fromJson("""{"uid":"${UidContentType.generateUidFromId(type, 12)}"}""", Feed::class.java).javaClass

    @Test
    fun uidPrefixPicksFeedClass() {
        assertEquals(Track::class.java, classOf(UidContentType.TRACK))
        assertEquals(Battle::class.java, classOf(UidContentType.BATTLE))
        assertEquals(Comment::class.java, classOf(UidContentType.COMMENT_NEWS))
        assertEquals(User::class.java, classOf(UidContentType.USER_STAR))
    }

    @Test
    fun unknownOrMissingUidGivesFeedImpl() {
        // BEAT is expected to have no Feed class of its own, so its uid falls back to FeedImpl, as
        // does a body with no uid at all.
        assertEquals(FeedImpl::class.java, classOf(UidContentType.BEAT))
        assertEquals(FeedImpl::class.java, gson.fromJson("{}", Feed::class.java).javaClass)
    }

}
