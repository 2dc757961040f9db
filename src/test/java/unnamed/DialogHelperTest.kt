/*
 * Drives DialogHelper's dialogs inside a Robolectric activity and checks which callback methods
 * fire for each way a dialog closes. Each test shows a dialog and fetches it from
 * ShadowAlertDialog's record of the last alert dialog shown. It then clicks a button, picks a list
 * item or cancels, and idles the main looper so posted handling runs before the recorded answers
 * are compared. The shared ConfirmCallback appends one tag per call, so each assertion checks both
 * which methods ran and in what order.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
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
import org.robolectric.shadows.ShadowAlertDialog

/** DialogHelper's dialogs and the answers they hand to ConfirmCallback, InputCallback and lists. */
@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {

    /**
     * Rebuilt in setUp for every test; the dialogs are shown on this activity.
     */
    private lateinit var activity: Activity
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private val answers = mutableListOf<String>()

    /**
     * onResult records its flag, so a positive click shows up as result:true right after confirm.
     */
    private val callback = object : ConfirmCallback {
        override fun onConfirm(checked: Boolean) { answers += "confirm" }
        override fun onResult(confirmed: Boolean) { answers += "result:$confirmed" }
        override fun onSecondaryClick(checked: Boolean) { answers += "secondary" }
        override fun onNegative(checked: Boolean) { answers += "negative" }
        override fun onCanceled() { answers += "canceled" }
    }

    @Before
    fun setUp() {
        // Set before any dialog is built, so helpers that read ResourceHelper.context find the
        // application.
        ResourceHelper.context = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume, so it is not finishing when
        // dialogs are shown.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * The cast fails when no dialog was shown, which is why the test expecting none asks
     * ShadowAlertDialog directly.
     */
    private fun latest() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        // Dialog button handling goes through messages on the main looper; idling runs them so the
        // callbacks have fired before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun positiveButtonCallsEveryPositiveAnswerOnly() {
        DialogHelper.showConfirmDialog(activity, "Delete?", "Delete", "Cancel", callback)
        click(latest(), DialogInterface.BUTTON_POSITIVE)
        // Both positive-path methods run, onConfirm first, and nothing else is recorded.
        assertEquals(listOf("confirm", "result:true"), answers)
    }

    @Test
    fun buttonsAreLaidOutPositiveNeutralNegative() {
        // In this overload the second label lands on the neutral button, and clicking it calls
        // only onSecondaryClick.
        DialogHelper.showConfirmDialog(activity, "Wrong password", "OK", "Forgot password", 0, callback)
        val dialog = latest()
        assertEquals("Forgot password", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text)
        click(dialog, DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("secondary"), answers)
    }

    @Test
    fun cancellingIsNotTheNegativeButton() {
        DialogHelper.showConfirmDialog(activity, "Leave?", "Leave", "Stay", callback)
        // cancel() goes through the cancel path rather than any button, so only onCanceled is
        // reached.
        latest().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("canceled"), answers)
    }

    @Test
    fun acknowledgedMessageAnswersAsNegative() {
        DialogHelper.showMessageDialog(activity, "Failed", "OK", callback)
        // The message dialog's single button is the negative one, so acknowledging it reports
        // negative.
        click(latest(), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("negative"), answers)
    }

    @Test
    fun studioWarningIsShownAndReported() {
        // confirm returns whether a dialog was shown: true with an activity, false with none.
        assertTrue(DialogHelper.confirm(activity, MessageType.STUDIO_EFFECT_NOT_APPLIED, false, callback))
        assertFalse(DialogHelper.confirm(null, MessageType.STUDIO_EFFECT_NOT_APPLIED, false, callback))
        // latest() is still the dialog from the first call, and it refuses to be cancelled.
        assertFalse(shadowOf(latest()).isCancelable)
    }

    @Test
    fun finishedActivityGetsNoDialog() {
        activity.finish()
        // Clearing the shadow's record after finishing means any dialog found afterwards could
        // only come from showMessage.
        ShadowAlertDialog.reset()
        DialogHelper.showMessage(activity, "Hi", "OK")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun inputDialogHandsOnTheTextAndRefusesBlankText() {
        val texts = mutableListOf<String>()
        DialogHelper.showInputDialog(activity, "E-mail", "Send", "Cancel", "", object : InputCallback() {
            override fun onTextSubmitted(text: String) { texts += text }
        })
        val dialog = latest()
        // Send with empty text keeps the dialog open and hands nothing on, as the final list
        // shows.
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertTrue(dialog.isShowing)
        // The dialog's view is a FrameLayout whose first child is the input field.
        val editText = ((shadowOf(dialog).view as FrameLayout).getChildAt(0) as EditText)
        editText.setText("a@b.c")
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        // Only the nonblank text reached onTextSubmitted, and that submission closed the dialog.
        assertEquals(listOf("a@b.c"), texts)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun listDialogHandsOnThePickedItem() {
        val picked = mutableListOf<String>()
        DialogHelper.showListDialog(activity, "Add photo", arrayOf("Camera", "Gallery"), object : ItemSelectListener<String>() {
            override fun onItemSelected(position: Int, item: String) { picked += "$position:$item" }
        })
        val dialog = latest()
        val list = shadowOf(dialog).view as ListView
        // Position 1 with id 1 stands for tapping "Gallery".
        list.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The listener gets the position together with the array item, and the pick dismisses the
        // dialog.
        assertEquals(listOf("1:Gallery"), picked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun confirmCallbackFactoryRunsOnConfirm() {
        var ran = false
        // The lambda builds a ConfirmCallback whose action sets ran; positive(..., false) invokes
        // it at once, with no dialog involved.
        ConfirmCallback.positive(ConfirmCallback { ran = true }, false)
        assertTrue(ran)
    }
}
