/*
 * Walks OnboardingManager through level 1 and checks the small auth and preference helpers, all
 * kept in the preferences of a Robolectric application. The level test relies on fresh
 * preferences: level 1, onboarding off and no completed level.
 */
package unnamed

import com.zenratra.battleme.v2.model.ExperienceType
import com.zenratra.battleme.v2.model.Onboarding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The onboarding levels and the sign-up helpers of util.AuthHelper, kept in the preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnboardingLevelsTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun levelsAdvanceAsTheirTasksAreDone() {
        assertEquals(1, OnboardingManager.getLevel())
        assertFalse(OnboardingManager.isLevelVisible(1))
        OnboardingManager.setOnboardingMode(OnboardingManager.State.ACTIVE.number)
        // A level becomes visible only once onboarding mode is set to ACTIVE.
        assertTrue(OnboardingManager.isLevelVisible(1))

        OnboardingManager.onUserRegistered("mc", ExperienceType.BEGINNER)
        assertEquals("mc", OnboardingManager.getRegisteredUserName())
        // Registering completes the REGISTER task, so the mask holds just its bit.
        assertEquals(Onboarding.Task.REGISTER.mask, OnboardingManager.getCurrentMask())
        // A null activity still lets the task be recorded; after these two tasks getLevel reports
        // 2.
        OnboardingManager.showTaskDialog(null, Onboarding.Task.SELECT_BEAT, true)
        OnboardingManager.showTaskDialog(null, Onboarding.Task.RECORD_TRACK, true)

        assertEquals(2, OnboardingManager.getLevel())
        assertEquals(1, OnboardingManager.getProgress())
        // The level-up of level 1 was not shown yet, so the dialog is still about level 1.
        assertEquals(1, OnboardingManager.getCurrentLevel().number)
        assertTrue(OnboardingManager.isLevelJustCompleted(0x7))
        assertNull(OnboardingManager.completedLevel)
        // Marking level 1 shown records it as completedLevel, moves the current level to 2 and
        // resets the task mask to 0.
        OnboardingManager.markLevelCompleted(1)
        assertEquals(2, OnboardingManager.getCurrentLevel().number)
        assertEquals(1, OnboardingManager.completedLevel?.number)
        assertEquals(0, OnboardingManager.getCurrentMask())
        assertFalse(OnboardingManager.isLastLevelCompleted())
    }

    @Test
    fun signUpFlagsAndHelpers() {
        AuthFlowState.setSignedUp(true)
        assertTrue(AuthFlowState.isSignedUp())
        AuthFlowState.setSignedIn(true)
        // Signing in clears the signed-up flag.
        assertFalse(AuthFlowState.isSignedUp())
        SharedPrefs.getInstance().putLong("k", 5L)
        assertEquals(5L, SharedPrefs.getInstance().getLong("k"))
        // A missing long key reads as 0.
        assertEquals(0L, SharedPrefs.getInstance().getLong("missing"))
        OnboardingProgress.setActive(true)
        assertTrue(OnboardingProgress.isActive())
        // Slashes and colons become underscores; a name of only spaces and dots falls back to
        // "track".
        assertEquals("a_b_c", NameSanitizer.sanitize("a/b:c"))
        assertEquals("track", NameSanitizer.sanitize(" .. "))
        // A time three minutes back formats to text containing 3.
        assertTrue(RelativeTimeFormatter().format(java.util.Date(System.currentTimeMillis() - 3 * 60_000)).contains("3"))
    }
}
