/*
 * Checks the drafts screen under Robolectric against a stub server started per test. Drafts are
 * written straight into DraftRepository, the screen is opened, and actions go through each row's
 * popup menu, confirmation dialogs, pickers and the lyrics editor. Results are checked at their
 * source: the repository, the server's tracks or invites read through WebApiManager, or the intent
 * the screen started. rows measures and lays out the list at a fixed size so its children exist,
 * and row, names and menu build on it. Every action is followed by AppHost.run, with longer waits
 * after dialog buttons.
 */
package com.zenratra.battleme.section.draft

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.DraftsActivity
import com.zenratra.battleme.section.studio.EditTrackInfoActivity
import com.zenratra.battleme.section.video.preview.VideoPlayerActivity
import com.zenratra.battleme.section.video.preview.VideoPlayerFragment
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.StubServer
import unnamed.DraftRepository
import java.io.ByteArrayInputStream
import java.io.File

/** The drafts screen: drafts kept in the device's database, their menus, uploads and the lyrics editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DraftsActivityTest {

    /**
     * Started per test in setUp and stopped by tearDown; drafts name their owner by the id this
     * server gives the user.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() = server.stop()

    /** A recorded draft of the user, as the studio keeps it: a WAV file and its row in the database. */
    private fun recordedDraft(user: String, name: String, video: Boolean = false): DraftItem {
        // The extension follows the video flag, mp4 or wav, and the file sits in the app's files
        // directory, so the draft's path points at a real file.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "$name.${if (video) "mp4" else "wav"}")
        // 8192 bytes that repeat every 127, so the file has content.
        file.writeBytes(ByteArray(8192) { (it % 127).toByte() })
        // userId comes from the stub server, so the draft belongs to the user the test signs in
        // as.
        val draft = DraftItem(id = DraftItem.generateUuid(), userId = server.state().userByName(user).id,
            updatedAt = System.currentTimeMillis(), name = name, beatId = 1, beatName = "Night Drive",
            mediaLocalPath = file.path, isVideo = video)
        // Saved before openDrafts, so the screen finds the draft on its first load.
        DraftRepository.getInstance().saveDraft(draft)
        return draft
    }

    /** The names of the user's tracks as the server lists them. */
    private fun publishedTracks(user: String): List<String?> =
        WebApiManager.getApi().getPromoTracksSync(server.state().userByName(user).id, 0, 50, null, null).items.map { it.name }

    private fun openDrafts(): DraftsActivity {
        val intent = DraftsActivity.Companion().createIntent(RuntimeEnvironment.getApplication(), null)
        val activity = Robolectric.buildActivity(DraftsActivity::class.java, intent).setup().get()
        AppHost.run(1500)
        return activity
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvData)
        // A RecyclerView creates no children until measured and laid out; at 1080 by 1920, only
        // rows that fit that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws if no laid-out row shows this draft name.
     */
    private fun row(activity: Activity, name: String): View = rows(activity).first { it.findViewById<TextView>(R.id.tvDraftName)?.text?.toString() == name }

    /**
     * mapNotNull drops rows that have no tvDraftName view or text.
     */
    private fun names(activity: Activity): List<String> = rows(activity).mapNotNull { it.findViewById<TextView>(R.id.tvDraftName)?.text?.toString() }

    /** Opens the draft's menu and picks an item of it. */
    private fun menu(activity: Activity, name: String, item: Int) {
        row(activity, name).findViewById<View>(R.id.ivDraftMore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The item is handed to the popup's listener directly, so no menu view needs to be shown;
        // findItem gives null for an id that is not in the menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        AppHost.run(300)
    }

    private fun pressDialogButton(which: Int) {
        // The screen's dialog may be an AppCompat or a platform AlertDialog, each with its own
        // getButton; any other dialog fails the cast.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
            else -> (dialog as android.app.AlertDialog).getButton(which).performClick()
        }
        // Callers check the outcome right after this returns, so all work the button started must
        // finish within this wait.
        AppHost.run(3000)
    }

    @Test
    fun recordedDraftIsPublishedAsASoloTrack() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        recordedDraft("mc_demo", "Late Take")
        val activity = openDrafts()
        assertEquals(listOf("Late Take"), names(activity))
        menu(activity, "Late Take", R.id.action_draft_use_as_solo)
        // The positive button confirms the publish; the track is then expected under the draft's
        // name in the server's own list.
        pressDialogButton(Dialog.BUTTON_POSITIVE)
        assertTrue(publishedTracks("mc_demo").contains("Late Take"))
    }

    @Test
    fun trackPickedWithItsOwnRequestCodeOpensItsDescription() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val activity = openDrafts()
        val uri = Uri.parse("content://media/external/audio/media/7")
        // Registering a stream for this content URI lets the app open and read the picked track
        // without a real media store.
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(4096) { 1 }))
        // The fragment's helper starts the picker itself with request code 77, and the result must
        // come back under that code to reach the description screen.
        activity.supportFragmentManager.fragments.filterIsInstance<AllDraftsFragment>().single().uploadHelper!!.pickTrack(false, 77)
        // The result is delivered for the exact intent the helper started and carries the picked
        // URI as data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppHost.run(300)
        assertEquals(EditTrackInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun deletedDraftLeavesTheDatabase() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val draft = recordedDraft("mc_demo", "Scratch")
        val activity = openDrafts()
        menu(activity, "Scratch", R.id.action_draft_delete)
        pressDialogButton(Dialog.BUTTON_POSITIVE)
        // The draft must be gone from the database, not only from the list.
        assertEquals(null, DraftRepository.getInstance().getDraftById(draft.id))
        assertEquals(emptyList<String>(), names(activity))
    }

    @Test
    fun untouchedLyricsDraftIsNotKept() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val intent = EditLyricsDraftActivity.Companion().createIntent(RuntimeEnvironment.getApplication(), null)
        // The editor is paused and stopped with no text typed; in the other lyrics tests this is
        // where text gets saved, so here nothing may be found.
        Robolectric.buildActivity(EditLyricsDraftActivity::class.java, intent).setup().pause().stop()
        AppHost.run(500)
        assertEquals(emptyList<DraftItem>(), DraftRepository.getInstance().getDrafts(true))
    }

    @Test
    fun videoDraftOpensThePlayer() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val draft = recordedDraft("mc_demo", "Clip", video = true)
        val activity = openDrafts()
        row(activity, "Clip").performClick()
        AppHost.run(300)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, next.component!!.className)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, next).setup().get()
        val fragment = player.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        // For a local draft, the player's remote URL holds the local file path.
        assertEquals(draft.mediaLocalPath, fragment.playbackItem.remoteUrl)
    }

    @Test
    fun newLyricsDraftIsWrittenAndListed() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        var activity = openDrafts()
        // Clicking the first row opens a dialog whose list of choices is searched for the
        // new-lyrics entry by its string resource.
        rows(activity).first().performClick()
        AppHost.run(300)
        val items = find<ListView>(ShadowDialog.getLatestDialog().window!!.decorView)
        val index = (0 until items.adapter.count).first { items.adapter.getItem(it).toString() == activity.getString(R.string.draft_new_lyrics) }
        shadowOf(items).performItemClick(index)
        AppHost.run(300)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EditLyricsDraftActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(EditLyricsDraftActivity::class.java, intent).setup()
        AppHost.run(500)
        // The notepad is a container, and find digs down to the first EditText inside it.
        val text = find<EditText>(editor.get().findViewById(R.id.fragmentNotepad))
        text.setText("Verse one\nVerse two")
        // Pausing and stopping the editor is what saves the text, so the repository is read only
        // after this.
        editor.pause().stop()
        AppHost.run(500)
        val saved = DraftRepository.getInstance().getDrafts(true)
        assertEquals(listOf("Verse one\nVerse two"), saved.map { it.lyrics })
        // A freshly opened screen must show the saved draft as its one named row.
        activity = openDrafts()
        assertEquals(1, names(activity).size)
    }

    @Test
    fun recordedDraftChallengesTheChosenOpponent() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        recordedDraft("mc_demo", "Duel Take")
        val activity = openDrafts()
        menu(activity, "Duel Take", R.id.action_draft_use_in_battle)
        // Screens.nextStarted gives the intent started by the menu choice; here it must be the
        // user picker for an opponent.
        val intent = Screens.nextStarted()!!
        assertEquals(UsersActivity::class.java.name, intent.component!!.className)
        val opponents = Screens.open<UsersActivity>(intent)
        val list = opponents.findViewById<ViewGroup>(R.id.rvUsers)
        (0 until list.childCount).map { list.getChildAt(it) }.first { Screens.texts(it).contains("Beat Queen") }.performClick()
        opponents.findViewById<View>(R.id.tvActionBottom).performClick()
        AppHost.run(3000)
        // Invites are read from the server through the app's API; single fails if none or several
        // carry this draft's name.
        val invite = WebApiManager.getApi().invites.execute().body()!!.result.single { it.track?.name == "Duel Take" }
        assertEquals(server.state().userByName("beat_queen").id, invite.targetUser?.userId)
        assertFalse(invite.isFeat)
    }

    @Test
    fun editedLyricsDraftKeepsItsPlace() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val draft = DraftItem(id = DraftItem.generateUuid(), userId = server.state().userByName("mc_demo").id,
            updatedAt = System.currentTimeMillis(), name = "Hook idea", lyrics = "Verse one")
        DraftRepository.getInstance().saveDraft(draft)
        val activity = openDrafts()
        row(activity, "Hook idea").performClick()
        AppHost.run(300)
        val editor = Robolectric.buildActivity(EditLyricsDraftActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        AppHost.run(500)
        val text = find<EditText>(editor.get().findViewById(R.id.fragmentNotepad))
        assertEquals("Verse one", text.text.toString())
        text.setText("Verse one\nVerse two")
        editor.pause().stop()
        AppHost.run(500)
        // One draft with the same id and the new text: editing updated the existing row instead of
        // adding a second one.
        assertEquals(listOf(draft.id to "Verse one\nVerse two"), DraftRepository.getInstance().getDrafts(true).map { it.id to it.lyrics })
    }

    /**
     * reified lets T's class be passed on; !! throws if no view of that type exists under view.
     */
    private inline fun <reified T : View> find(view: View): T = findOrNull(view, T::class.java)!!

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in child order, or null.
     */
    private fun <T : View> findOrNull(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findOrNull(view.getChildAt(it), type) }
        else -> null
    }
}
