/*
 * Tests the Gson and Retrofit helpers against small nested model types and a StubServer started
 * once for the whole class. The companion builds one Api with CustomConverterFactory ahead of
 * GsonConverterFactory and with CustomCallAdapterFactory. The adapter lets the interface methods
 * return bodies directly instead of Call objects. Other tests build their own Gson with the
 * type-field factory, or with the NetworkSettings adapter factory and exclusion strategy.
 */
package unnamed

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.rest.response.GetVersResponse
import com.zenratra.battleme.v2.rest.NetworkSettings
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import stubserver.StubServer

class NetworkHelpersTest {

    open class Animal(val kind: String?)
    class Dog(kind: String?, val barks: Boolean) : Animal(kind)
    class Other(kind: String?) : Animal(kind)

    class Flags(val premium: Boolean, val trial: Boolean?, val view: android.view.View? = null)

    /**
     * NEWEST carries a SerializedName and OLDEST does not, so the converter is checked both ways.
     */
    enum class Order { @SerializedName("new") NEWEST, OLDEST }

    interface Api {
        @GET("helper/android/version")
        fun version(): GetVersResponse

        @GET("users/{id}/flags")
        fun flags(@Path("id") id: Int): List<Map<String, String>>

        @POST("helper/register-device")
        fun register(@Body body: Map<String, String>): Map<String, String>?
    }

    @Test
    fun typeFieldFactoryReadsTheRegisteredSubtypeAndFallsBackToTheDefault() {
        val gson = GsonBuilder().registerTypeAdapterFactory(
            TypeFieldAdapterFactory.of(Animal::class.java, "kind", Other::class.java).registerSubtype(Dog::class.java, "dog")
        ).create()
        val dog = gson.fromJson("""{"kind":"dog","barks":true}""", Animal::class.java)
        assertTrue(dog is Dog && dog.barks && dog.kind == "dog")
        // "cat" is not registered, so it falls back to Other.
        assertTrue(gson.fromJson("""{"kind":"cat"}""", Animal::class.java) is Other)
        // Serializing as Animal still writes the subtype's own field, barks before kind.
        assertEquals("""{"barks":true,"kind":"dog"}""", gson.toJson(Dog("dog", true), Animal::class.java))
    }

    @Test
    fun networkSettingsReadLenientBooleansAndSkipAndroidFields() {
        val settings = NetworkSettings.create()
        val gson = GsonBuilder().registerTypeAdapterFactory(settings.getTypeAdapterFactory())
            .addDeserializationExclusionStrategy(settings.getExclusionStrategy())
            .addSerializationExclusionStrategy(settings.getExclusionStrategy()).create()
        // premium arrives as the number 1 and trial as the string "true"; both read as booleans.
        val flags = gson.fromJson("""{"premium":1,"trial":"true"}""", Flags::class.java)
        assertTrue(flags.premium)
        assertEquals(true, flags.trial)
        // Only premium is written; the null trial and view do not appear.
        assertEquals("""{"premium":false}""", gson.toJson(Flags(false, null)))
    }

    @Test
    fun bodyCallsRunAtOnceAndFailWithTheHttpError() {
        // version() returns the parsed body at once, without a Call, through the custom call
        // adapter.
        assertEquals(0, api.version().result)
        val error = runCatching { api.flags(999_999) }.exceptionOrNull()
        // The 404 for this id surfaces as a thrown HttpException carrying the code.
        assertTrue(error is HttpException && error.code() == 404)
    }

    @Test
    fun anEmptyAnswerReadsAsNull() {
        // An empty answer converts to null rather than failing.
        assertNull(api.register(mapOf("deviceId" to "token-1")))
    }

    @Test
    fun enumsGoOutAsTheirSerializedName() {
        val retrofit = Retrofit.Builder().baseUrl(server.url()).addConverterFactory(CustomConverterFactory()).build()
        // Retrofit asks this converter for parameters such as @Path and @Query; here it comes from
        // CustomConverterFactory.
        val converter = retrofit.stringConverter<Order>(Order::class.java, arrayOf())
        assertEquals("new", converter.convert(Order.NEWEST))
        // Without a SerializedName the constant's own name is used.
        assertEquals("OLDEST", converter.convert(Order.OLDEST))
    }

    @Test
    fun deeplinkPriorityIsThePlaceOfTheBestKnownDeeplink() {
        // find gives the index of the best-ranked known deeplink; open/unknown is skipped, so the
        // answer is 1.
        assertEquals(1, DeeplinkPriority.find(listOf("open/unknown", "open/chats")))
        // open/invite outranks open/chats, so index 0 wins even though the invite link comes
        // later.
        assertEquals(0, DeeplinkPriority.find(listOf("open/chats", "open/invite/abc")))
        // With no known deeplink the result is null.
        assertNull(DeeplinkPriority.find(listOf("open/unknown")))
    }

    companion object {
        private lateinit var server: StubServer
        private lateinit var api: Api

        @BeforeClass
        @JvmStatic
        fun start() {
            server = StubServer.start(0)
            api = Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(CustomConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CustomCallAdapterFactory())
                .build().create(Api::class.java)
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.stop()
    }
}
