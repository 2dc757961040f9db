/*
 * Builds the studio intent through NotepadActivity's createIntent, passing the masterclass and the
 * onboarding flag with fixed values for every other argument, and starts it with
 * BattleMeIntent.startIntent. The activity is used only to build and start the intent.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.masterclass.Masterclass
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity

/**
 * Written for the recovered code, whose copy was lost: opens the studio (NotepadActivity) on a
 * masterclass whose files are on the device.
 */
object MasterclassNavigator {

    /** [onboarding] marks the studio session as part of the onboarding. */
    @JvmStatic
    fun openMasterclass(activity: Activity, masterclass: Masterclass, onboarding: Boolean) {
        BattleMeIntent.startIntent(activity, NotepadActivity.Companion().createIntent(activity, DiscoverySource.UNKNOWN, "", 0, null,
            null, false, -1, -1, null, null, false, false, null, null, masterclass, true, onboarding, null, false))
    }
}
