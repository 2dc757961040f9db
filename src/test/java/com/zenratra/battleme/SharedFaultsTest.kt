/*
 * Checks under Robolectric that three screens from different areas come up. The graphics mode is
 * native, so bitmaps are really drawn and decoded. The screens are a tabbed list whose second tab
 * starts its own request, three dialog fragments shown together on one activity, and the crop
 * screen fed a picture written to the cache folder. Each test starts the stub server and then the
 * app host, so the app's requests find a listener before any screen opens. The server is stopped
 * after every test so the next one can start on the same port.
 */
package com.zenratra.battleme

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.view.GestureCropImageView
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment
import com.zenratra.battleme.section.photos.UCropStyledActivity
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotListActivity
import com.zenratra.battleme.section.shop.dialog.BenjisPurchaseDialogFragment
import com.zenratra.battleme.section.studio.beat.dialog.UploadBeatOptionsDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import unnamed.ExpertSection
import java.io.File

/**
 * Faults that stopped screens of several areas: Kotlin fragments under the Java SinglePageFragment
 * calling CoroutineHost's members, full-screen dialog themes, uCrop loading the picked picture,
 * and each test getting a fresh start of the app (Koin) on a free port.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharedFaultsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        // Koin's global context must exist after the start, because the screens and dialogs below
        // take their dependencies from it.
        assertNotNull(GlobalContext.getOrNull())
    }

    @After
    fun tearDown() {
        // Stopping releases the default port so the next test's start can bind it again.
        server.stop()
    }

    @Test
    fun kotlinFragmentUnderSinglePageFragmentLaunchesItsRequest() {
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SendToHotListActivity::class.java,
            SendToHotListActivity.createIntent(context)).setup().get()
        // The run lets the first tab's list load before the tabs are counted.
        AppHost.run(1000)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutSendToHot)
        // Exactly two tabs, so index 1 below is the other list.
        assertEquals(2, tabs.tabCount)
        // a tab change launches the other list's request through CoroutineHost.launch
        tabs.getTabAt(1)!!.select()
        AppHost.run(500)
        // A screen that is still running after the second tab's request shows the launched request
        // did not end the activity.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun fullScreenDialogsShow() {
        // A bare AppCompatActivity hosts the dialogs; the app theme is set on it so the dialogs'
        // full-screen styles can resolve.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val fm = activity.supportFragmentManager
        // showDialog returns whether it showed the dialog; the first ExpertSection value is enough
        // to open it.
        assertTrue(ExpertTimerFragment.showDialog(fm, ExpertSection.values()[0]))
        BenjisPurchaseDialogFragment.Companion().show(fm, null)
        UploadBeatOptionsDialogFragment.show(fm, false)
        AppHost.run(300)
        // All three dialogs must be among the manager's fragments, counted after the run lets the
        // queued transactions commit.
        val dialogs = fm.fragments.filterIsInstance<DialogFragment>()
        assertEquals(3, dialogs.size)
        // The class name is the failure message, so a dialog that is not showing is named in the
        // report.
        dialogs.forEach { assertTrue(it.javaClass.simpleName, it.dialog!!.isShowing) }
    }

    @Test
    fun pickedPictureReachesTheCropScreen() {
        val context = RuntimeEnvironment.getApplication()
        // A real 64 by 48 PNG is written so that uCrop has a decodable file to load.
        val picture = File(context.cacheDir, "picked.png")
        picture.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // uCrop's own intent carries the source and destination; setClass points it at the styled
        // subclass instead of uCrop's activity.
        val intent = UCrop.of(Uri.fromFile(picture), Uri.fromFile(File(context.cacheDir, "cropped.jpg")))
            .getIntent(context).setClass(context, UCropStyledActivity::class.java)
        val crop = Robolectric.buildActivity(UCropStyledActivity::class.java, intent).setup().get()
        AppHost.run(1000)
        val image = crop.findViewById<GestureCropImageView>(com.yalantis.ucrop.R.id.image_view_crop)
        // A non-null bitmap on the crop view shows the picked picture was loaded into the crop
        // screen.
        assertNotNull(image.viewBitmap)
    }
}
