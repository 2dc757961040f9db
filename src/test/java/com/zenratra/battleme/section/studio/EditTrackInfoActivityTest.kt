/*
 * Drives the track description screen against the stub server that Studio.Rule provides. The
 * intent carries only the path of the file from Studio.take. The test first checks that an empty
 * name sets an error on the name field. It then checks that a filled name reaches the server as
 * exactly one track for user 1, shows the published toast and finishes the screen.
 */
package com.zenratra.battleme.section.studio

import android.view.View
import android.widget.EditText
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.activity.section.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StudioStateAccess

/** Publishing a picked track file from its description screen (TrackCreationHelper opens it). */
@RunWith(RobolectricTestRunner::class)
class EditTrackInfoActivityTest {

    @get:Rule
    val host = Studio.Rule()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPickedTrackIsPublishedUnderItsName() {
        val file = Studio.take(4000)
        val activity = Robolectric.buildActivity(EditTrackInfoActivity::class.java,
            EditTrackInfoActivity.Companion().createCustomTrackIntent(context, file.path, null, null)).setup().get()
        AppHost.run(500)
        val name = activity.findViewById<EditText>(R.id.etTrackName)
        // Clearing the field sends the first upload attempt down the empty-name branch, whatever
        // name the screen may have filled in from the file.
        name.setText("")
        activity.findViewById<View>(R.id.btnUpload).performClick()
        AppHost.run(300)
        assertNotNull(name.error)

        name.setText("Picked Track")
        activity.findViewById<View>(R.id.btnUpload).performClick()
        // The upload finishes asynchronously, so the test polls the server's state instead of
        // waiting a fixed time. The AppHost.run after it lets the toast and finish calls run.
        Studio.await { StudioStateAccess.tracksNamed(host.server, "Picked Track").isNotEmpty() }
        AppHost.run(300)
        // single() also fails if the name was published twice, so this checks both the owner and
        // that there was only one upload.
        assertEquals(1, StudioStateAccess.tracksNamed(host.server, "Picked Track").single().first)
        assertEquals(context.getString(R.string.track_published), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
