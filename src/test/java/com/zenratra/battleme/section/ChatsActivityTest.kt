/*
 * Exercises the REST chats flow with Robolectric activities built one at a time, passing intents
 * and results between them by hand through Shadows. startChatWith drives ChatsActivity's create
 * action into UsersActivity and feeds the picked user back. It returns the MessagesActivity intent
 * the chats screen then started. Tests switch the signed-in account with AppHost.signIn between
 * steps to see one chat from both sides, while the StubServer started for each test keeps the
 * messages. A chat is named by its ARGUMENT_PARENT_UID extra, and the first chat on a fresh server
 * is expected to be "ch:1".
 */
package com.zenratra.battleme.section

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.visibleTexts
import com.zenratra.battleme.section.chat.MessagesFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.model.Message
import com.zenratra.battleme.v2.ui.activity.chat.MessagesActivity
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The older (REST) chats: the chats list, starting a chat with a user picked in the user search,
 * and a chat's messages (read, send, delete), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ChatsActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Opens the chats list, picks [userName] through the create action's user search; the intent of the opened chat. */
    private fun startChatWith(userName: String): android.content.Intent {
        val context = RuntimeEnvironment.getApplication()
        val chats = Robolectric.buildActivity(ChatsActivity::class.java, ChatsActivity.createIntent(context)).setup().get()
        // The wait lets the chats list load before the menu item is clicked.
        AppHost.run(800)
        assertTrue(shadowOf(chats).clickMenuItem(R.id.action_chat_create))
        // nextStartedActivityForResult takes the recorded start off Robolectric's queue, so later
        // reads see only starts made afterwards.
        val pick = shadowOf(chats).nextStartedActivityForResult
        assertEquals(UsersActivity::class.java.name, pick.intent.component!!.className)
        // The picker is built from the exact intent the chats screen started, so it gets every
        // extra the create action put on it.
        val users = Robolectric.buildActivity(UsersActivity::class.java, pick.intent).setup().get()
        AppHost.run(1000)
        // Screens.row finds the row showing userName; the isFinishing check that follows shows the
        // click closed the picker.
        Screens.row(users.findViewById(R.id.rvUsers), userName).performClick()
        assertTrue(users.isFinishing)
        // Robolectric does not pass results between activities on its own, so receiveResult hands
        // the picker's result to the chats screen, which then opens the chat.
        shadowOf(chats).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(users).resultIntent)
        AppHost.run(800)
        val opened = shadowOf(chats).nextStartedActivity
        assertEquals(MessagesActivity::class.java.name, opened.component!!.className)
        return opened
    }

    /**
     * single() fails if the activity holds no MessagesFragment or more than one.
     */
    private fun messagesFragment(activity: BaseSecondLevelActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<MessagesFragment>().single()

    @Test
    fun startAChatSendReadAndDeleteAMessage() {
        val intent = startChatWith("Beat Queen")
        // On a fresh server the first chat created gets the uid "ch:1".
        assertEquals("ch:1", intent.getStringExtra("ARGUMENT_PARENT_UID"))

        val chat = Robolectric.buildActivity(MessagesActivity::class.java, intent).setup().get()
        AppHost.run(800)
        val input = chat.findViewById<TextView>(R.id.etMessage)
        input.text = "Yo, battle tonight?"
        chat.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(800)
        val list = chat.findViewById<RecyclerView>(R.id.rvChatMessages)
        assertTrue(visibleTexts(list).contains("Yo, battle tonight?"))
        assertEquals("", input.text.toString())

        // beat_queen sees the chat with the last message, and reads it
        assertTrue(AppHost.signIn("beat_queen", "demo123"))
        val chats = Robolectric.buildActivity(ChatsActivity::class.java, ChatsActivity.createIntent(chat)).setup().get()
        AppHost.run(800)
        val rows = visibleTexts(chats.findViewById(R.id.rvChatsList))
        assertTrue(rows.toString(), rows.containsAll(listOf("Demo MC", "Yo, battle tonight?")))
        Screens.row(chats.findViewById(R.id.rvChatsList), "Demo MC").performClick()
        // A tapped row starts MessagesActivity for a result, so its intent is taken from that
        // queue rather than from nextStartedActivity.
        val read = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(chats).nextStartedActivityForResult.intent).setup().get()
        AppHost.run(800)
        assertTrue(visibleTexts(read.findViewById(R.id.rvChatMessages)).contains("Yo, battle tonight?"))

        // the author deletes it (the swipe asks first)
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val fragment = messagesFragment(chat)
        // confirmDeleteComment is called directly in place of a swipe; it only asks, and the
        // delete runs from the dialog's positive button. Message 0 is the only message in the chat
        // here.
        fragment.confirmDeleteComment(fragment.messagesAdapter.getMessageAt(0) as Message)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(800)
        // list belongs to the first chat screen and is checked in place; the fresh screen below
        // confirms the server no longer returns the message.
        assertFalse(visibleTexts(list).contains("Yo, battle tonight?"))
        val reread = Robolectric.buildActivity(MessagesActivity::class.java, intent).setup().get()
        AppHost.run(800)
        assertFalse(visibleTexts(reread.findViewById(R.id.rvChatMessages)).contains("Yo, battle tonight?"))
    }

    @Test
    fun theSameUsersShareOneChat() {
        startChatWith("Beat Queen")
        // The second pick of the same user must lead back to the first chat's uid, and the list
        // then holds a single row.
        val again = startChatWith("Beat Queen")
        assertEquals("ch:1", again.getStringExtra("ARGUMENT_PARENT_UID"))
        val chats = Robolectric.buildActivity(ChatsActivity::class.java, ChatsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        AppHost.run(800)
        assertEquals(1, chats.findViewById<RecyclerView>(R.id.rvChatsList).adapter!!.itemCount)
    }

    @Test
    fun anEmptyMessageIsNotSentAndAnotherUsersMessageStays() {
        val chat = Robolectric.buildActivity(MessagesActivity::class.java, startChatWith("Flow Rider")).setup().get()
        AppHost.run(800)
        // Text of spaces only must not be sent, so the list stays at zero items.
        chat.findViewById<TextView>(R.id.etMessage).text = "   "
        chat.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(500)
        assertEquals(0, chat.findViewById<RecyclerView>(R.id.rvChatMessages).adapter!!.itemCount)

        // flow_rider writes; mc_demo may not delete that message
        assertTrue(AppHost.signIn("flow_rider", "demo123"))
        // The chat is opened straight by its uid "ch:1", which holds because it is the only chat
        // made on this fresh server.
        val rider = Robolectric.buildActivity(MessagesActivity::class.java, MessagesActivity.Companion().createIntent(chat, "ch:1")).setup().get()
        AppHost.run(800)
        rider.findViewById<TextView>(R.id.etMessage).text = "Mine"
        rider.findViewById<View>(R.id.btnSend).performClick()
        AppHost.run(800)
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        // Reusing rider's intent opens the same chat as mc_demo.
        val mine = Robolectric.buildActivity(MessagesActivity::class.java, rider.intent).setup().get()
        AppHost.run(800)
        val fragment = messagesFragment(mine)
        // deleteMessage is called directly, skipping the question. Message 0 is flow_rider's
        // "Mine", since the blank send added nothing. The delete is refused, so a toast shows (its
        // text is not checked) and the message stays.
        fragment.deleteMessage(fragment.messagesAdapter.getMessageAt(0) as Message)
        AppHost.run(800)
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertTrue(visibleTexts(mine.findViewById(R.id.rvChatMessages)).contains("Mine"))
    }
}
