/*
 * Robolectric tests run the messenger against StubServer and FirebaseFirestore. They open the
 * chats screen and start a personal chat through the create menu and the user picker. One user
 * sends a message and a second user reads it. They also create a group that needs a member, load
 * older messages on pull, and find and join a public room. setUp starts the server and AppHost,
 * clears Firestore persistence and signs in as mc_demo. Each later screen is built from the intent
 * that the previous screen started, read off the Robolectric shadows. Picker results go back to
 * the caller through receiveResult.
 */
package com.zenratra.battleme.section.messenger

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.visibleTexts
import com.zenratra.battleme.section.messenger.room.creation.RoomUserSelectionActivity
import com.zenratra.battleme.section.messenger.room.details.RoomDetailsActivity
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity
import com.zenratra.battleme.section.messenger.room.search.RoomSearchActivity
import com.zenratra.battleme.section.messenger.section.RoomSection
import com.zenratra.battleme.v2.model.messenger.firestore.Room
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

/**
 * The messenger's rooms over the Firestore stand-in: the chats screen, creating a personal chat
 * with a user from the user search, writing and reading in a room, creating a group with members,
 * a room's details, and the public chat search.
 */
@RunWith(RobolectricTestRunner::class)
class RoomsMainActivityTest {

    private lateinit var server: StubServer
    /**
     * This is a getter, so each use reads the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // Persistence is cleared after AppHost.start and before the sign-in, ahead of any room
        // read or write in the test.
        FirebaseFirestore.getInstance().clearPersistence()
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        // Only the server is stopped; AppHost has no teardown here.
        server.stop()
    }

    /**
     * With tab null, createIntent alone decides the section; tests pass PRIVATE or PUBLIC to land
     * on a given page.
     */
    private fun rooms(tab: RoomSection? = null): RoomsMainActivity {
        val activity = Robolectric.buildActivity(RoomsMainActivity::class.java, RoomsMainActivity.createIntent(context, tab)).setup().get()
        AppHost.run(1000)
        return activity
    }

