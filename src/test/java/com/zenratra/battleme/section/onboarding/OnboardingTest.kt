/*
 * Walks the onboarding screens one at a time under Robolectric; each test builds its screen from
 * that screen's intent factory and drives it with clicks. Results are read from where each screen
 * leaves them: the next recorded intent, the fragment now in the container, a toast or a dialog, a
 * shared aim segment, or the stub server's state after an upload. pickAudio answers the system
 * picker by writing a file to the cache and delivering it as the result of the chooser request the
 * screen made. Each test grants the permissions its screen needs before building it.
 */
package com.zenratra.battleme.section.onboarding

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity
import com.zenratra.battleme.section.onboarding.easymix.fragment.OnboardingPreviewFragment
import com.zenratra.battleme.section.onboarding.experience.AimActivity
import com.zenratra.battleme.section.onboarding.masterclass.TryMasterclassActivity
import com.zenratra.battleme.section.onboarding.premium.PremiumPurchaseFragment
import com.zenratra.battleme.section.onboarding.top.TopTooltipActivity
import com.zenratra.battleme.section.onboarding.upload.UploadSongActivity
import com.zenratra.battleme.section.onboarding.customtrack.StudioTrackQuestionActivity
import com.zenratra.battleme.section.studio.custom.CustomTrackDescriptionActivity
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity
import com.zenratra.battleme.v2.model.onboarding.UserAimSegment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.AimExperiment

