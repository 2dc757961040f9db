/*
 * Builds a list row from one server day. The flags are fixed when the row is built, while both
 * texts are read from resources on each access.
 */
package unnamed

import androidx.annotation.DrawableRes
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.dailyreward.AmountByDay

/**
 * One day of the daily reward list: its benjis, icon, and whether it is already taken, today's, or
 * still ahead.
 */
data class DailyRewardItem(
    val day: Int,
    val amount: Int,
    @DrawableRes val iconRes: Int,
    val isClaimed: Boolean,
    val isCurrent: Boolean
) {
    /**
     * amount both picks the plural form and fills the template's number.
     */
    val benjisText: String
        get() = ResourceHelper.getQuantityString(R.plurals.benjis_count_template, amount, amount)

    val dayText: String
        get() = ResourceHelper.getStringFormatted(R.string.daily_reward_day_template, day)

    /**
     * Example: currentDay 3 with today claimed gives days 1 to 3 taken and day 3 current;
     * unclaimed, only days 1 and 2 are taken.
     */
    companion object {
        /** The list item of one server entry; days before [currentDay] are taken, as is today once claimed. */
        fun from(amount: AmountByDay, currentDay: Int, todayClaimed: Boolean) = DailyRewardItem(
            day = amount.day,
            amount = amount.amount,
            iconRes = amount.type.iconResId,
            isClaimed = amount.day < currentDay || amount.day == currentDay && todayClaimed,
            isCurrent = amount.day == currentDay
        )
    }
}