    /** Picks [userName] in the messenger's user search opened by [intent]; the result it hands back. */
    private fun pickUser(intent: Intent, userName: String): Intent {
        // The picker is built from the intent the caller's screen started, so it gets whatever
        // extras that screen put in.
        val pick = Robolectric.buildActivity(RoomUserSelectionActivity::class.java, intent).setup().get()
        AppHost.run(1000)
        Screens.row(pick.findViewById(R.id.rvUsers), userName).performClick()
        AppHost.run(1000)
        // One row click must finish the picker with RESULT_OK, and its result intent is what the
        // caller passes to receiveResult.
        assertTrue(pick.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        return shadowOf(pick).resultIntent
    }

    private fun send(room: RoomMessagesActivity, text: String) {
        // The text is set on the field directly rather than typed; the send click that follows
        // acts on it.
        room.findViewById<TextView>(R.id.etComment).text = text
        room.findViewById<View>(R.id.ivSend).performClick()
        AppHost.run(800)
    }

    @Test
    fun createAPersonalChatWriteAndTheOtherUserReads() {
        val rooms = rooms()
        // clickMenuItem returns false when the menu has no such item, so the assert also checks
        // that the create entry exists.
        assertTrue(shadowOf(rooms).clickMenuItem(R.id.menu_chat_create))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's texts are collected only for the failure message of the class check below.
        val types = visibleTexts(dialog.window!!.decorView)
        // When the AlertDialog gives no listView, the decor view is searched with findList
        // instead.
        val list = (dialog.listView ?: findList(dialog.window!!.decorView))!!
        // The first entry of the dialog is picked, and the test expects it to start the user
        // picker.
        list.performItemClick(null, 0, 0)
        val started = shadowOf(rooms).nextStartedActivityForResult
        assertEquals(types.toString(), RoomUserSelectionActivity::class.java.name, started.intent.component!!.className)
        // receiveResult hands the picked user to rooms as if the picker had returned, and rooms
        // then starts the chat screen read next.
        shadowOf(rooms).receiveResult(started.intent, Activity.RESULT_OK, pickUser(started.intent, "Beat Queen"))
        AppHost.run(800)
        val open = shadowOf(rooms).nextStartedActivity
        assertEquals(RoomMessagesActivity::class.java.name, open.component!!.className)

        val room = Robolectric.buildActivity(RoomMessagesActivity::class.java, open).setup().get()
        AppHost.run(800)
        assertEquals("Beat Queen", room.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        send(room, "Hey queen")
        assertTrue(visibleTexts(room.findViewById(R.id.rvChatMessages)).contains("Hey queen"))

        // Signing in as beat_queen switches users within the same test, so her private section
        // must list the chat that mc_demo started.
        assertTrue(AppHost.signIn("beat_queen", "demo123"))
        val hers = rooms(RoomSection.PRIVATE)
        val page = hers.findViewById<RecyclerView>(R.id.rvChatsList)
        // The row must show both the other user's display name and the text of the message just
        // sent.
        assertTrue(visibleTexts(page).toString(), visibleTexts(page).containsAll(listOf("Demo MC", "Hey queen")))
        Screens.row(page, "Demo MC").performClick()
        val read = Robolectric.buildActivity(RoomMessagesActivity::class.java, shadowOf(hers).nextStartedActivity).setup().get()
        AppHost.run(800)
        assertTrue(visibleTexts(read.findViewById(R.id.rvChatMessages)).contains("Hey queen"))
    }

    /**
     * Searches the view tree depth-first and returns the first ListView found, or null if there is
     * none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun createAGroupWithAMemberAndSeeItsDetails() {
        // The details screen gets a null room and the GROUP_PRIVATE type, and the test uses it as
        // the form for a new group.
        val create = Robolectric.buildActivity(RoomDetailsActivity::class.java,
            RoomDetailsActivity.launcher.createIntent(context, null, Room.Type.GROUP_PRIVATE)).setup().get()
        AppHost.run(800)
        // a group needs a member besides its creator
        create.findViewById<View>(R.id.fabCreate).performClick()
        AppHost.run(300)
        // No member has been picked at the first create click, so the screen must stay open.
        assertTrue(!create.isFinishing)

        create.findViewById<View>(R.id.containerAddMembers).performClick()
        val add = shadowOf(create).nextStartedActivityForResult
        // Flow Rider is added through the same pickUser helper that the personal chat uses.
        shadowOf(create).receiveResult(add.intent, Activity.RESULT_OK, pickUser(add.intent, "Flow Rider"))
        AppHost.run(800)
        create.findViewById<TextView>(R.id.etName).text = "Cypher crew"
        create.findViewById<View>(R.id.fabCreate).performClick()
        AppHost.run(1000)
        // Once the group has a member and a name, the second create click finishes the screen.
        assertTrue(create.isFinishing)

        val rooms = rooms(RoomSection.PRIVATE)
        val page = rooms.findViewById<RecyclerView>(R.id.rvChatsList)
        Screens.row(page, "Cypher crew").performClick()
        val room = Robolectric.buildActivity(RoomMessagesActivity::class.java, shadowOf(rooms).nextStartedActivity).setup().get()
        AppHost.run(800)
        // Tapping the room's toolbar starts the details screen, whose member list must hold both
        // the creator and the added user.
        room.findViewById<View>(R.id.containerToolbarRoom).performClick()
        val details = Robolectric.buildActivity(RoomDetailsActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
        AppHost.run(1000)
        val members = visibleTexts(details.findViewById(R.id.rvMembers))
        assertTrue(members.toString(), members.contains("Flow Rider") && members.contains("Demo MC"))
    }

    @Test
    fun pullForOlderMessagesWhileTheLoadingRowShows() {
        val ref = FirebaseFirestore.getInstance().collection("rooms").document()
        ref.set(Room(id = ref.id, name = "Long talk", type = Room.Type.GROUP_PRIVATE,
            usersMeta = com.zenratra.battleme.v2.model.messenger.firestore.UsersMeta(ids = listOf("1", "2"), ownerId = "1")))
        for (i in 0 until 60) {
            val message = unnamed.MessengerHelper.Reference.messages(ref.id).document()
            message.set(com.zenratra.battleme.v2.model.messenger.firestore.TextMessage(messageId = message.id, senderId = "2",
                senderName = "Beat Queen", localCreatedAt = com.google.firebase.Timestamp(1000L + i, 0), text = "Line $i"))
        }
        val room = Robolectric.buildActivity(RoomMessagesActivity::class.java,
            RoomMessagesActivity.launcher.createIntent(context, ref.id, null, null)).setup().get()
        AppHost.run(800)
        val list = room.findViewById<RecyclerView>(R.id.rvChatMessages)
        val swipe = room.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener sits in a private field, so it is read by reflection and called
        // directly to ask for older messages.
        val refresh = swipe.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (refresh as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // a frame shows the loading row (scrolled to) before the older messages come in
        list.scrollToPosition(50)
        // The list is measured and laid out at its current size so that the scroll to 50 applies
        // before the check, without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        assertTrue(list.findViewHolderForAdapterPosition(50) != null)
        AppHost.run(1000)
        list.scrollToPosition(59)
        AppHost.run(300)
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).contains("Line 0"))
    }

    @Test
    fun searchAPublicChatAndJoinIt() {
        val ref = FirebaseFirestore.getInstance().collection("rooms").document()
        // The room is written with a lowercase copy of its name and only user "2" in its ids;
        // joining is later checked by "1" being in those ids.
        ref.set(Room(id = ref.id, name = "Boom Bap Lovers", nameLowercase = "boom bap lovers", type = Room.Type.GROUP_PUBLIC, region = "US",
            usersMeta = com.zenratra.battleme.v2.model.messenger.firestore.UsersMeta(ids = listOf("2"), ownerId = "2")))
        val rooms = rooms(RoomSection.PUBLIC)
        rooms.findViewById<View>(R.id.fabSearchPublicChat).performClick()
        val search = Robolectric.buildActivity(RoomSearchActivity::class.java, shadowOf(rooms).nextStartedActivity).setup().get()
        AppHost.run(800)
        val view = search.findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView)
        // The query is set with submit false, so any results must come from the text change alone.
        view.setQuery("boom", false)
        AppHost.run(1500)
        Screens.row(search.findViewById(R.id.rvItems), "Boom Bap Lovers").performClick()
        val room = Robolectric.buildActivity(RoomMessagesActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        AppHost.run(800)
        room.findViewById<View>(R.id.btnJoin).performClick()
        AppHost.run(800)
        send(room, "Hi all")
        // The stored room is read back from its reference to see the member ids after the join and
        // the first message.
        val stored = ref.get().result.toObject(Room::class.java)!!
        assertTrue(stored.usersMeta.ids.contains("1"))
        assertTrue(visibleTexts(room.findViewById(R.id.rvChatMessages)).contains("Hi all"))
    }
}
