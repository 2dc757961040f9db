/*
 * Robolectric tests that drive the profile editor and the photo-creation screen against a local
 * stub server. Each test starts a fresh server and app host, signs in as mc_demo, and stops the
 * server afterwards. The editor is opened and driven through its views. Outcomes are checked by
 * reading user 1 back through the web API, which these tests treat as the signed-in mc_demo.
 * Screens started for a result are answered by hand with answer, which hands their result back to
 * the activity that started them.
 */
package com.zenratra.battleme.section.profile.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.yalantis.ucrop.UCrop
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.photos.CreatePhotoActivity
import com.zenratra.battleme.section.photos.CreatePhotoFragment
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.ProfileEditActivity
import com.zenratra.battleme.v2.ui.activity.section.SelectSkinBackgroundActivity
import com.zenratra.battleme.v2.ui.activity.section.SelectSkinPackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/** Editing the own profile (name, picture, background from the skin picker) and adding a photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditProfileTest {

    /**
     * Assigned in setUp and stopped in tearDown, so every test runs against its own freshly
     * started stub server.
     */
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The server is started before the host and the sign-in, so the sign-in asserted on the
        // next lines has a server to answer it.
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        assertTrue(AppHost.signIn("mc_demo", "demo123"))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Synchronous read of user 1. The `!!` turns a missing body into a test failure instead of a
     * null being passed on.
     */
    private fun me() = WebApiManager.getApi().getUser(1).execute().body()!!

    /**
     * Writes a 64x48 ARGB bitmap as a PNG at quality 100 into the cache dir. `use` closes the
     * stream before the File is returned, so callers always get a complete image.
     */
    private fun picture(name: String): File = File(context.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun editor(): ProfileEditActivity = Screens.open(ProfileEditActivity.COMPANION.createIntentWithArgs(context, false))

    @Test
    fun theEditorSavesTheNameAndThePicture() {
        val editor = editor()
        editor.findViewById<EditText>(R.id.etUserName).setText("mc_renamed")
        // Hands the file straight to onImagePicked, so no picker activity has to run.
        Screens.find(editor, EditProfileFragment::class.java)!!.onImagePicked(picture("avatar.png"))
        editor.findViewById<View>(R.id.btnSave).performClick()
        // The assertions come after AppHost.run so the save has been processed before isFinishing
        // and the server are read.
        AppHost.run(1500)
        assertTrue(editor.isFinishing)
        assertEquals("mc_renamed", me().userName)
        // Passes only if the stored userpic URL contains "u1-pic", so the uploaded picture must
        // have replaced the old one on the server.
        assertTrue(me().userpic!!.contains("u1-pic"))
    }

    @Test
    fun anEmptyNameIsNotSent() {
        val editor = editor()
        // A name made only of spaces counts as empty: after the save the server still holds
        // "mc_demo".
        editor.findViewById<EditText>(R.id.etUserName).setText("  ")
        editor.findViewById<View>(R.id.btnSave).performClick()
        AppHost.run(1000)
        assertEquals("mc_demo", me().userName)
    }

    /** Opens the screen the activity started for a result and answers it with what that screen returns. */
    private fun answer(from: Activity, screen: (Activity) -> Unit) {
        // Takes the next start-for-result that was recorded on `from`. Nested calls each consume
        // their own request in turn: first the pack picker, then the skin grid.
        val started = shadowOf(from).nextStartedActivityForResult
        val opened = Screens.open<Activity>(started.intent)
        screen(opened)
        assertTrue(opened.isFinishing)
        // The result is delivered against the same intent that was started, so it reaches the
        // request that is waiting for it. The screen must already have finished, which the line
        // before checks.
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
        AppHost.run(500)
    }

    @Test
    fun aFreeSkinFromThePickerBecomesTheBackground() {
        val editor = editor()
        editor.findViewById<View>(R.id.tvChangeBackground).performClick()
        answer(editor) { packs ->
            assertTrue(packs is SelectSkinPackActivity)
            assertTrue(Screens.texts(packs).containsAll(listOf("Basics", "Neon Nights")))
            val list = packs.findViewById<ListView>(R.id.lvItems)
            // Picks the row at position 0 of the pack list, then answers the skin grid that this
            // pick opens.
            list.performItemClick(list.getChildAt(0), 0, 0)
            answer(packs) { skins ->
                assertTrue(skins is SelectSkinBackgroundActivity)
                skins.findViewById<ViewGroup>(R.id.rv_grid).getChildAt(0).performClick()
            }
        }
        // Accepts the confirmation dialog shown once the chosen skin comes back to the editor.
        Screens.confirmLatestDialog()
        AppHost.run(1000)
        // The background must end with "skin101.jpg", the skin in the first grid cell of the first
        // pack.
        assertTrue(me().backgroundImageUrl!!.endsWith("skin101.jpg"))
    }

    @Test
    fun aPhotoIsCroppedDescribedAndPosted() {
        val activity = Screens.open<CreatePhotoActivity>(CreatePhotoActivity.companion.createIntent(context))
        val fragment = Screens.find(activity, CreatePhotoFragment::class.java)!!
        // Calls onActivityResult directly with UCrop's request code, RESULT_OK and an output URI.
        // The fragment is told cropping finished without the crop screen ever running.
        fragment.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture("cropped.png"))))
        activity.findViewById<EditText>(R.id.etDescription).setText("Fresh shot")
        activity.findViewById<View>(R.id.btnSave).performClick()
        AppHost.run(1500)
        // Reads the first 20 photos of user 1. The next assertion needs the newly posted photo to
        // come first in that list.
        val photos = WebApiManager.getApi().getUserPhotos(1, 20, null).execute().body()!!.result.orEmpty()
        assertEquals("Fresh shot", photos.first().comment)
        // After posting, the next started intent must carry screen_key
        // "profile_screen_photos_key".
        assertEquals("profile_screen_photos_key", Screens.nextStarted()?.getStringExtra("screen_key"))
    }
}
