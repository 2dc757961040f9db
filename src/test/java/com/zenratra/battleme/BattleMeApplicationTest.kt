/*
 * Checks what BattleMeApplication does when it starts: the notification channels it creates and
 * the one-time report of a switch between the old and the new studio.
 */
package com.zenratra.battleme

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.MediaUtils

/**
 * No application is configured, so Robolectric uses the manifest's BattleMeApplication and runs
 * its onCreate before each test.
 */
@RunWith(RobolectricTestRunner::class)
class BattleMeApplicationTest {

    private val app get() = RuntimeEnvironment.getApplication() as BattleMeApplication

    @Test
    fun startCreatesTheChannelsThatPushesUse() {
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // The comparison uses a set, so the order of the channels does not matter, but extra or
        // missing channels fail.
        assertEquals(setOf("Default", "Low Priority"), channels.toSet())
    }

    @Test
    fun switchingToTheNewStudioIsReportedOnceAtTheNextStart() {
        assertFalse(BattleMeApplication.isStudioChanged(false))
        // The last start had the old studio; the user switched to the new one since
        app.getSharedPreferences("battleme_app", Context.MODE_PRIVATE).edit().putBoolean("new_studio_enabled", false).commit()
        MediaUtils.setNewStudioEnabled(true)
        // The stored value says false while MediaUtils now says true, so this start records a
        // change.
        app.onCreate()
        assertTrue(BattleMeApplication.isStudioChanged(false))
        // The second call returns false because the change is reported only once.
        assertFalse(BattleMeApplication.isStudioChanged(false))
        // An unchanged studio reports nothing
        app.onCreate()
        assertFalse(BattleMeApplication.isStudioChanged(false))
    }
}
