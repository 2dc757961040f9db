/*
 * Checks how OnboardingManager divides a level's benjis among its tasks once ServerConfig has
 * applied a settings answer, and that the career flags persist in preferences. The tests run on a
 * plain Application, with setUp handing ResourceHelper its context.
 */
package unnamed

import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.rest.response.GetSettingsResponse
import com.zenratra.battleme.v2.model.rest.response.SettingsOnboardingResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the career dialogs read: a task's benjis, and the flags they keep in the preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CareerRewardsTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    /**
     * Builds a settings answer that carries only the three onboarding level totals; every other
     * field is null.
     */
    private fun settings(level1: Int, level2: Int, level3: Int) = GetSettingsResponse(
        onboarding = SettingsOnboardingResponse().apply {
            this.level1 = level1
            this.level2 = level2
            this.level3 = level3
        },
        expertSessionConfig = null, popupConfigs = null, inApps = null, privacy = null, crewFaqUrl = null,
        premiumExpiresAt = null, faqUrl = null, communityRulesUrl = null, region = null
    )

    @Test
    fun aTaskEarnsItsShareOfItsLevelsBenjis() {
        // Level totals of 30, 60 and 90, each split over three tasks, give 10, 20 and 30 benjis
        // per task.
        ServerConfig.apply(settings(30, 60, 90))
        // Masks 0x00F, 0x0F0 and 0xF00 are the levels 1, 2 and 3, each of three tasks.
        assertEquals(10, OnboardingManager.getTaskReward(Onboarding.Task.NEW_DOWNLOAD))
        assertEquals(20, OnboardingManager.getTaskReward(Onboarding.Task.NEW_LISTEN_TO_TRACK))
        assertEquals(30, OnboardingManager.getTaskReward(Onboarding.Task.NEW_CHECK_AUTO_TUNE))
    }

    @Test
    fun theCareerFlagsAreKept() {
        assertFalse(Preferences.settings.isLevelCompletionSeen)
        // Set through settings and read back through getInstance, so both reach the same stored
        // flag.
        Preferences.settings.isLevelCompletionSeen = true
        assertTrue(Preferences.getInstance().isLevelCompletionSeen)

        assertFalse(AppSettings.isOnboardingShown)
        // Set through the instance and read through the static accessor, which sees the same
        // value.
        AppSettings.instance.isOnboardingShown = true
        assertTrue(AppSettings.isOnboardingShown)
    }
}
