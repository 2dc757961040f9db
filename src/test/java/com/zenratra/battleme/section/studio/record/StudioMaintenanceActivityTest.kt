/*
 * Drives the studio maintenance screen against the server from Studio.Rule. The upload button
 * opens a chooser, and the test feeds back a file result. It then polls the server state until a
 * track for user 1 appears, and checks that the main tabs open next.
 */
package com.zenratra.battleme.section.studio.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.ui.activity.section.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The studio maintenance screen (NotepadActivity's intent while the studio is closed): a track file is uploaded instead. */
@RunWith(RobolectricTestRunner::class)
class StudioMaintenanceActivityTest {

    /**
     * The rule supplies the host server whose shared state the assertions read.
     */
    @get:Rule
    val host = Studio.Rule()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPickedTrackFileIsUploadedAndTheProfileOpens() {
        // Permissions are granted before the activity is built, so its setup already sees them.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(StudioMaintenanceActivity::class.java,
            Intent(context, StudioMaintenanceActivity::class.java)).setup().get()
        AppHost.run(300)
        activity.findViewById<View>(R.id.tvUploadTrack).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        val file = File(context.cacheDir, "Offline Verse.wav")
        // The file holds Studio.take(3000)'s bytes, so the upload is non-empty. The result comes
        // back as RESULT_OK with the file's Uri as data, as a chooser would return it.
        file.writeBytes(Studio.take(3000).readBytes())
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // the picked file's copy goes up under its name (a file:// pick has none: track_<time>)
        fun uploaded() = synchronized(host.server.state()) {
            host.server.state().tracks.values.filter { it.userId == 1 && it.name.startsWith("track_") }.map { it.mediaBytes }
        }
        Studio.await { uploaded().isNotEmpty() }
        AppHost.run(500)
        // single() also fails unless exactly one matching track was uploaded.
        assertTrue(uploaded().single() > 0)
        assertEquals(MainTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
