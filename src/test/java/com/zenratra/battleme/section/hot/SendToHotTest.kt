/*
 * Tests sending an item to Hot from its detail screen, with the user signed in by SignedInTest and
 * the online settings loaded. hotDialogOf opens the item and taps its Hot button. The tests then
 * set the user's balance on StubServer, tap a payment option, and check the balance, the dialog
 * that follows and the screen it leads to. A send made from another user's track through the
 * overflow menu is then looked for in the send-to-Hot history.
 */
package com.zenratra.battleme.section.hot

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.section.feed.FeedSectionActivity
import com.zenratra.battleme.section.main.SignedInTest
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotListActivity
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Send to Hot from an item's screen: with benjis through the server, with money through billing; and its history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SendToHotTest : SignedInTest() {

    /** The item's screen with the send-to-Hot dialog opened from its Hot button. */
    private fun hotDialogOf(uid: String): Pair<FeedPreviewActivity, SendToHotDialogFragment> {
        val preview = Screens.open<FeedPreviewActivity>(FeedPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), uid))
        // The Hot button sits inside the viewFeedBattle view, so it is looked up there; single()
        // fails unless exactly one send dialog opened.
        preview.findViewById<View>(R.id.viewFeedBattle).findViewById<View>(R.id.ibtnHot).performClick()
        AppHost.run(1000)
        return preview to fragments(preview).filterIsInstance<SendToHotDialogFragment>().single()
    }

    @Test
    fun benjiSendPutsTheTrackFirstInHot() {
        val me = server.state().userByName("mc_demo")
        me.money = 500
        // A new track of this user, so the Hot feed has an item that was not there before the
        // send.
        val track = server.state().postTrack(me.id, "Fresh Verse", 1, false)
        val (preview, dialog) = hotDialogOf("tr:" + track.id)
        assertTrue(visibleTexts(dialog.requireView()).contains("100 benjis"))
        dialog.requireView().findViewById<View>(R.id.tvBuyForBenjis).performClick()
        AppHost.run(1500)
        // 500 less the 100 benjis shown in the dialog leaves 400.
        assertEquals(400, me.money)
        val done = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(preview.getString(R.string.dialog_hot_body_success_track), done.findViewById<TextView>(android.R.id.message)!!.text.toString())
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(500)
        // the own track's Hot section opens on a screen of its own, the track first
        val next = shadowOf(preview).nextStartedActivity
        assertEquals(FeedSectionActivity::class.java.name, next.component!!.className)
        val hot = Screens.open<FeedSectionActivity>(next)
        val shown = visibleTexts(hot.findViewById(R.id.list_view_feeds))
        // The new track must come before First Verse. If First Verse is missing, indexOf gives -1
        // and the range 0 until -1 is empty, so the check fails then too, as it does when Fresh
        // Verse is absent or listed later.
        assertTrue(shown.toString(), shown.indexOf("Fresh Verse") in 0 until shown.indexOf("First Verse"))
    }

    @Test
    fun tooFewBenjisOfferTheBenjiPacks() {
        val me = server.state().userByName("mc_demo")
        // A balance of 50, half the 100 the benji send cost in the test above; it must be
        // unchanged afterwards.
        me.money = 50
        val (preview, dialog) = hotDialogOf("tr:1")
        dialog.requireView().findViewById<View>(R.id.tvBuyForBenjis).performClick()
        AppHost.run(1500)
        assertEquals(50, me.money)
        // the server refused (error 5043): the benji packs of the settings are offered instead
        val sheet = fragments(preview).filterIsInstance<PurchaseBottomDialogFragment>().single()
        // The sheet's rows are checked for the text "benjis |", so at least one pack from the
        // loaded settings must be listed.
        assertTrue(visibleTexts(sheet.requireView()).toString(), visibleTexts(sheet.requireView()).any { it.contains("benjis |") })
    }

    @Test
    fun moneySendEndsWithBillingsRefusal() {
        val (preview, dialog) = hotDialogOf("tr:1")
        // No balance is set here. The money option goes through billing, and the test expects the
        // hot_money_error message in the last dialog shown.
        dialog.requireView().findViewById<View>(R.id.btnBuyForMoney).performClick()
        AppHost.run(1500)
        val refused = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(preview.getString(R.string.hot_money_error), refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun anotherUsersTrackSentFromTheMenuShowsInTheHistory() {
        server.state().userByName("mc_demo").money = 500
        val preview = Screens.open<FeedPreviewActivity>(FeedPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), "tr:2"))
        preview.findViewById<View>(R.id.viewFeedBattle).findViewById<View>(R.id.ibtnMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with its second item, the one that opens the
        // send dialog for a track that is not the user's own.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        AppHost.run(1000)
        val dialog = fragments(preview).filterIsInstance<SendToHotDialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.tvBuyForBenjis).performClick()
        AppHost.run(1500)
        // The history screen is opened from the item screen's context after the send, and it must
        // list the other user's track.
        val history = Screens.open<SendToHotListActivity>(SendToHotListActivity.createIntent(preview))
        val shown = visibleTexts(history.window.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("Queen's Flow") })
    }
}
