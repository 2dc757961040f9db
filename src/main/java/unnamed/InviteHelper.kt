/*
 * forward builds the battle page of UsersActivity for the invite and starts it through
 * BattleMeIntent; a null context does nothing.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.UserPageType
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity

/** Battle invites: passing one on to another opponent, chosen on the opponent screen. */
object InviteHelper {
    /**
     * Opens the opponent screen for invite [inviteId]: the chosen opponent gets it (the track name
     * and address are the invite's, left empty when it has them).
     */
    @JvmStatic
    fun forward(
        context: Context?, trackUrl: String?, trackName: String?, inviteId: Int, isFeat: Boolean, isVideo: Boolean,
        recordMode: RecordMode?, fromSection: com.zenratra.battleme.v2.model.TabSection?, draftItem: DraftItem?, withEffect: Int?, withNotes: Boolean?
    ) {
        context ?: return
        // The intent gets the invite id, feat and video flags, record mode, section, draft, effect
        // and notes settings, with null as the last argument.
        BattleMeIntent.startIntent(context, UsersActivity.buildBattleIntent(
            context, UserPageType.BATTLE, inviteId, isFeat, isVideo, recordMode, fromSection, draftItem, withEffect, withNotes, null
        ))
    }
}