/** The onboarding screens: the demos with the trial offer, easymix, the aim question, the top tooltip and the masterclass offer. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * A new stub server for each test, stopped in tearDown before the next test starts one on the
     * same port.
     */
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun demosEndWithTheTrialThatBillingRefuses() {
        val activity = Robolectric.buildActivity(OnboardingDemosActivity::class.java, OnboardingDemosActivity.buildIntent(context)).setup().get()
        AppHost.run(500)
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerDemos)
        // The demos have exactly three pages.
        assertEquals(3, pager.adapter!!.count)
        val action = activity.findViewById<View>(R.id.tvAction)
        // Each tap on tvAction moves one page, so two taps from page 0 end on page 2, the last
        // page.
        action.performClick()
        action.performClick()
        AppHost.run(500)
        assertEquals(2, pager.currentItem)
        // On the last page the same button starts the trial purchase, which the test expects
        // billing to refuse.
        action.performClick()
        AppHost.run(1500)
        // The refusal may come as a toast or as an alert dialog; the toast is read first, and the
        // dialog's message only if there is no toast.
        val shown = ShadowToast.getTextOfLatestToast() ?: ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message }
        assertEquals("Purchases are not available on this device right now.", shown?.toString())
        // After the refusal the demos stay open instead of finishing.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun easymixRecordsPhraseAndNickThenOffersPremium() {
        // Audio recording is granted before the screen is built, since the screen records the
        // user.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(TalkRecordingActivity::class.java, TalkRecordingActivity.getIntent(context, true)).setup().get()
        AppHost.run(300)
        // Reads whichever fragment is in containerRoot now, because each step replaces the
        // fragment before it and its view.
        fun step() = activity.supportFragmentManager.findFragmentById(R.id.containerRoot)!!.requireView()
        step().findViewById<View>(R.id.btnGo).performClick()
        AppHost.run(300)
        for (take in listOf("phrase", "nick")) {
            // each take stops when its countdown runs out
            step().findViewById<View>(R.id.ivRecordStart).performClick()
            // 3000 ms has to cover one take's countdown before the next take is started.
            AppHost.run(3000)
        }
        val preview = activity.supportFragmentManager.findFragmentById(R.id.containerRoot)
        assertTrue(preview is OnboardingPreviewFragment)
        // The preview that follows the two takes offers sharing.
        assertEquals(View.VISIBLE, step().findViewById<View>(R.id.tvShare).visibility)
        step().findViewById<View>(R.id.tvContinue).performClick()
        AppHost.run(500)
        // Continuing from the preview replaces it with the premium purchase fragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.containerRoot) is PremiumPurchaseFragment)
    }

    /** Answers the system's file picker that [screen] opened with a small audio file. */
    private fun pickAudio(screen: android.app.Activity) {
        // The screen must have asked for a result; the chooser intent it used is the one answered
        // below.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_CHOOSER, picker.intent.action)
        // A 4096-byte file with a space in its name is written under cacheDir and handed over as a
        // file Uri.
        val file = java.io.File(context.cacheDir, "my first song.wav").apply { writeBytes(ByteArray(4096) { (it % 7).toByte() }) }
        // receiveResult delivers RESULT_OK with the file to the screen's pending request, as if
        // the user had picked it.
        shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
        AppHost.run(1000)
    }

    @Test
    fun firstSongUploadReachesTheServerAndOpensTheFeed() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val me = server.state().userByName("mc_demo")
        // The server-side track count before the upload, so the later check is an exact increase
        // of one whatever the seed data holds.
        val before = server.state().trackCount(me.id)
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(UploadSongActivity::class.java, UploadSongActivity.FACTORY.createIntent(context, true)).setup().get()
        AppHost.run(300)
        // Tapping the add area opens the picker that pickAudio answers.
        activity.findViewById<View>(R.id.containerAddSong).performClick()
        pickAudio(activity)
        // The playback area appears once the picked file has been taken in.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerSongPlayback).visibility)
        activity.findViewById<android.widget.EditText>(R.id.etSongName).setText("First Song")
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        AppHost.run(1500)
        // Exactly one new track for mc_demo, after which the main tabs were started.
        assertEquals(before + 1, server.state().trackCount(me.id))
        assertEquals(MainTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun recordOrUploadQuestionUploadsAPickedTrack() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(StudioTrackQuestionActivity::class.java, android.content.Intent(context, StudioTrackQuestionActivity::class.java)).setup().get()
        AppHost.run(300)
        // The upload choice opens the same chooser; answering it moves the flow on.
        activity.findViewById<View>(R.id.tvUploadTrack).performClick()
        pickAudio(activity)
        val description = shadowOf(activity).nextStartedActivity
        // After the pick, the question screen continues to the custom track description.
        assertEquals(CustomTrackDescriptionActivity::class.java.name, description.component?.className)
    }

    @Test
    fun aimQuestionGivesTheUserAimSegment() {
        val activity = Robolectric.buildActivity(AimActivity::class.java, android.content.Intent(context, AimActivity::class.java)).setup().get()
        val continueButton = activity.findViewById<TextView>(R.id.tvContinue)
        // Continue is disabled before any option is chosen, and enabled once the two options below
        // are.
        assertFalse(continueButton.isEnabled)
        activity.findViewById<View>(R.id.tvOptionRecordTracks).performClick()
        activity.findViewById<View>(R.id.tvOptionPromoteMusic).performClick()
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        AppHost.run(300)
        // record tracks and promote music: a half-pro recorder, the segment the add screen reads
        assertEquals(UserAimSegment.HALF_PRO_RECORDER, AimExperiment.instance.segment)
        // Continuing finishes the aim screen and starts the next one.
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(activity).nextStartedActivity != null)
    }

    @Test
    fun topTooltipShowsTheRankingAndOpensSignUp() {
        // The 120 passed to the intent appears as the user's diamond count.
        val activity = Robolectric.buildActivity(TopTooltipActivity::class.java, TopTooltipActivity.createIntent(context, 120)).setup().get()
        AppHost.run(300)
        assertEquals("120", activity.findViewById<View>(R.id.containerUser).findViewById<TextView>(R.id.tvDiamonds).text.toString())
        // The ranking list shows 20 rows.
        assertEquals(20, activity.findViewById<RecyclerView>(R.id.rvItems).adapter!!.itemCount)
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        // Sign-up is started for a result, so it is read from the for-result queue rather than the
        // plain one.
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun tryMasterclassContinuesToTheMainTabs() {
        // The two string resources travel in the intent, and the first one, log_in, becomes the
        // title.
        val intent = TryMasterclassActivity.factory.createIntent(context, R.string.log_in, R.string.sign_up)
        val activity = Robolectric.buildActivity(TryMasterclassActivity::class.java, intent).setup().get()
        AppHost.run(300)
        assertEquals("Log in", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        activity.findViewById<View>(R.id.tvContinue).performClick()
        // Continuing starts the main tabs and closes the offer.
        assertEquals(MainTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
