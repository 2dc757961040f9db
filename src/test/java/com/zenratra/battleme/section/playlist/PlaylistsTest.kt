/*
 * Covers playlists end to end against the stub server: adding tracks through the creation dialog,
 * listing a user's playlists, editing and reordering as owner, following as another user, and
 * promoting a private playlist. playlist creates test data through the app's own API as the
 * signed-in user, and the screens then load it from the server. Each test acts through the UI and
 * then reads the outcome back through WebApiManager.getApi, not from the views. items gathers the
 * texts of the rows currently attached to a RecyclerView.
 */
package com.zenratra.battleme.section.playlist

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.visibleTexts
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment
import com.zenratra.battleme.section.playlist.details.PlaylistDetailsActivity
import com.zenratra.battleme.section.playlist.list.PlaylistsListActivity
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.rest.request.PlaylistCreateRequest
import com.zenratra.battleme.v2.model.rest.request.PlaylistUpdateItems
import com.zenratra.battleme.v2.model.rest.request.UidRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import unnamed.PlaylistAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {

    /**
     * A new stub server for each test, stopped in tearDown before the next test starts one on the
     * same port.
     */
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

    /** The signed-in user's playlist, made through the app's API, with these tracks. */
    private fun playlist(name: String, isPrivate: Boolean, vararg uids: String): Playlist {
        // Creates the playlist and then adds each uid in argument order, so item order on the
        // server follows the arguments; the returned playlist is the create call's answer, from
        // before any tracks were added.
        val api = WebApiManager.getApi()
        val playlist = api.createPlaylist(PlaylistCreateRequest(name, isPrivate)).execute().body()!!
        uids.forEach { api.addItemToPlaylist(playlist.uid, UidRequest(it)).execute() }
        return playlist
    }

    /**
     * Reads only the attached children without scrolling, so rows outside the viewport are not
     * seen; the texts of all rows are flattened into one list.
     */
    private fun items(list: RecyclerView): List<String> = (0 until list.childCount).flatMap { visibleTexts(list.getChildAt(it)) }


    @Test
    fun aTrackGoesIntoANewPlaylistThenAnotherIntoIt() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // A bare AppCompatActivity hosts the dialog, with the app theme set on it before the
        // dialog is shown.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // The dialog is shown for track tr:2, and the test expects it to open on its add-new part
        // while mc_demo has no playlists.
        PlaylistCreationFlowDialogFragment.showDialog(activity, activity.supportFragmentManager, Track(2).apply { uid = "tr:2" })
        AppHost.run(1500)
        var dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        val add = dialog.findViewById<View>(R.id.containerAdd)
        assertEquals(View.VISIBLE, add.visibility)
        // An empty name is refused with a field error, and the dialog stays open.
        add.findViewById<TextView>(R.id.tvDone).performClick()
        assertEquals("Enter a name", add.findViewById<EditText>(R.id.etPlaylistName).error.toString())
        add.findViewById<EditText>(R.id.etPlaylistName).setText("Late Night")
        add.findViewById<TextView>(R.id.tvDone).performClick()
        AppHost.run(1500)
        // Saving closes the dialog and leaves exactly one playlist, Late Night, on the server.
        assertFalse(dialog.isShowing)
        val mine = WebApiManager.getApi().getPlaylistsMy(true).execute().body()!!.result!!
        assertEquals(listOf("Late Night"), mine.map { it.name })

        PlaylistCreationFlowDialogFragment.showDialog(activity, activity.supportFragmentManager, Track(3).apply { uid = "tr:3" })
        AppHost.run(1500)
        // The first dialog fragment may still be listed, so the newest one is taken with last
        // rather than single.
        dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!
        val list = dialog.findViewById<View>(R.id.containerList).findViewById<RecyclerView>(R.id.rvPlaylists)
        assertTrue(items(list).contains("Late Night"))
        // The first row is the only playlist; tapping it adds tr:3 to that playlist.
        list.getChildAt(0).performClick()
        AppHost.run(1500)
        val tracks = WebApiManager.getApi().getPlaylistItems(mine[0].uid).execute().body()!!.result!!
        // The server keeps the items in the order they were added.
        assertEquals(listOf("tr:2", "tr:3"), tracks.map { it.item.uid })
    }

    @Test
    fun ownPlaylistsAreListedAndOneOpens() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        playlist("Late Night", false, "tr:1")
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(PlaylistsListActivity::class.java,
            PlaylistsListActivity.launcher.createIntent(context, User(server.state().userByName("mc_demo").id), null, null)).setup().get()
        AppHost.run(1500)
        val list = activity.supportFragmentManager.fragments[0].view!!.findViewById<RecyclerView>(R.id.rvPlaylistsList)
        assertTrue(items(list).toString(), items(list).contains("Late Night"))
        list.getChildAt(0).performClick()
        // Tapping a playlist only records the details intent, which is checked by its class name.
        assertEquals(PlaylistDetailsActivity::class.java.name, Shadows.shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun ownerEditsAndReordersAPlaylist() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val created = playlist("Late Night", false, "tr:1", "tr:2")
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(PlaylistDetailsActivity::class.java,
            PlaylistDetailsActivity.launcher.createIntent(context, created.uid, null)).setup().get()
        AppHost.run(1500)
        val rows = activity.findViewById<RecyclerView>(R.id.rvItems)
        // Other texts in the rows are filtered out, so only the display order of these two titles
        // is compared.
        assertEquals(listOf("First Verse", "Queen's Flow"), items(rows).filter { it == "First Verse" || it == "Queen's Flow" })
        // Edit mode turns the title into an editable field.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_playlist_edit)
        AppHost.run(500)
        activity.findViewById<EditText>(R.id.tvTitle).setText("After Hours")
        val adapter = (rows.adapter as ConcatAdapter).adapters.filterIsInstance<PlaylistAdapter>().single()
        // onItemMove is called on the adapter directly with the holders at positions 0 and 1, the
        // same step a drag would make, so the first track moves below the second.
        adapter.onItemMove(rows.findViewHolderForAdapterPosition(0)!!, rows.findViewHolderForAdapterPosition(1)!!)
        // Done saves the new name and the new order together; the server then reports After Hours,
        // with tr:2 before tr:1.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_playlist_done)
        AppHost.run(1500)
        val api = WebApiManager.getApi()
        assertEquals("After Hours", api.getPlaylistInfo(created.uid).execute().body()!!.name)
        assertEquals(listOf("tr:2", "tr:1"), api.getPlaylistItems(created.uid).execute().body()!!.result!!.map { it.item.uid })
    }

    @Test
    fun anotherUserFollowsAndUnfollowsAPlaylist() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val created = playlist("Late Night", false, "tr:1")
        // After the switch to flow_rider, the playlist is viewed by someone other than its owner.
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(PlaylistDetailsActivity::class.java,
            PlaylistDetailsActivity.launcher.createIntent(context, created.uid, null)).setup().get()
        AppHost.run(1500)
        activity.findViewById<TextView>(R.id.tvSubscribe).performClick()
        AppHost.run(1000)
        assertEquals(1, WebApiManager.getApi().getPlaylistInfo(created.uid).execute().body()!!.followersCount)
        activity.findViewById<View>(R.id.ivMore).performClick()
        // The more button opens an AlertDialog whose custom area holds a ListView of actions;
        // Unfollow is found by its text rather than a fixed index.
        val menu = ShadowAlertDialog.getLatestAlertDialog().findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ListView
        val unfollow = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == "Unfollow" }
        menu.performItemClick(null, unfollow, unfollow.toLong())
        // Unfollowing asks for confirmation in a second alert dialog, which is now the latest one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertEquals(0, WebApiManager.getApi().getPlaylistInfo(created.uid).execute().body()!!.followersCount)
    }

    @Test
    fun promotingAPrivatePlaylistMakesItPublicBeforeThePurchase() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val created = playlist("Late Night", true, "tr:1")
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(PlaylistDetailsActivity::class.java,
            PlaylistDetailsActivity.launcher.createIntent(context, created.uid, null)).setup().get()
        AppHost.run(1500)
        activity.findViewById<TextView>(R.id.tvPromote).performClick()
        AppHost.run(500)
        // The promote dialog is held in the first fragment's child manager.
        val promote = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        promote.dialog!!.findViewById<TextView>(R.id.tvSubmit).performClick()
        AppHost.run(2000)
        // After submitting, the playlist is already public on the server while an alert dialog is
        // still showing.
        assertFalse(WebApiManager.getApi().getPlaylistInfo(created.uid).execute().body()!!.isPrivate)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
