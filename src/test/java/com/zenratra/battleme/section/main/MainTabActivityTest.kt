/*
 * Robolectric tests open MainTabActivity as a signed-in user, since the class extends
 * SignedInTest. They check the feed pager's texts and that no general error toast appears, then
 * close the activity while its feed shows. They also run the four actions of the "+" sheet and
 * check the tab and feed page that a screen key picks. Most tests go through open, which builds
 * the activity's intent with an optional key and passes it to Screens.open; one test builds its
 * own controller so it can step through pause, stop and destroy.
 */
package com.zenratra.battleme.section.main

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.v2.model.news.FeedSection
import com.zenratra.battleme.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The main tabs after sign-in: the feed, the "+" sheet and the intents routed by screen_key. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainTabActivityTest : SignedInTest() {

    /**
     * A null screenKey goes straight into buildIntent, and the tests use it for the default
     * opening.
     */
    private fun open(screenKey: String?): MainTabActivity =
        Screens.open(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication(), screenKey))

    @Test
    fun mainTabsShowTheHotFeedWithNoError() {
        val activity = open(null)
        val feed = visibleTexts(activity.findViewById(R.id.viewPagerFeeds))
        assertTrue(feed.toString(), feed.contains("First Verse"))
        assertTrue(feed.contains("Battle Round A"))
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.error_general)))
    }

    @Test
    fun mainTabsCloseWhileTheFeedShows() {
        // The activity is built here, not through open, so the test keeps the controller and can
        // run the lifecycle down to destroy after AppHost.run.
        val controller = Robolectric.buildActivity(MainTabActivity::class.java,
            MainTabActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup()
        AppHost.run(2000)
        controller.pause().stop().destroy()
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun plusSheetActionsOpenTheirScreens() {
        val activity = open(null)
        val add = activity.findViewById<View>(R.id.ivTabAdd)
        // Three recording buttons lead to BeatsActivity and the easy mix button to
        // TalkRecordingActivity; each pair is checked in one pass of the loop below.
        val actions = listOf(R.id.btnRecordAudio to BeatsActivity::class.java, R.id.btnRecordVideo to BeatsActivity::class.java,
            R.id.btnRecordMasterclass to BeatsActivity::class.java, R.id.btnRecordEasyMix to TalkRecordingActivity::class.java)
        for ((button, screen) in actions) {
            // The sheet is opened again on every pass because the previous action closed it, as
            // the assert at the end of the loop checks.
            add.performClick()
            AppHost.run(500)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerAddScreen).visibility)
            activity.findViewById<View>(button).performClick()
            // nextStartedActivity takes the intent off the shadow's queue, so each pass reads only
            // the intent that its own button started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            AppHost.run(500)
            // the action closed the sheet
            assertFalse(add.isSelected)
        }
    }

    @Test
    fun screenKeyPicksTheTabAndSection() {
        assertEquals(1, open("discover_key").findViewById<ViewPager>(R.id.viewPagerContent).currentItem)
        val mine = open("my_feed_key")
        assertEquals(0, mine.findViewById<ViewPager>(R.id.viewPagerContent).currentItem)
        // The feed page index is compared with FeedSection.MINE's ordinal, so this check relies on
        // the feed pages following the enum's order.
        assertEquals(FeedSection.MINE.ordinal, mine.findViewById<ViewPager>(R.id.viewPagerFeeds).currentItem)
        // a key the screen doesn't know opens the feed
        assertEquals(0, open("no_such_key").findViewById<ViewPager>(R.id.viewPagerContent).currentItem)
    }
}
