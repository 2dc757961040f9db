/*
 * Gives the screen tests helpers that read visible texts, open activities and advance their app
 * time, take the next started activity, search fragment trees, and confirm dialogs.
 */
package com.zenratra.battleme

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the screens' tests read and do: the texts a user sees, the activity started next, dialogs. */
object Screens {

    /** The texts shown under [view], in layout order (visibleTexts). */
    fun texts(view: View): List<String> = visibleTexts(view)

    /**
     * The decor view covers the whole window, dialogs drawn in other windows excepted.
     */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The list's row (a direct child) that shows [text]. */
    fun row(list: ViewGroup, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in visibleTexts(it) }
            ?: error("no row $text in ${visibleTexts(list)}")

    /** Opens the activity of [intent] as Android does and runs it while its answers come in. */
    fun <T : Activity> open(intent: Intent, ms: Long = 2000): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Advances app time by ms, 2000 by default, after setup so network answers can arrive.
        AppHost.run(ms)
        return activity
    }

    /** The class name of the next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The first fragment of [type] under the activity, looking into child fragments. */
    fun <T : Fragment> find(activity: FragmentActivity, type: Class<T>): T? = find(activity.supportFragmentManager.fragments, type)

    /** The first fragment of [type] among [fragments], looking into their child fragments. */
    fun <T : Fragment> find(fragments: List<Fragment>, type: Class<T>): T? {
        // Depth-first: each fragment is tested before its children, and fragments are checked in
        // manager order.
        for (f in fragments) {
            if (type.isInstance(f)) return type.cast(f)
            find(f.childFragmentManager.fragments, type)?.let { return it }
        }
        // Null when no fragment of that type exists at any depth.
        return null
    }

    /** Presses the positive button of the dialog shown last. */
    fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }
}
