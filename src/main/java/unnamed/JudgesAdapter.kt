package unnamed

import com.zenratra.battleme.v2.model.activity.CallbacksSpec

/** The judges of a track (ActivityUsersFragment, JUDGES): their judging activities, shown as the activity list shows them. */
class JudgesAdapter(callbacks: CallbacksSpec) : ActivityFeedAdapter(callbacks)
