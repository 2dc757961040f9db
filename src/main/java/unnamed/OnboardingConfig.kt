/*
 * Answers a single question by comparing the current onboarding type with STANDARD; any other
 * type, EASYMIX included, yields false.
 */
package unnamed

import com.zenratra.battleme.v2.model.Onboarding

/**
 * Written for the recovered code, whose copy was lost: which onboarding the user goes through.
 * The pro onboarding is the standard one (the full studio), not easymix.
 */
object OnboardingConfig {

    @JvmStatic
    fun isProOnboardingEnabled(): Boolean = Onboarding.type == Onboarding.Type.STANDARD
}
