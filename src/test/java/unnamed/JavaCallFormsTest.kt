/*
 * Checks alternative call forms against the members they mirror, on a Robolectric application with
 * ResourceHelper's context set first.
 */
package unnamed

import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.v2.model.DraftItem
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

/** The members added for the Java screens' call forms answer as the members they stand for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JavaCallFormsTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun tasksAreTheSignedInUsers() {
        AppSettings.setUserId(7)
        assertEquals(7, OnboardingManager.getUserId())
        assertFalse(OnboardingManager.isTaskCompleted(Onboarding.Task.RECORD_TRACK, 7))
        // Completing a task without a user id records it for the signed-in user 7, so user 8 still
        // has it open.
        OnboardingManager.completeTask(Onboarding.Task.RECORD_TRACK)
        assertTrue(OnboardingManager.isTaskCompleted(Onboarding.Task.RECORD_TRACK, 7))
        assertFalse(OnboardingManager.isTaskCompleted(Onboarding.Task.RECORD_TRACK, 8))
    }

    @Test
    fun draftMaskConstructorLeavesOutTheLyrics() {
        // With 2 as the third argument the lyrics are dropped, while 0 keeps them.
        val defaulted = DraftItem(7, "verse", 2, null)
        assertEquals(7, defaulted.userId)
        assertNull(defaulted.lyrics)
        assertEquals("verse", DraftItem(7, "verse", 0, null).lyrics)
    }

    @Test
    fun effectValuesAreItsDescription() {
        // getValues returns the same value as description, and for EQ that value is not empty.
        assertEquals(EffectType.EQ.description, EffectType.EQ.getValues())
        assertTrue(EffectType.EQ.getValues().isNotEmpty())
    }
}
