/*
 * Starts the opponent-picking screen for a track about to be challenged, turning the recording
 * type into a record mode and filling missing values from the draft.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.UserPageType
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity

/**
 * Opens the opponent screen (UsersActivity's battle page) for a track to challenge with: the track
 * at [trackPath] or the [draft]'s, as a battle or a feat, recorded in the app or uploaded.
 */
object OpponentChooser {
    @JvmStatic
    fun open(
        activity: Activity?, trackPath: String?, trackName: String?, beatId: Int, feat: Boolean, video: Boolean,
        type: RecordingType?, source: RecordingSource?, draft: DraftItem?, withEffect: Int?, withNotes: Boolean?
    ) {
        // Without an activity there is nothing to start from, so the call does nothing.
        activity ?: return
        // Only UPLOADED maps to CUSTOM; every other type, null included, counts as RECORDED.
        val mode = if (type == RecordingType.UPLOADED) RecordMode.CUSTOM else RecordMode.RECORDED
        // An explicit withEffect wins over the draft's effect mask, while the recording meta JSON
        // always comes from the draft and is null without one.
        BattleMeIntent.startIntent(
            activity, UsersActivity.buildTrackIntent(
                activity, UserPageType.BATTLE, trackPath, trackName, feat, video, mode, null, draft,
                withEffect ?: draft?.effectMask, withNotes, draft?.recordingMetaJson
            )
        )
    }
}
