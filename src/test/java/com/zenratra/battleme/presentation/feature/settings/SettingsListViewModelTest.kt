/*
 * Reads and toggles SettingsListViewModel's judging options. A view model is taken from Koin's
 * GlobalContext for each use and given time to load before its values are read. The first test
 * signs in, turns new-track judging off and confirms the change through WebApiManager's API and
 * through a second view model. The second saves a local false in UserPrefs and then stops the
 * server, expecting the kept value to show and a failed toggle to be undone with an error. The
 * third never signs in and expects both options to be null.
 */
package com.zenratra.battleme.presentation.feature.settings

import com.zenratra.battleme.AppHost
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.AppSettings
import unnamed.UserPrefs

/** The newer settings list's judging option: whether the user's new tracks are judged, kept by the server. */
@RunWith(RobolectricTestRunner::class)
class SettingsListViewModelTest {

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
     * The 500 wait lets the view model's load from the server or prefs finish before any value is
     * read.
     */
    private fun viewModel(): SettingsListViewModel = GlobalContext.get().get<SettingsListViewModel>().also { AppHost.run(500) }

    @Test
    fun turningNewTrackJudgingOffReachesTheServer() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val settings = viewModel()
        assertEquals(true, settings.judgingEnabled.value)
        assertEquals(true, settings.newTrackJudging.value)

        settings.onNewTrackJudgingClick()
        AppHost.run(500)
        assertEquals(false, settings.newTrackJudging.value)
        // The API reports whether judging is disabled, so true here is the inverse of
        // newTrackJudging being false above.
        assertTrue(runBlocking { WebApiManager.getApi().getIsJudgingForBenjisDisabled(AppSettings.getUserId()) })
        // a new screen reads it back from the server
        assertEquals(false, viewModel().newTrackJudging.value)
    }

    @Test
    fun withoutTheServerTheKeptChoiceShowsAndAChangeIsUndone() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        UserPrefs().setNewTrackJudgingEnabled(false)
        // The server stops only after the local choice is saved, so the view model can show just
        // the kept value and the click's request fails.
        server.stop()
        val settings = viewModel()
        assertEquals(false, settings.newTrackJudging.value)

        settings.onNewTrackJudgingClick()
        AppHost.run(500)
        assertNotNull(settings.error.value)
        assertEquals(false, settings.newTrackJudging.value)
        assertFalse(UserPrefs().isNewTrackJudgingEnabled())
        // A new server is started so that tearDown has a running server to stop.
        server = StubServer.start(StubServer.DEFAULT_PORT)
    }

    @Test
    fun signedOutThereIsNoJudgingOption() {
        val settings = viewModel()
        // Null rather than false: with nobody signed in the option is absent, not switched off.
        assertEquals(null, settings.judgingEnabled.value)
        assertEquals(null, settings.newTrackJudging.value)
    }
}
