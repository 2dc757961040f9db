/*
 * Drives the crew screens against StubServer: the crew page with its Members, Requests and Feed
 * tabs, join requests, member roles, creating and editing a crew with a picked and cropped
 * picture, leaving, deleting and inviting. Screens are built from the intents that earlier screens
 * started, and results are fed back with receiveResult. Besides checking the UI, the tests read a
 * user's crewId from the server's state, so both the screen and the stored data are verified.
 */
package com.zenratra.battleme.section.crew

import android.Manifest
import android.app.Activity
import android.widget.ListView
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.yalantis.ucrop.UCrop
import com.zenratra.battleme.section.crew.edit.CrewEditActivity
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity
import org.robolectric.shadows.ShadowToast
import java.io.File
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.section.crew.section.CrewFeedPageFragment
import com.zenratra.battleme.section.crew.section.CrewMembersPageFragment
import com.zenratra.battleme.section.crew.section.CrewRequestsPageFragment
import com.zenratra.battleme.v2.model.crew.CrewSection
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CrewTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Opens CrewActivity for the given uid and waits 1500 ms of AppHost.run, so the page is filled
     * before it is returned.
     */
    private fun open(uid: String): CrewActivity {
        val activity = Robolectric.buildActivity(CrewActivity::class.java,
            CrewActivity.createIntent(RuntimeEnvironment.getApplication(), uid)).setup().get()
        AppHost.run(1500)
        return activity
    }

    @Test
    fun crewPageShowsTheCrewItsMembersAndFeed() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = open("cr:1")
        assertEquals("Demo Crew", activity.findViewById<TextView>(R.id.tvDisplayName).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutCrewSections)
        // The members tab shows the count over the limit, 2/50 for this crew, and the Requests tab
        // is present for the signed-in mc_demo.
        assertEquals(listOf("Members(2/50)", "Requests", "Feed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val shown = visibleTexts(activity.window.decorView)
        assertTrue(shown.toString(), shown.contains("Beat Queen"))
        tabs.getTabAt(2)!!.select()
        AppHost.run(1500)
        // The page fragments live in the child fragment manager of the activity's first fragment,
        // and single fails unless exactly one feed fragment exists.
        val feed = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<CrewFeedPageFragment>().single()
        assertTrue(visibleTexts(feed.view!!).toString(), visibleTexts(feed.view!!).contains("Open Challenge"))
    }

    @Test
    fun joinRequestIsSentAndTheOwnerAcceptsIt() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        var activity = open("cr:1")
        val action = activity.findViewById<Button>(R.id.btnAction)
        assertEquals("Join", action.text.toString())
        // Joining only sends a request: the button turns to Request sent, and flow_rider's crewId
        // is checked only after the owner accepts, below.
        action.performClick()
        AppHost.run(1500)
        assertEquals("Request sent", activity.findViewById<Button>(R.id.btnAction).text.toString())
        activity.finish()

        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // This createIntent overload takes a CrewSection, so the page opens straight on Requests.
        activity = Robolectric.buildActivity(CrewActivity::class.java, CrewActivity.Companion().createIntent(
            RuntimeEnvironment.getApplication(), "cr:1", CrewSection.REQUESTS)).setup().get()
        AppHost.run(1500)
        val requests = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<CrewRequestsPageFragment>().single()
        val row = requests.view!!.findViewById<RecyclerView>(R.id.rvUsers).getChildAt(0)
        assertEquals("Flow Rider", row.findViewById<TextView>(R.id.tvName).text.toString())
        // ivAction on the request row accepts it; the server then gives flow_rider crewId 1, and
        // the members tab count goes from 2/50 to 3/50.
        row.findViewById<View>(R.id.ivAction).performClick()
        AppHost.run(1500)
        assertEquals(1, server.state().userByName("flow_rider").crewId)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutCrewSections)
        assertEquals("Members(3/50)", tabs.getTabAt(0)!!.text.toString())
    }

    @Test
    fun ownerMakesAMemberAdminRetitlesAndRemovesThem() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = open("cr:1")
        val members = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<CrewMembersPageFragment>().single()
        // Looks up Beat Queen's row anew on each call, so it uses the row as currently laid out.
        // It then opens the row's popup menu and fires the menu listener directly with the item of
        // the given id.
        fun memberMenu(item: Int) {
            val list = members.view!!.findViewById<RecyclerView>(R.id.rvUsers)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvName).text.toString() == "Beat Queen" }
            row.findViewById<View>(R.id.ivActionSecond).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            Shadows.shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        // The user object is taken before removal and read again at the end, so the check expects
        // this same object to lose its crewId.
        val queen = server.state().userByName("beat_queen")
        memberMenu(R.id.action_crew_member_set_admin)
        AppHost.run(1000)
        assertTrue(visibleTexts(members.view!!).contains("Admin"))
        memberMenu(R.id.action_crew_member_change_title)
        val input = ShadowAlertDialog.getLatestAlertDialog()
        (input.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ViewGroup).getChildAt(0).let { (it as EditText).setText("Producer") }
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertTrue(visibleTexts(members.view!!).contains("Producer"))
        memberMenu(R.id.action_crew_member_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertEquals(null, queen.crewId)
        assertTrue(!visibleTexts(members.view!!).contains("Beat Queen"))
    }

    @Test
    fun userWithoutPremiumCreatesACrewWithItsLogoFromACrewPage() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val crewPage = open("cr:1")
        Shadows.shadowOf(crewPage).clickMenuItem(R.id.action_crew_create_new)
        val editor = Shadows.shadowOf(crewPage).nextStartedActivityForResult.intent
        assertEquals(CrewEditActivity::class.java.name, editor.component!!.className)
        val activity = Robolectric.buildActivity(CrewEditActivity::class.java, editor).setup().get()
        AppHost.run(500)
        // An empty name must be refused with the toast Enter a name.
        activity.findViewById<EditText>(R.id.etCrewNameValue).setText("")
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save)
        AppHost.run(500)
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etCrewNameValue).setText("Night Owls")
        activity.findViewById<EditText>(R.id.etDescription).setText("We rap after midnight")
        pickPicture(activity, R.id.containerAvatar)
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save)
        AppHost.run(1500)
        val rider = server.state().userByName("flow_rider")
        // The new crew gets id 2, so the page for cr:2 then shows the saved name and description.
        assertEquals(2, rider.crewId)
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val page = open("cr:2")
        assertEquals("Night Owls", page.findViewById<TextView>(R.id.tvDisplayName).text.toString())
        assertEquals("We rap after midnight", page.findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun aNewCrewWhoseLogoUploadFailedIsSavedByTheRetry() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val crewPage = open("cr:1")
        Shadows.shadowOf(crewPage).clickMenuItem(R.id.action_crew_create_new)
        val activity = Robolectric.buildActivity(CrewEditActivity::class.java,
            Shadows.shadowOf(crewPage).nextStartedActivityForResult.intent).setup().get()
        AppHost.run(500)
        activity.findViewById<EditText>(R.id.etCrewNameValue).setText("Night Owls")
        pickPicture(activity, R.id.containerAvatar)
        // The picture's bytes are kept and the file is deleted, so the first save runs with the
        // cropped file missing; the crew is still created with id 2.
        val picture = File(activity.cacheDir, "picture.png")
        val bytes = picture.readBytes()
        picture.delete()
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save)
        AppHost.run(1500)
        assertEquals(2, server.state().userByName("flow_rider").crewId)

        // Restoring the same bytes and saving again must end with RESULT_OK while crewId stays 2,
        // so the retry completes the existing crew instead of creating another.
        picture.writeBytes(bytes)
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save)
        AppHost.run(1500)
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).resultCode)
        assertEquals(2, server.state().userByName("flow_rider").crewId)
    }

    /** Picks a picture from the gallery for the view that opens the picker, and crops it. */
    private fun pickPicture(activity: CrewEditActivity, container: Int) {
        // Tapping the container opens a choice dialog whose list is the first child of
        // android.R.id.custom. The storage permission is granted before the second choice is
        // picked, and that choice starts a picker for result.
        activity.findViewById<View>(container).performClick()
        Shadows.shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val choices = ShadowAlertDialog.getLatestAlertDialog().findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ListView
        choices.performItemClick(null, 1, 1)
        val shadow = Shadows.shadowOf(activity)
        val pick = shadow.nextStartedActivityForResult
        val picture = File(activity.cacheDir, "picture.png")
        // A 32 by 32 ARGB_8888 bitmap is written as a PNG at quality 100 into the cache dir, and
        // its Uri answers the picker.
        picture.outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The picker's result starts a crop activity for result; the answer to it carries
        // UCrop.EXTRA_OUTPUT_URI pointing back to the same file.
        val crop = shadow.nextStartedActivityForResult
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)))
    }

    @Test
    fun ownerEditsTheCrewAndItsBackground() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val page = open("cr:1")
        Shadows.shadowOf(page).clickMenuItem(R.id.action_crew_edit)
        val edit = Shadows.shadowOf(page).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(CrewEditActivity::class.java, edit.intent).setup().get()
        AppHost.run(1000)
        assertEquals("Demo Crew", editor.findViewById<EditText>(R.id.etCrewNameValue).text.toString())
        editor.findViewById<EditText>(R.id.etDescription).setText("Bars every day")
        pickPicture(editor, R.id.containerTop)
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save)
        AppHost.run(1500)
        // The editor must finish with RESULT_OK; the page is then given that result with no data,
        // and it must show the new description.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).resultCode)
        Shadows.shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, null)
        AppHost.run(1000)
        assertEquals("Bars every day", page.findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun ownerDeletesTheCrewAndAMemberLeavesOne() {
        assertTrue(AppHost.signIn("beat_queen", "demo123"))
        var page = open("cr:1")
        // A member leaving confirms with the positive button, after which their crewId is null and
        // the page offers Join again.
        Shadows.shadowOf(page).clickMenuItem(R.id.action_crew_leave)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertEquals(null, server.state().userByName("beat_queen").crewId)
        assertEquals("Join", page.findViewById<Button>(R.id.btnAction).text.toString())

        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        page = open("cr:1")
        // Deleting also asks for confirmation; afterwards the owner's crewId is null and no toast
        // has been shown.
        Shadows.shadowOf(page).clickMenuItem(R.id.action_crew_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertEquals(null, server.state().userByName("mc_demo").crewId)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ownerInvitesAUserThroughAChat() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val page = open("cr:1")
        // btnActionSecond opens UsersActivity; typing flow into the search field and waiting lists
        // Flow Rider first.
        page.findViewById<Button>(R.id.btnActionSecond).performClick()
        val invite = Robolectric.buildActivity(UsersActivity::class.java,
            Shadows.shadowOf(page).nextStartedActivity).setup().get()
        AppHost.run(500)
        invite.findViewById<EditText>(R.id.etSearchUsers).setText("flow")
        AppHost.run(1500)
        val list = invite.findViewById<RecyclerView>(R.id.rvUsers)
        assertEquals("Flow Rider", list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        list.getChildAt(0).performClick()
        AppHost.run(1500)
        val room = Shadows.shadowOf(invite).nextStartedActivity
        assertEquals(RoomMessagesActivity::class.java.name, room.component!!.className)
        // The room must be started with some extra whose text mentions Demo Crew; if none does,
        // the extras are printed.
        assertTrue(room.extras.toString(), room.extras!!.keySet().any { room.extras!!.get(it)?.toString()?.contains("Demo Crew") == true })
    }
}
