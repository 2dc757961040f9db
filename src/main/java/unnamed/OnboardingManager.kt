package unnamed

import com.zenratra.battleme.v2.model.Onboarding

/**
 * The app's onboarding and career manager, written for the recovered code (its copy was lost).
 * Only the member that the models call is here; the task dialogs and levels belong to the screens.
 */
object OnboardingManager {

    /**
     * The career comes with the STANDARD onboarding (its label is "BEAT_LIST_WITH_CAREER"), not with
     * EASYMIX.
     */
    @JvmStatic
    fun isCareerAvailable(): Boolean = Onboarding.type == Onboarding.Type.STANDARD
}
