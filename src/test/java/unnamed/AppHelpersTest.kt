/*
 * Robolectric tests of small app helpers: toasts, count formatting and link spans, punctuation
 * matching, permission checks, preference stores, file names and string utilities. setUp gives
 * ResourceHelper the application context before each test, so the helpers that use it have one.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Toasts, the resource helpers added for the screens, permissions, preferences and file names. */
@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun toastShowsTextAndSkipsEmptyText() {
        ToastHelper.show("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // Empty text shows no toast, so the count stays at the single toast from the line above.
        ToastHelper.show("", true)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun toastFromAnotherThreadIsPostedToTheMainThread() {
        // The toast is shown from a worker thread; after join, idling the main looper runs
        // whatever that thread posted, and only then is the toast visible.
        val thread = Thread { Toaster.show("Chat created!") }
        thread.start()
        thread.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Chat created!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shortCountsAndLinks() {
        assertEquals("950", ResourceHelper.formatShortCount(950))
        // 1,500 becomes 1.5k and 2,000,000 becomes 2m, while 950 stays as plain digits.
        assertEquals("1.5k", ResourceHelper.formatShortCount(1_500))
        assertEquals("2m", ResourceHelper.formatShortCount(2_000_000))
        val text = ResourceHelper.toSpannable("hi @rapper #battle a@bc.com")
        // Only the @mention and the #hashtag become links; the word with an @ inside it gets none.
        // The URLs are sorted for a stable comparison.
        val links = text.getSpans(0, text.length, URLSpan::class.java).map { it.url }.sorted()
        assertEquals(listOf("#battle", "@rapper"), links)
        assertEquals(0, ResourceHelper.toSpannableDefault(null, "#tag", false, 0, null)
            .getSpans(0, 4, URLSpan::class.java).size)
    }

    @Test
    fun pasteMatchesCountPunctuation() {
        // Each punctuation mark in the pasted text is one match, in the order it appears.
        val matches = ResourceHelper.findMatches(null, "One. Two, three!", ResourceHelper.matchSource, 0, 2, null)
        assertEquals(listOf(".", ",", "!"), matches)
    }

    @Test
    fun storageCountsAsGrantedAndCameraIsAskedFor() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Storage is reported as granted without any request; camera is not, and the checker asks
        // for it, which Robolectric records as the last permission request.
        assertTrue(PermissionChecker.checkStoragePermission(activity, null))
        assertFalse(PermissionChecker.checkCamera(null, activity, null, 2, null))
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        val answers = mutableListOf<Pair<String, Boolean>>()
        // A denied result comes back through the callback as (permission, false).
        PermissionChecker.onResult(
            PermissionChecker.REQUEST_CODE, arrayOf(Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_DENIED), activity
        ) { permission, granted -> answers += permission to granted }
        assertEquals(listOf(Manifest.permission.CAMERA to false), answers)
    }

    @Test
    fun prefsHelperStoresThroughPrefs() {
        val prefs = PrefsHelper.getInstance()
        // Preferences start empty in each test, so the key is unset.
        assertNull(prefs.getString("SP_KEY_BATTLE_IDS_SEEN"))
        prefs.putString("SP_KEY_BATTLE_IDS_SEEN", "1,2,")
        // Written through getInstance and read back through get, so both reach the same store.
        assertEquals("1,2,", PrefsHelper.get().getString("SP_KEY_BATTLE_IDS_SEEN"))
        assertFalse(PrefsHelper.`getBoolean$default`(PrefsHelper.keyShowPlayError, true, 2, null))
        // A missing string set returns the default that was passed in.
        assertEquals(setOf("a"), PreferencesHelper.getInstance().getStringSet("header_cookies", setOf("a")))
    }

    @Test
    fun fileNames() {
        val file = File("/records/voice.take.wav")
        // Only the last extension is removed; buildFileName inserts _pre before that extension.
        assertEquals("voice.take", FileNameUtils.getBaseName(file))
        assertEquals("voice.take_pre.wav", FileNameUtils.buildFileName(file))
        // A name without a dot is returned whole.
        assertEquals("no-extension", FileNameUtils.getFileName(File("no-extension")))
    }

    @Test
    fun stringUtilsDefaultArguments() {
        assertTrue(StringUtils.startsWith("HTTP://x", "http", true))
        assertFalse(StringUtils.startsWith("HTTP://x", "http", true, 2, null))
        assertEquals(3, StringUtils.INSTANCE.countLines("a\nb\nc"))
        // parseIntOrNull gives null for a non-number; wrapping the result in an array lets
        // assertArrayEquals compare it.
        assertArrayEquals(arrayOf<Any?>(null), arrayOf<Any?>(StringUtils.parseIntOrNull("x")))
    }
}
