/*
 * Tests the stored session and settings under Robolectric. The UserUtil setters, AppSettings,
 * AppSettings2, UserSession and UserInfo must read and write one store, so a value set through one
 * is seen through the others. Profiles are parsed with WebApiManager.gson, and ServerConfig runs
 * through a replaceable loader, so no network is used.
 */
package unnamed

import com.zenratra.battleme.v2.rest.WebApiManager
import com.google.gson.Gson
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.GetSettingsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    /**
     * Uses the app's own Gson, so the JSON field names map the way they do in the app.
     */
    private fun user(json: String): User = WebApiManager.gson.fromJson(json, User::class.java)

    @Test
    fun signInStoresTheSessionAndSignOutClearsIt() {
        assertFalse(AppSettings.isLoggedIn())
        assertEquals(0, AppSettings2.getUserId())

        UserUtil.setAuthToken("token-1")
        UserUtil.setUserId(42)
        UserUtil.setUserName("mc")
        UserUtil.setEmail("mc@example.com")
        UserUtil.setSignUpMethod("plain")
        UserUtil.setMoney(120)

        // Once a token and the plain sign-up method are set, the account is both authorized and a
        // full account.
        assertTrue(AppSettings.isAuthorized)
        assertTrue(UserSession.isLoggedIn())
        assertEquals("token-1", UserSession.getAuthToken())
        assertEquals(42, AppSettings2.myId)
        assertEquals(42, UserInfo.currentUserId())
        assertTrue(AppSettings.isFullAccount)
        assertEquals("mc@example.com", AppSettings2.getEmail())
        assertEquals(120, AppSettings2.getBenjiCount())

        // clearSession removes the token and the email together.
        AppSettings.clearSession()
        assertFalse(AppSettings.isLoggedIn())
        assertNull(UserSession.getAuthToken())
        assertNull(AppSettings.email)
    }

    @Test
    fun dummyAccountsAreGuests() {
        // A user id with the dummy sign-up method counts as logged in, yet is a guest and not a
        // full account.
        AppSettings.setUserId(7)
        AppSettings.setSignUpMethod(AppSettings.SIGN_UP_METHOD_DUMMY)
        assertTrue(AppSettings.isLoggedIn())
        assertTrue(AppSettings2.isGuest())
        assertFalse(AppSettings.isFullAccount)
    }

    @Test
    fun premiumComesFromTheProfileOrTheServersEndDate() {
        AppSettings.saveProfile(user("""{"userId": 5, "userName": "u5", "premium": false, "money": 3}"""))
        assertEquals(5, AppSettings.getUserId())
        assertEquals(3, AppSettings.getMoney())
        assertFalse(AppSettings.isPremium())

        // An end date in the future makes the user premium even though the profile said false; an
        // end date one millisecond in the past does not.
        AppSettings.setPremiumExpiresAt(System.currentTimeMillis() + 60_000)
        assertTrue(AppSettings.isPremium())
        AppSettings.setPremiumExpiresAt(System.currentTimeMillis() - 1)
        assertFalse(AppSettings.isPremium())

        // premium true in the profile is enough on its own, even with the past end date set above.
        AppSettings.saveProfile(user("""{"userId": 5, "premium": true}"""))
        assertTrue(AppSettings2.isPremium())
    }

    @Test
    fun excludedUsersAndOwnItems() {
        AppSettings.setUserId(9)
        AppSettings.setExcludedUserIds(listOf(3, 4))
        // Only the listed ids 3 and 4 are excluded; the user's own id 9 is not.
        assertTrue(AppSettings.isUserExcluded(user("""{"userId": 3}""")))
        assertFalse(AppSettings.isUserExcluded(user("""{"userId": 9}""")))
        // True for the signed-in user's own profile (id 9). With that profile as the second
        // argument it is also true for user 1, and null gives false.
        assertTrue(UserInfo.isAdmin(user("""{"userId": 9}""")))
        assertTrue(UserInfo.isAdmin(user("""{"userId": 1}"""), user("""{"userId": 9}""")))
        assertFalse(UserInfo.isAdmin(null))
    }

    @Test
    fun serverConfigKeepsTheSettingsAnswerForTheNextStart() {
        var loadedCalled = false
        // The loader answers synchronously, so load's callback has already run by the next line.
        ServerConfig.loader = ServerConfig.Loader { onResult ->
            onResult(Gson().fromJson("""{"faqUrl": "https://faq", "votingPower": 3}""", GetSettingsResponse::class.java))
        }
        ServerConfig.load { loadedCalled = true }
        assertTrue(loadedCalled)
        assertTrue(ServerConfig.isLoaded())
        assertEquals("https://faq", ServerConfig.getFaqUrl())
        assertEquals(3, AppSettings2.voteStep())

        // Applying an empty answer and then the cached config leaves no FAQ URL and a vote step of
        // 1, so the cache holds the last answer applied.
        ServerConfig.apply(Gson().fromJson("{}", GetSettingsResponse::class.java))
        ServerConfig.applyCachedConfig()
        assertNull(ServerConfig.getFaqUrl())
        assertEquals(1, AppSettings2.voteStep())
    }
}
