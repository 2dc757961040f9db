/*
 * Turns an onboarding answer into the post-registration navigation and closes the current screen.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.v2.model.ExperienceType
import com.zenratra.battleme.util.AuthHelper as AuthFlow

/** The way on from a step of the onboarding after sign-up. */
object OnboardingNavigator {

    /**
     * Leaves the pro-or-beginner question (or another onboarding step) for the onboarding of a new
     * account (util.AuthHelper.navigateAfterRegistration) with the user's answer; without an answer
     * the user counts as a beginner.
     */
    @JvmStatic
    fun openNextScreen(activity: Activity, source: Any? = null, experienceType: ExperienceType? = null) {
        val type = experienceType ?: ExperienceType.BEGINNER
        // The flag passed on is true only when the stored social network equals the name of
        // AuthType.plain.
        AuthFlow.navigateAfterRegistration(activity, type, AppSettings.socialNetwork == AuthType.plain.name)
        // The activity finishes right after the next step starts, so back navigation does not
        // return to this step.
        activity.finish()
    }

    /** Java's default-argument form: bit 2 of [mask] leaves [source] out, bit 4 [experienceType]. */
    @JvmStatic
    fun openNextScreen(navigator: OnboardingNavigator?, activity: Activity, source: Any?, experienceType: ExperienceType?, mask: Int, marker: Any?) =
        openNextScreen(activity, if (mask and 2 != 0) null else source, if (mask and 4 != 0) null else experienceType)
}
