/*
 * Describes a career activity entry: a career icon, a fixed message, and one button that calls
 * CallbacksSpec::openCareer.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import unnamed.OnboardingManager
import java.util.Date

data class CompleteCareerActivityDto(
    override val createdAt: Date
) : ActivityDto(18) {

    override val activityClass: ActivityClass<CompleteCareerActivityDto>
        get() = SpecActivityClass(
            IconAvatarSpec(R.drawable.ic_activity_career),
            singular(R.string.activity_earn_benjis_career),
            SingleButtonSpec(R.string.career_see_my_career, CallbacksSpec::openCareer)
        )

    /**
     * Reports the entry as known only while OnboardingManager says the career is available.
     */
    override fun isKnown(): Boolean {
        return OnboardingManager.isCareerAvailable()
    }

}
