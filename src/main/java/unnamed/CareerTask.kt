package unnamed

import com.zenratra.battleme.v2.model.Onboarding

/** A task of the career list: the onboarding [task] ([id] is its ordinal) and whether it is done. */
data class CareerTask(val id: Int, val task: Onboarding.Task, val isCompleted: Boolean)
