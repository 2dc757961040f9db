/*
 * Hands a battle start to one of two BattleController objects, picked by inviteId, with the
 * opponent, track path, draft, blind flag and meta string passed on in a single start call.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.User

/**
 * Starts the battle of the opponent screen with the way that fits: an invite being answered
 * (inviteId > 0) goes on through the [inviteController], a new battle through the
 * [setupController]. The track is the one at the given path, else the draft's.
 */
class BattleLauncher(
    private val activity: Activity?,
    private val setupController: BattleController,
    private val inviteController: BattleController,
    private val draftItem: DraftItem?,
    private val recordMode: RecordMode?,
    private val fromSection: TabSection?,
    private val withEffect: Int?,
    private val withNotes: Boolean?,
    private val meta: String?
) {
    fun launch(opponent: User, inviteId: Int, trackPath: String?, blind: Boolean) {
        // Nothing starts when there is no activity or it is finishing, so a battle is never begun
        // from a screen that is closing.
        if (activity == null || activity.isFinishing) return
        // Only a positive inviteId goes to inviteController; 0 or a negative id, e.g. 0 for a
        // fresh battle, goes to setupController.
        val controller = if (inviteId > 0) inviteController else setupController
        controller.start(opponent, inviteId, trackPath, draftItem, blind, meta)
    }
}
