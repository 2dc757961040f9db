/*
 * Tests the public beat form against a stub server, with permission to write to external storage
 * granted before each test. open builds the form from its intent. chooseHashtags opens the hashtag
 * dialog, ticks tags by their shown title and confirms, and shownHashtags reads back which of the
 * three hashtag slots are visible. The first test picks a file through the chooser result, fills
 * the fields and checks the text and attachment of the e-mail intent. The second checks the
 * three-tag cap and that submitting without a beat does nothing.
 */
package com.zenratra.battleme.section.studio.beat.beat.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** Publishing a beat: the form picks a beat file and up to three hashtags, then writes the e-mail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadBeatForPublicActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): UploadBeatForPublicActivity {
        val intent = UploadBeatForPublicActivity.createIntent(RuntimeEnvironment.getApplication(), false)
        val activity = Robolectric.buildActivity(UploadBeatForPublicActivity::class.java, intent).setup().get()
        AppHost.run(500)
        return activity
    }

    /** Ticks the hashtags of the dialog in turn, then confirms. */
    private fun chooseHashtags(activity: UploadBeatForPublicActivity, vararg tags: String) {
        activity.findViewById<View>(R.id.containerHashtags).performClick()
        AppHost.run(500)
        // The dialog is a child of the activity's one top-level fragment. Each single() fails if
        // there is more than one.
        val fragment = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<BeatHashtagsDialogFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvItems)
        // Without an item animator, a rebind after a click leaves no animating views behind as
        // extra children when the next layout finds rows.
        list.itemAnimator = null
        for (tag in tags) {
            // The list is laid out again before every tick, because a tick can rebind rows. It is
            // 3000 px tall so all tags are children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 3000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvTitle).text.toString() == tag }.performClick()
            AppHost.run(100)
        }
        fragment.requireView().findViewById<View>(R.id.tvConfirm).performClick()
        AppHost.run(300)
    }

    /**
     * Hidden slots are dropped and the set ignores order, so two chosen tags give a two-element
     * set whatever slots they fill.
     */
    private fun shownHashtags(activity: Activity): Set<String> = listOf(R.id.tvHashtag1, R.id.tvHashtag2, R.id.tvHashtag3)
        .map { activity.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }.toSet()

    @Test
    fun beatIsSentByEmailWithItsDetails() {
        val activity = open()
        activity.findViewById<View>(R.id.containerAddBeat).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        val beat = File(RuntimeEnvironment.getApplication().cacheDir, "beat.wav")
        beat.writeBytes(ByteArray(4096) { (it % 251).toByte() })
        // The test never reads the file's bytes back; only its URI travels as the chooser's OK
        // result and is checked later as the attachment.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(beat)))
        AppHost.run(1000)
        activity.findViewById<EditText>(R.id.etBeatName).setText("Night Ride")
        activity.findViewById<EditText>(R.id.etAuthor).setText("DJ Demo")
        activity.findViewById<EditText>(R.id.etBpm).setText("92")
        chooseHashtags(activity, "#lofi", "#chill")
        assertEquals(setOf("#lofi", "#chill"), shownHashtags(activity))
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting starts a chooser whose EXTRA_INTENT is the ACTION_SEND e-mail.
        val chooser = shadowOf(activity).nextStartedActivity
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        val text = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is also the failure message, so a miss shows the whole e-mail body.
        assertTrue(text, text.contains("Night Ride") && text.contains("DJ Demo") && text.contains("92") && text.contains("#lofi") && text.contains("#chill"))
        assertTrue(email.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
    }

    @Test
    fun noMoreThanThreeHashtagsAndNoSubmitWithoutABeat() {
        val activity = open()
        // Four tags are ticked. The fourth is refused with the max-count toast, and only the first
        // three stay shown.
        chooseHashtags(activity, "#trap", "#drill", "#rnb", "#club")
        assertEquals(activity.getString(R.string.warn_beat_hashtags_max_count_reached), ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("#trap", "#drill", "#rnb"), shownHashtags(activity))
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals(activity.getString(R.string.upload_beat_not_selected_warn), ShadowToast.getTextOfLatestToast())
        // With no beat picked, submitting only shows a toast and starts nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
