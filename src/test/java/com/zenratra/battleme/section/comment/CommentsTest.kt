/*
 * Exercises the comments screen under Robolectric against a stub server started per test. It signs
 * in as different demo users to list, post, reply to, edit, delete, pin, report and reorder
 * comments on one track. open builds the screen for a uid and waits, comments reads the texts of
 * the rows currently laid out, and row picks the row with a given text. action long-presses a row
 * and picks a named entry from the dialog that opens. Every action is followed by AppHost.run
 * before the list is read again, and checks on order compare whole lists of comment texts.
 */
package com.zenratra.battleme.section.comment

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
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
import unnamed.CommentsAdapter

@RunWith(RobolectricTestRunner::class)
class CommentsTest {

    /**
     * Started in setUp and stopped in tearDown for each test; some tests also change its data
     * directly through server.state().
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

    /**
     * The last createIntentForUid argument is null here; olderCommentsLoadOnceForTwoTapsOnTheirRow
     * passes a comment uid in that place instead.
     */
    private fun open(uid: String): CommentsActivity {
        val activity = Robolectric.buildActivity(CommentsActivity::class.java,
            CommentsActivity.createIntentForUid(RuntimeEnvironment.getApplication(), uid, null)).setup().get()
        AppHost.run(1500)
        return activity
    }

