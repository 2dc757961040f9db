/*
 * Stores the onboarding aims as one OR-ed int in the preferences, reads it back, and maps it to a
 * segment. saveAims writes first and only then moves on, so the aims are already stored when the
 * next screen opens. getSegment builds on getAim, whose null separates an unanswered question from
 * a stored zero.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.v2.model.ExperienceType
import com.zenratra.battleme.v2.model.onboarding.UserAimSegment

/**
 * Written for the recovered code, whose copy was lost: keeps the aims picked on the aim question of
 * the onboarding (UserAim bit flags, joined into one int) and goes on to the next onboarding step.
 */
object OnboardingHelper {
    private const val KEY_USER_AIM = "SP_KEY_ONBOARDING_USER_AIM"

    /** Stores the picked [aims] (each one UserAim flag), then opens the next step (OnboardingNavigator). */
    @JvmStatic
    fun saveAims(activity: Activity, aims: List<Int>, experienceType: ExperienceType?) {
        // Folding with OR from 0 turns aims [1, 4] into 5. An empty list stores 0, which still
        // counts as answered, because the key then exists.
        Prefs.putInt(KEY_USER_AIM, aims.fold(0) { aim, flag -> aim or flag })
        OnboardingNavigator.openNextScreen(activity, null, experienceType)
    }

    /** Java's default-argument form: bit 4 of [mask] leaves [experienceType] out. */
    @JvmStatic
    fun `saveAims$default`(helper: OnboardingHelper?, activity: Activity, aims: List<Int>, experienceType: ExperienceType?, mask: Int, marker: Any?) =
        saveAims(activity, aims, if (mask and 4 != 0) null else experienceType)

    /** The stored aims (UserAim flags), or null before the question was answered. */
    @JvmStatic
    fun getAim(): Int? = if (Prefs.contains(KEY_USER_AIM)) Prefs.getInt(KEY_USER_AIM, 0) else null

    /** The user's segment (UserAimSegment) for the stored aims. */
    @JvmStatic
    fun getSegment(): Int = UserAimSegment.Companion.INSTANCE.fromAims(getAim())
}
