/*
 * Exercises video recording over a beat with the server from Studio.Rule. The first test goes from
 * the beats list into VideoRecorderActivity, feeds fake camera frames and checks the saved draft.
 * The second prepares the recording item and its files by hand, then drives the preview fragment's
 * shift and next buttons. Both find the draft through DraftRepository by the id on Session's
 * recording item, so that item's state links the screens to the assertions.
 */
package com.zenratra.battleme.section.video.recorder

import android.Manifest
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.DraftsActivity
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.section.studio.beat.BeatsFragment
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.ui.activity.section.Studio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.File
import stubserver.StudioStateAccess
import unnamed.AppInfo
import unnamed.DiscoverySource
import unnamed.DraftRepository
import unnamed.Session

/** Recording a video over a beat: the "+" button's record video, a beat picked, the video studio. */
@RunWith(RobolectricTestRunner::class)
class VideoRecorderActivityTest {

    @get:Rule
    val host = Studio.Rule()
    /**
     * A getter, so host.server is read at each use, after the rule has started, and not once at
     * construction.
     */
    private val server get() = host.server
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun recordAVideoOverAPickedBeatKeepsItAsADraft() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Registers a front-facing camera 0 with the shadow camera, so the recorder has a camera
        // to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        File(AppInfo.TEMP_DIR).mkdirs() // as the main tabs do at the start
        // The beats screen starts with the "+" button's record-video source, and
        // BeatsFragment.forVideo's arguments (-1, -1, null) are passed as they stand.
        val beats = Robolectric.buildActivity(BeatsActivity::class.java, BeatsActivity.launcher.createIntent(context,
            DiscoverySource.PLUS_RECORD_VIDEO, BeatsFragment.forVideo(-1, -1, null))).setup().get()
        AppHost.run(500)
        val list = Screens.find(beats, BeatsSectionsFragment::class.java)!!
        // Picking the beat whose url points at the server's be1.mp3 starts VideoRecorderActivity.
        // The test waits for that start, then builds the activity itself from the captured intent.
        list.onBeatPicked(Beat(1, "Night Drive", null, null, true).apply { url = server.url() + "media/be1.mp3" })
        Studio.await { shadowOf(context).peekNextStartedActivity() != null }
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(VideoRecorderActivity::class.java.name, intent.component?.className)

        val recorder = Robolectric.buildActivity(VideoRecorderActivity::class.java, intent).setup().get()
        AppHost.run(1000)
        recorder.findViewById<View>(R.id.btnStart).performClick()
        val fragment = recorder.supportFragmentManager.fragments.filterIsInstance<VideoRecorderFragment>().single()
        // cameraRecorder and its camera are private fields, so they are reached by reflection. The
        // camera is set some time after start, hence the wait until it is non-null.
        val cameraRecorder = VideoRecorderFragment::class.java.getDeclaredField("cameraRecorder").apply { isAccessible = true }.get(fragment)
        val camera = cameraRecorder.javaClass.getDeclaredField("camera").apply { isAccessible = true }
        Studio.await { camera.get(cameraRecorder) != null }
        // Each frame is 600 * 600 * 3 / 2 = 540000 bytes, and three are pushed. The draft's media
        // length is later checked against 3 * 540000 = 1620000 bytes.
        repeat(3) { shadowOf(camera.get(cameraRecorder) as Camera).invokePreviewCallback(ByteArray(600 * 600 * 3 / 2) { it.toByte() }) }
        AppHost.run(2000)
        recorder.findViewById<View>(R.id.btnStop).performClick()
        AppHost.run(1500)

        assertEquals(DraftsActivity::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
        // The draft is found by the recording item's id. Its beat must be 1, and micCount(server,
        // 1) must return 1.
        val draft = DraftRepository.getInstance().getDraftById(Session.getRecordingItem().draft!!.id)!!
        assertTrue(draft.isVideo)
        assertEquals(1, draft.beatId)
        assertEquals(3L * 600 * 600 * 3 / 2, File(draft.mediaLocalPath!!).length())
        assertEquals(1, StudioStateAccess.micCount(server, 1))
    }

    @Test
    fun thePreviewShiftsTheBeatAndMovesOnToTheDrafts() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The recording item is prepared by hand instead of through the beats screen.
        // Studio.intent(1, "Night Drive") is called and the item is marked as video. The beat's
        // original file and a 4096-byte video_record.mp4 in TEMP_DIR are written, after their
        // parent folders are created.
        val intent = VideoRecorderActivity.createIntent(context, BeatsFragment.forVideo(-1, -1, null))
        Studio.intent(1, "Night Drive")
        Session.getRecordingItem().isVideo = true
        File(Session.getRecordingItem().beatOriginalPath).apply { parentFile?.mkdirs() }.writeBytes(Studio.take(3000).readBytes())
        File(AppInfo.TEMP_DIR, "video_record.mp4").apply { parentFile?.mkdirs() }.writeBytes(ByteArray(4096) { it.toByte() })
        val recorder = Robolectric.buildActivity(VideoRecorderActivity::class.java, intent).setup().get()
        val preview = VideoRecorderPreviewFragment()
        // commitNow adds the preview at once, so its view exists before the shift controls are
        // read.
        recorder.supportFragmentManager.beginTransaction().add(R.id.layoutSecondLevelActivityFragmentContainer, preview).commitNow()
        AppHost.run(500)

        val shift = preview.requireView().findViewById<TextView>(R.id.tvShiftCurrentValue)
        assertEquals(View.VISIBLE, preview.requireView().findViewById<View>(R.id.containerShifts).visibility)
        // The shift starts at 0 with the decrease button disabled. Two taps on add move it to 0.1,
        // so each tap adds 0.05, and the decrease button becomes enabled.
        assertEquals(context.getString(R.string.video_shift_current_template, 0f), shift.text.toString())
        assertFalse(preview.requireView().findViewById<View>(R.id.tvShiftSub).isEnabled)
        repeat(2) { preview.requireView().findViewById<View>(R.id.tvShiftAdd).performClick() }
        assertEquals(context.getString(R.string.video_shift_current_template, 0.1f), shift.text.toString())
        assertTrue(preview.requireView().findViewById<View>(R.id.tvShiftSub).isEnabled)

        preview.requireView().findViewById<View>(R.id.tvNext).performClick()
        AppHost.run(300)
        // The draft's media file must be exactly the 4096 bytes written above.
        assertEquals(DraftsActivity::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
        val draft = DraftRepository.getInstance().getDraftById(Session.getRecordingItem().draft!!.id)!!
        assertTrue(draft.isVideo && File(draft.mediaLocalPath!!).length() == 4096L)
    }
}
