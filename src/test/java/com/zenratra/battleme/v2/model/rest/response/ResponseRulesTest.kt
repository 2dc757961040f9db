/*
 * Checks small rules in the REST response models. It covers how error and vote bodies map from
 * JSON, how promo campaign ids and settings fields are read, and how a complaint reason becomes a
 * support ticket type. It also covers how judge rewards are totalled, and how RestResource and
 * RestResourceState decide between success and failure. Each test builds its input from a JSON
 * string or a constructor, using one shared plain Gson, and reads the derived property.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.Gson
import com.zenratra.battleme.util.ComplaintUtil.ComplaintReason
import com.zenratra.battleme.v2.model.expert.ExpertSessionState
import com.zenratra.battleme.v2.model.expert.JudgeTrackResult
import com.zenratra.battleme.v2.model.expert.JudgeTrackResult.CommunityComparisonScore
import com.zenratra.battleme.v2.model.rest.GeneralResource
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.model.rest.RestResourceState
import com.zenratra.battleme.v2.model.rest.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ResponseRulesTest {

    private val gson = Gson()

    @Test
    fun errorResponseReadsServerBody() {
        val error = gson.fromJson("""{"errorCode":5038,"devMsg":"d","userMsg":"Name taken"}""", ErrorResponse::class.java)
        assertEquals(5038, error.errorCode)
        assertEquals("Name taken", error.userMsg)
        // errorCode is nullable: an empty body leaves it null, not 0.
        assertNull(gson.fromJson("{}", ErrorResponse::class.java).errorCode)
        // NoConnectionResponse is built locally with no server body, so its code is 0 and its
        // message is the given text.
        val noConnection = NoConnectionResponse("offline")
        assertEquals(0, noConnection.errorCode)
        assertEquals("offline", noConnection.userMsg)
    }

    @Test
    fun votingResponseReadsVotedFlag() {
        // The JSON key voted is read into the isVoted property.
        val vote = gson.fromJson("""{"result":[{"voted":true,"voteCount":7}]}""", VoteForFeedResponse::class.java).result!![0]
        assertTrue(vote.isVoted)
        assertEquals(7, vote.voteCount)
    }

    @Test
    fun benjisPromoCampaignFromId() {
        // The lookup is by the campaign's id string, and an unknown id or null gives null rather
        // than an exception.
        assertSame(BenjisPromoCampaign.BLACK_FRIDAY, BenjisPromoCampaign.getFromId("black-friday"))
        assertNull(BenjisPromoCampaign.getFromId("spring"))
        assertNull(BenjisPromoCampaign.getFromId(null))
        // PopupConfigs derives its campaign from the benjisPromoCampaignId string through the same
        // lookup. This holds both when Gson reads it and when it is built directly with an unknown
        // id.
        val popup = gson.fromJson("""{"benjisPromoCampaignId":"cyber-monday"}""", GetSettingsResponse.PopupConfigs::class.java)
        assertSame(BenjisPromoCampaign.CYBER_MONDAY, popup.benjisPromoCampaign)
        assertNull(GetSettingsResponse.PopupConfigs(null, null, "spring").benjisPromoCampaign)
    }

    @Test
    fun settingsFieldNames() {
        // The key regionName is read into region, and the key amplitude into isAmplitude.
        val settings = gson.fromJson("""{"amplitude":true,"regionName":"EU"}""", GetSettingsResponse::class.java)
        assertTrue(settings.isAmplitude)
        assertEquals("EU", settings.region)
    }

    @Test
    fun complaintReasonToSupportType() {
        // The names do not line up one to one: HARASSING maps to the bullying ticket type.
        assertEquals(SupportTicketType.COMPLAINT_BULLYING, SupportTicketTypesResponseKt.toSupportType(ComplaintReason.HARASSING))
        assertEquals(SupportTicketType.COMPLAINT_PORN, SupportTicketTypesResponseKt.toSupportType(ComplaintReason.PORNOGRAPHY))
        assertEquals(SupportTicketType.COMPLAINT_FAKE, SupportTicketTypesResponseKt.toSupportType(ComplaintReason.FAKE))
    }

    @Test
    fun judgeTotalRewards() {
        // Only the middle argument, the reward, varies in these totals.
        fun score(reward: Float) = CommunityComparisonScore(null, reward, null)
        val vote = JudgeTrackResult(score(1.5f), score(2f), score(1f))
        // The rewards 1.5, 2 and 1 give 4 when the second argument is 0, and 3 when it is 3.9.
        // Missing scores add nothing: one score of 2 gives 2, and no scores give 0.
        assertEquals(4, JudgeCommentResultResponseKt.getTotalRewards(JudgeCommentResultResponse(vote, 0f)))
        assertEquals(3, JudgeCommentResultResponseKt.getTotalRewards(JudgeCommentResultResponse(vote, 3.9f)))
        assertEquals(2, JudgeCommentResultResponseKt.getTotalRewards(JudgeCommentResultResponse(JudgeTrackResult(score(2f), null, null))))
        assertEquals(0, JudgeCommentResultResponseKt.getTotalRewards(JudgeCommentResultResponse()))
    }

    @Test
    fun expertSessionStageMapsToState() {
        // stage is matched against ExpertSessionState names case-sensitively, so a lower-case
        // stage or no stage at all gives UNKNOWN.
        assertEquals(ExpertSessionState.IN_PROGRESS, gson.fromJson("""{"stage":"IN_PROGRESS"}""", ExpertSessionInfo::class.java).sessionState)
        assertEquals(ExpertSessionState.UNKNOWN, gson.fromJson("""{"stage":"in_progress"}""", ExpertSessionInfo::class.java).sessionState)
        assertEquals(ExpertSessionState.UNKNOWN, ExpertSessionInfo().sessionState)
    }

    @Test
    fun restResourceSucceedsOnlyWithDataAndNoError() {
        // A resource with data and no error has succeeded. Any error means failure even when data
        // is present, and no data at all also fails.
        assertEquals(GeneralResource.ResourceState.SUCCEEDED, RestResource("x", null).state)
        assertEquals(GeneralResource.ResourceState.FAILED, RestResource("x", ErrorResponse()).state)
        assertEquals(GeneralResource.ResourceState.FAILED, RestResource<String>().state)
    }

    @Test
    fun restResourceStateFinish() {
        // finish(true, …) returns the shared LOADED instance and ignores the error it is given.
        // finish(false, error) builds a FAILED state holding that same error object.
        assertSame(RestResourceState.LOADED, RestResourceState.finish(true, ErrorResponse()))
        val error = ErrorResponse(5003)
        val failed = RestResourceState.finish(false, error)
        assertEquals(Status.FAILED, failed.status)
        assertSame(error, failed.error)
        assertTrue(RestResourceState.LOADING.isLoading)
        assertFalse(failed.isLoading)
    }
}
