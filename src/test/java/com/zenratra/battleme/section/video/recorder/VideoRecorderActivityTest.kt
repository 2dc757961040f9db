package com.zenratra.battleme.section.video.recorder

import android.Manifest
import android.hardware.Camera
import android.view.View
import androidx.fragment.app.Fragment
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.section.DraftsActivity
import com.zenratra.battleme.section.studio.beat.BeatsActivity
import com.zenratra.battleme.section.studio.beat.BeatsFragment
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.v2.model.Beat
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
import org.robolectric.shadows.ShadowCamera
import java.io.File
import stubserver.StudioStateAccess
import unnamed.AppInfo
import unnamed.DiscoverySource
import unnamed.DraftRepository

/** Recording a video over a beat: the "+" button's record video, a beat picked, the video studio. */
@RunWith(RobolectricTestRunner::class)
class VideoRecorderActivityTest {

    @get:Rule
    val host = Studio.Rule()
    private val server get() = host.server
    private val context = RuntimeEnvironment.getApplication()

    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

    @Test
    fun recordAVideoOverAPickedBeatKeepsItAsADraft() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        Studio.online()
        File(AppInfo.TEMP_DIR).mkdirs() // as the main tabs do at the start
        val beats = Robolectric.buildActivity(BeatsActivity::class.java, BeatsActivity.launcher.createIntent(context,
            DiscoverySource.PLUS_RECORD_VIDEO, BeatsFragment.forVideo(-1, -1, null))).setup().get()
        AppHost.run(500)
        val list = allFragments(beats.supportFragmentManager.fragments).filterIsInstance<BeatsSectionsFragment>().first()
        list.onBeatPicked(Beat(1, "Night Drive", null, null, true).apply { url = server.url() + "media/be1.mp3" })
        Studio.await { shadowOf(context).peekNextStartedActivity() != null }
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(VideoRecorderActivity::class.java.name, intent.component?.className)

        val recorder = Robolectric.buildActivity(VideoRecorderActivity::class.java, intent).setup().get()
        AppHost.run(1000)
        recorder.findViewById<View>(R.id.btnStart).performClick()
        val fragment = recorder.supportFragmentManager.fragments.filterIsInstance<VideoRecorderFragment>().single()
        val cameraRecorder = VideoRecorderFragment::class.java.getDeclaredField("cameraRecorder").apply { isAccessible = true }.get(fragment)
        val camera = cameraRecorder.javaClass.getDeclaredField("camera").apply { isAccessible = true }
        Studio.await { camera.get(cameraRecorder) != null }
        repeat(3) { shadowOf(camera.get(cameraRecorder) as Camera).invokePreviewCallback(ByteArray(600 * 600 * 3 / 2) { it.toByte() }) }
        AppHost.run(2000)
        recorder.findViewById<View>(R.id.btnStop).performClick()
        AppHost.run(1500)

        assertEquals(DraftsActivity::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
        val draft = DraftRepository.getInstance().getDrafts().single { it.isVideo }
        assertEquals(1, draft.beatId)
        assertEquals(3L * 600 * 600 * 3 / 2, File(draft.mediaLocalPath!!).length())
        assertEquals(1, StudioStateAccess.micCount(server, 1))
    }
}