    /**
     * Reads only the RecyclerView's attached children, so rows not laid out are missed; mapNotNull
     * drops rows that have no tvCommentText view or text.
     */
    private fun comments(activity: CommentsActivity): List<String> =
        activity.findViewById<RecyclerView>(R.id.rvComments).let { list ->
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.tvCommentText)?.text?.toString() }
        }

    /**
     * first throws NoSuchElementException when no laid-out row holds exactly this text.
     */
    private fun row(activity: CommentsActivity, text: String): View =
        activity.findViewById<RecyclerView>(R.id.rvComments).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView?>(R.id.tvCommentText)?.text?.toString() == text }
        }

    /** Long-presses the comment and picks the action of that name. */
    private fun action(activity: CommentsActivity, text: String, name: String) {
        row(activity, text).performLongClick()
        // The dialog's custom area holds the menu as its first child. Items are matched by
        // toString, so name must equal an entry's text exactly, or first throws.
        val list = ShadowAlertDialog.getLatestAlertDialog().findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ListView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == name }
        // The item view is passed as null; performItemClick still calls the list's item click
        // listener with the position and id.
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun commentsOfATrackAreListedAndANewOneIsPosted() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val activity = open("tr:1")
        assertEquals(listOf("Hard bars! @mc_demo"), comments(activity))
        val input = activity.findViewById<EditText>(R.id.etMessage)
        // 101 copies of the 10-character phrase make 1010 characters, over the 1000 that the
        // refusal toast names. The text is then replaced, not appended to, before the second send.
        repeat(101) { input.append("bars flow ") }
        activity.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(500)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("1000"))
        input.setText("Smooth flow")
        activity.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(1500)
        // The new comment comes first, so the default order is newest first;
        // settingsDialogChangesTheOrder checks the reverse.
        assertEquals(listOf("Smooth flow", "Hard bars! @mc_demo"), comments(activity))
    }

    @Test
    fun replyOpensTheThreadOfAComment() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val activity = open("tr:1")
        row(activity, "Hard bars! @mc_demo").findViewById<View>(R.id.tvCommentReply).performClick()
        // The reply tap starts the thread for a result; that recorded intent is built into a
        // second CommentsActivity.
        val thread = Robolectric.buildActivity(CommentsActivity::class.java,
            Shadows.shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        AppHost.run(1500)
        assertEquals(listOf("Thanks @beat_queen"), comments(thread))
        thread.findViewById<EditText>(R.id.etMessage).setText("Agreed")
        thread.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(1500)
        assertTrue(comments(thread).contains("Agreed"))
    }

    @Test
    fun authorEditsAndDeletesTheirComment() {
        assertTrue(AppHost.signIn("beat_queen", "demo123"))
        val activity = open("tr:1")
        action(activity, "Hard bars! @mc_demo", "Edit")
        AppHost.run(300)
        val input = activity.findViewById<EditText>(R.id.etMessage)
        assertEquals("Hard bars! @mc_demo", input.text.toString())
        input.setText("Harder bars")
        activity.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(1500)
        assertEquals(listOf("Harder bars"), comments(activity))
        action(activity, "Harder bars", "Delete")
        // Delete asks for confirmation, so the positive button of the latest dialog must be
        // pressed before the list empties.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1500)
        assertEquals(emptyList<String>(), comments(activity))
    }

    @Test
    fun ownerOfTheTrackPinsACommentAndOthersMarkSpam() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        var activity = open("tr:1")
        activity.findViewById<EditText>(R.id.etMessage).setText("Thanks all")
        activity.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(1500)
        assertEquals(listOf("Thanks all", "Hard bars! @mc_demo"), comments(activity))
        action(activity, "Hard bars! @mc_demo", "Pin")
        AppHost.run(1500)
        // The pinned comment now sits above the newer one, against the default newest-first order.
        assertEquals(listOf("Hard bars! @mc_demo", "Thanks all"), comments(activity))

        // Signing in again switches to another user, and the screen is opened anew so it reflects
        // that user.
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        activity = open("tr:1")
        action(activity, "Thanks all", "Report as spam")
        AppHost.run(1500)
        row(activity, "Thanks all").performLongClick()
        val list = ShadowAlertDialog.getLatestAlertDialog().findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ListView
        // Once this user has reported the comment, its menu no longer offers the report entry.
        assertFalse((0 until list.adapter.count).any { list.adapter.getItem(it).toString() == "Report as spam" })
    }

    @Test
    fun olderCommentsLoadOnceForTwoTapsOnTheirRow() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        val me = server.state().userByName("flow_rider").id
        // 40 more comments: opened around the tenth, newest first, the screen holds the 20 oldest
        val around = (0 until 40).map { server.state().postComment(me, "tr:1", "Comment $it") }[9]
        val activity = Robolectric.buildActivity(CommentsActivity::class.java, CommentsActivity.createIntentForUid(
            RuntimeEnvironment.getApplication(), "tr:1", "cm:${around.id}")).setup().get()
        AppHost.run(1500)
        val list = activity.findViewById<RecyclerView>(R.id.rvComments)
        // Scrolling to position 0 lays out the first row, so findViewHolderForAdapterPosition can
        // return it instead of null.
        list.scrollToPosition(0)
        AppHost.run(100)
        val loadPrevious = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals(activity.getString(R.string.load_previous_comments), loadPrevious.text.toString())
        loadPrevious.performClick()
        // Both taps come before any wait. shown equal to its distinct list means the second tap
        // added no duplicates, and a size of at least 40 means the older comments arrived.
        loadPrevious.performClick()
        AppHost.run(1500)
        // The ConcatAdapter's last adapter holds the comments; its currentList covers all loaded
        // items, not just those on screen.
        val shown = ((list.adapter as ConcatAdapter).adapters.last() as CommentsAdapter).currentList.map { it.uid }
        assertEquals(shown.distinct(), shown)
        assertTrue(shown.size >= 40)
    }

    @Test
    fun longPressOnACommentsTextOpensItsMenu() {
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        // The long-press goes to the text view itself, not the row; the null-safe check fails if
        // no dialog was shown.
        row(open("tr:1"), "Hard bars! @mc_demo").findViewById<View>(R.id.tvCommentText).performLongClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
    }

    @Test
    fun settingsDialogChangesTheOrder() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        var activity = open("tr:1")
        activity.findViewById<EditText>(R.id.etMessage).setText("Second")
        activity.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(1500)
        assertEquals("Comments", activity.supportActionBar!!.title)
        // The settings action is triggered through the toolbar menu, and the dialog it opens must
        // be the only DialogFragment on the screen.
        activity.findViewById<Toolbar>(R.id.action_bar).menu.performIdentifierAction(R.id.action_comments_settings, 0)
        AppHost.run(300)
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        settings.dialog!!.findViewById<RadioButton>(R.id.oldest_first).performClick()
        settings.dialog!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        AppHost.run(1500)
        // With oldest first, the earlier comment leads and the one just posted comes last, the
        // reverse of the default order.
        assertEquals(listOf("Hard bars! @mc_demo", "Second"), comments(activity))
    }
}
