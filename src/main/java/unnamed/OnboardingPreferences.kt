/*
 * Keeps one boolean flag in the preferences, false until set; OnboardingManager sets it when the
 * completion dialog shows and clears it on reset.
 */
package unnamed

/** Flags of the career onboarding kept in the preferences. */
object OnboardingPreferences {
    private const val KEY_ONBOARDING_SHOWN = "SP_KEY_CAREER_ONBOARDING_SHOWN"

    /** Whether the career onboarding (shown once every career task is done) was shown. */
    fun isOnboardingShown(): Boolean = Prefs.getBoolean(KEY_ONBOARDING_SHOWN, false)

    fun setOnboardingShown(shown: Boolean) = Prefs.putBoolean(KEY_ONBOARDING_SHOWN, shown)
}
