/*
 * Exercises the StubServer over real HTTP with OkHttp. One server on a free port is shared by
 * every test in the class. call sends a request, with an optional X-Auth-Token header, and returns
 * the status and body; signIn takes that token from the sign-in response's header. Each test then
 * inspects the server's state directly through state(), so users and counts are shared across the
 * tests.
 */
package stubserver

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The stand-in server's account calls and track upload, answered from its state. */
class AccountRoutesTest {
    companion object {
        private lateinit var server: StubServer
        private val client = OkHttpClient()
        private val json = "application/json".toMediaType()

        /**
         * Port 0 lets the server pick a free port; url() then gives the base that the paths are
         * appended to.
         */
        @BeforeClass @JvmStatic fun start() { server = StubServer.start(0) }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private fun call(request: Request.Builder, token: String? = null): Pair<Int, String> {
        if (token != null) request.header("X-Auth-Token", token)
        // use closes the response once it has been read; a missing body reads as an empty string.
        client.newCall(request.build()).execute().use { return it.code to (it.body?.string() ?: "") }
    }

    private fun signIn(): String {
        val body = """{"user":"flow_rider","password":"demo123"}""".toRequestBody(json)
        client.newCall(Request.Builder().url(server.url() + "sign-in").post(body).build()).execute().use {
            // !! fails the test if the sign-in answer carries no token header.
            return it.header("X-Auth-Token")!!
        }
    }

    @Test
    fun passwordResetIsRecordedForAKnownUserOnly() {
        // A known user name gets 200 with EMAIL_SENT and a recorded send time; the unknown name at
        // the end gets 400.
        val (code, body) = call(Request.Builder().url(server.url() + "users/password-reset").post(FormBody.Builder().add("input", "beat_queen").build()))
        assertEquals(200, code)
        assertTrue(body.contains("EMAIL_SENT"))
        assertTrue(server.state().userByName("beat_queen").passwordResetSentAt > 0)
        assertEquals(400, call(Request.Builder().url(server.url() + "users/password-reset").post(FormBody.Builder().add("input", "nobody_here").build())).first)
    }

    @Test
    fun changedEmailNeedsVerifyingAndALinkCanBeSent() {
        val token = signIn()
        val id = server.state().userByName("flow_rider").id
        // Patches the signed-in user's own id; the answer echoes the new email, and the account
        // becomes unverified.
        val (code, body) = call(Request.Builder().url(server.url() + "users/$id").patch("""{"email":"rider@example.com"}""".toRequestBody(json)), token)
        assertEquals(200, code)
        assertTrue(body.contains("rider@example.com"))
        assertFalse(server.state().userByName("flow_rider").emailVerified)
        assertEquals(200, call(Request.Builder().url(server.url() + "send-verification-email").post(ByteArray(0).toRequestBody()), token).first)
        assertTrue(server.state().userByName("flow_rider").verificationSentAt > 0)
        // Patching a different id (id + 100) with the same token is refused with 403.
        assertEquals(403, call(Request.Builder().url(server.url() + "users/${id + 100}").patch("{}".toRequestBody(json)), token).first)
    }

    @Test
    fun uploadedTrackCountsForItsAuthor() {
        val token = signIn()
        val user = server.state().userByName("flow_rider")
        // Read before the upload because the state is shared with the other tests; the check below
        // expects exactly this count plus one.
        val before = server.state().trackCount(user.id)
        // The parts are typed as JSON, so the name goes as a quoted JSON string, and the answer
        // must contain "name":"New Verse".
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", null, "\"New Verse\"".toRequestBody(json))
            .addFormDataPart("beatId", null, "2".toRequestBody(json))
            .addFormDataPart("audioFile", "take.m4a", "audio".toRequestBody("audio/*".toMediaType()))
            .build()
        val (code, answer) = call(Request.Builder().url(server.url() + "tracks").post(body), token)
        assertEquals(200, code)
        assertTrue(answer.contains("\"name\":\"New Verse\""))
        assertEquals(before + 1, server.state().trackCount(user.id))
    }
}
