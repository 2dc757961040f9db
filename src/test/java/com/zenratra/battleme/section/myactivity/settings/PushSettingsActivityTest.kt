/*
 * Exercises the push settings reached from the my-activity screen, signed in as mc_demo in every
 * test. pushSettings opens MyActivityActivity, taps its settings icon and builds
 * PushSettingsActivity from the intent Robolectric recorded. Each test then acts on the category
 * list and reads the settings back from the stub server through get with the signed-in token, so a
 * pass means the change was sent to the server and not only drawn.
 */
package com.zenratra.battleme.section.myactivity.settings

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.visibleTexts
import com.zenratra.battleme.section.myactivity.MyActivityActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.URL

/** Push settings, opened from my activity: a category's options, and pausing all pushes. */
@RunWith(RobolectricTestRunner::class)
class PushSettingsActivityTest {

    /**
     * Started for each test on DEFAULT_PORT and stopped in tearDown, before the next test starts
     * another on the same port.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // Every test needs a signed-in user: get sends this user's token, and the settings screens
        // act for this user.
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Sends a GET for a server path with the current auth token and returns the body as text; for
     * an HTTP error status, getInputStream throws and the test fails at that call.
     */
    private fun get(path: String) = URL(server.url() + path).openConnection().apply {
        setRequestProperty("X-Auth-Token", unnamed.AppSettings.getAuthToken())
    }.getInputStream().use { it.reader().readText() }

    private fun pushSettings(): PushSettingsActivity {
        val context = RuntimeEnvironment.getApplication()
        val my = Robolectric.buildActivity(MyActivityActivity::class.java, MyActivityActivity.createIntent(context)).setup().get()
        AppHost.run(500)
        my.findViewById<View>(R.id.ivSettings).performClick()
        // The icon click only recorded the intent, so the settings screen is built from it.
        val settings = Robolectric.buildActivity(PushSettingsActivity::class.java, shadowOf(my).nextStartedActivity).setup().get()
        AppHost.run(1000)
        return settings
    }

    @Test
    fun turnAnOptionOffInACategory() {
        val settings = pushSettings()
        val categories = settings.findViewById<RecyclerView>(R.id.rvItems)
        assertTrue(visibleTexts(categories).containsAll(listOf("Social", "Votes and likes", "Rewards and events")))
        Screens.row(categories, "Social").performClick()
        AppHost.run(1000)
        // The options page uses the same rvItems id as the category list. The search therefore
        // covers every fragment and its children, and takes the first rvItems that is not the
        // category list itself.
        val options = settings.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rvItems) }.first { it != categories }
        val followers = Screens.row(options, "New followers")
        // Each option row holds a RadioGroup of RadioButtons, and the Off button is picked by its
        // text rather than its position.
        val off = (followers.findViewById<RadioGroup>(R.id.radioGroupOptions)).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == "Off" }
        }
        off.performClick()
        AppHost.run(800)
        // The match is on exact JSON text, so the field order and spacing of the server's response
        // matter as well as the selected flag.
        assertTrue(get("push-settings/categories/1/subcategories").contains("{\"id\":112,\"name\":\"Off\",\"selected\":true}"))
    }

    @Test
    fun pauseAllPushes() {
        // Before anything is paused, the server reports an expiresAt of 0.
        assertEquals(0L, com.google.gson.JsonParser.parseString(get("push-settings/categories")).asJsonObject["expiresAt"].asLong)
        val settings = pushSettings()
        val categories = settings.findViewById<RecyclerView>(R.id.rvItems)
        Screens.row(categories, settings.getString(R.string.push_settings_pause_all)).performClick()
        // The pause row shows its BottomSheetDialog at once, so it is taken as the latest dialog
        // without a run.
        val dialog = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val intervals = dialog.findViewById<RadioGroup>(R.id.radioGroupItems)!!
        (intervals.getChildAt(0) as RadioButton).performClick()
        AppHost.run(800)
        // Choosing an interval also closes the sheet.
        assertTrue(!dialog.isShowing)
        val until = com.google.gson.JsonParser.parseString(get("push-settings/categories")).asJsonObject["expiresAt"].asLong
        // A paused state is an expiresAt later than the test's clock, both in milliseconds.
        assertTrue(until > System.currentTimeMillis())
    }
}
