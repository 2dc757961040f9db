/*
 * Checks the own-track description screen against the stub server from Studio.Rule. Submitting
 * with a name but the rights box unticked only shows a warning toast and publishes nothing.
 * Ticking the box then publishes one track for user 1 with non-empty media. After that, the screen
 * shows SendToHotDialogFragment.
 */
package com.zenratra.battleme.section.studio.custom

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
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

/** Uploading an own track file: its description screen publishes it once the rights are confirmed. */
@RunWith(RobolectricTestRunner::class)
class CustomTrackDescriptionActivityTest {

    @get:Rule
    val host = Studio.Rule()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun anOwnTrackIsPublishedOnceItsRightsAreConfirmed() {
        // The path of the file from Studio.take is all that the intent carries to the screen.
        val file = Studio.take(4000)
        val activity = Robolectric.buildActivity(CustomTrackDescriptionActivity::class.java,
            CustomTrackDescriptionActivity.createIntent(context, file.path)).setup().get()
        AppHost.run(500)
        activity.findViewById<EditText>(R.id.etTrackName).setText("My Own Song")
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        AppHost.run(500)
        assertEquals(context.getString(R.string.warn_custom_track_confirm_rights), ShadowToast.getTextOfLatestToast())
        // The server holds no track under that name, which shows the unticked box stopped the
        // upload and did not just show a toast.
        assertTrue(StudioStateAccess.tracksNamed(host.server, "My Own Song").isEmpty())

        activity.findViewById<CheckBox>(R.id.checkboxRights).isChecked = true
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        Studio.await { StudioStateAccess.tracksNamed(host.server, "My Own Song").isNotEmpty() }
        // Each record splits into the user id, an ignored middle field and the media size in
        // bytes. single() also rules out a double upload.
        val (userId, _, mediaBytes) = StudioStateAccess.tracksNamed(host.server, "My Own Song").single()
        assertEquals(1, userId)
        assertTrue(mediaBytes > 0)
        // the upload's progress runs to its end, then offers to send the track to the hot list
        AppHost.run(1500)
        assertNotNull(Screens.find(activity, SendToHotDialogFragment::class.java))
    }
}
