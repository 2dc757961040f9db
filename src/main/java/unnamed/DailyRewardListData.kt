package unnamed

/** The daily reward list as the dialog shows it: every day, and today's reward (null when none). */
data class DailyRewardListData(
    val rewards: List<DailyRewardItem>,
    val currentReward: DailyRewardItem?
)
