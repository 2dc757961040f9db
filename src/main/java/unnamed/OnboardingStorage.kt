/*
 * Writes the easymix result to the preferences as text and reads that text back, while marking
 * completion is handed to AppSettings.
 */
package unnamed

import android.content.Context

/** What the onboarding flows keep: the last result of the easymix onboarding, and its completion. */
object OnboardingStorage {
    @JvmField
    val instance: OnboardingStorage = this

    private const val KEY_EASYMIX_RESULT = "SP_KEY_EASYMIX_ONBOARDING_RESULT"

    /** Keeps the result of the easymix onboarding (analytics and the next start read it). */
    fun save(context: Context?, result: Any?) {
        // The result is stored as its toString text, and a null result passes null on to Prefs;
        // getLastResult returns only that text, never the object.
        Prefs.putString(KEY_EASYMIX_RESULT, result?.toString())
    }

    fun getLastResult(): String? = Prefs.getString(KEY_EASYMIX_RESULT, null)

    /** Marks the onboarding done, so it is not shown again. */
    fun completeOnboarding(context: Context?) {
        AppSettings.setOnboardingShown(true)
    }
}
