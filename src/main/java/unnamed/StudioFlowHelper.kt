/*
 * Sends the user from the studio question to the main tab screen, building the intent once and
 * only choosing how it is started.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/**
 * Written for the recovered code, whose copy was lost: leaving the studio track question of the
 * onboarding for the main tabs.
 */
object StudioFlowHelper {

    /** Opens the main tabs; with [newTask] they start a new task that replaces the back stack. */
    @JvmStatic
    fun dismissStudioQuestion(activity: Activity, newTask: Boolean) {
        // The intent is the same in both cases; only the way it is started differs.
        val intent = MainTabActivity.buildIntent(activity)
        // With newTask false the main tabs open on top of the current back stack.
        if (newTask) BattleMeIntent.startNewTask(activity, intent) else BattleMeIntent.startIntent(activity, intent)
    }
}
