/*
 * Each kind of achievement info is a serializable singleton that carries its icon and text
 * resources.
 */
package com.zenratra.battleme.presentation.feature.profile.achievement.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenratra.battleme.R
import java.io.Serializable

/** What an achievement's info dialog shows. */
sealed class AchievementInfo : Serializable {

    /** An icon and a fixed text. */
    sealed class IconTextStatic(@DrawableRes val iconRes: Int, @StringRes val textRes: Int) : AchievementInfo() {
        /**
         * Contest winner: its icon with its fixed info text.
         */
        object ContestWinner : IconTextStatic(R.drawable.ic_achievement_contest_winner, R.string.achievement_contest_winner_info)
    }
}
