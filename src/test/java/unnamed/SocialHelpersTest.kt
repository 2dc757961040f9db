package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import androidx.fragment.app.Fragment
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.crew.CrewSection
import com.zenratra.battleme.v2.model.news.Feed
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

/** The small helpers of the comments, contests, crews and playlists screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SocialHelpersTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
    }

    class ArgsFragment : Fragment() {
        val parentUid by ArgumentDelegate<String?>(DefaultArgument("none"), PlainArgumentReader)
        val parent by ArgumentDelegate<Feed?>(RequiredArgument, ParcelableArgumentReader)
    }

    @Test
    fun argumentsAreReadUnderThePropertyNames() {
        val fragment = ArgsFragment()
        fragment.arguments = Bundle().apply {
            putString("parentUid", "uid-1")
            putParcelable("parent", null)
        }
        assertEquals("uid-1", fragment.parentUid)
        assertNull(fragment.parent)
    }

    @Test
    fun absentArgumentsTakeTheirDefaultOrFail() {
        val fragment = ArgsFragment()
        fragment.arguments = Bundle()
        assertEquals("none", fragment.parentUid)
        val failure = runCatching { fragment.parent }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
    }

    @Test
    fun intentExtrasAreKeptUnderThePropertyNames() {
        val intent = Intent()
        StringExtraSetter(intent, "aroundCommentUid", "c-7")
        assertEquals("c-7", StringExtraGetter(intent, "aroundCommentUid"))
        assertNull(FeedExtraGetter(intent, "parent"))
    }

    @Test
    fun crewWhenTablesFollowTheRoles() {
        assertEquals(1, WhenMappings.`$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role`[Crew.Role.JOIN_REQUEST_SENT.ordinal])
        assertEquals(2, WhenMappings.`$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$`[Crew.Role.NOT_MEMBER.ordinal])
        assertEquals(0, WhenMappings.`$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$`[Crew.Role.OWNER.ordinal])
        assertEquals(listOf(1, 2, 3), listOf(Crew.Role.OWNER, Crew.Role.ADMIN, Crew.Role.MEMBER)
            .map { WhenMappings.`$SwitchMap$com$zenratra$battleme$v2$model$Crew$Role$$`[it.ordinal] })
        assertEquals(3, WhenMappings.`$SwitchMap$com$zenratra$battleme$v2$model$crew$CrewSection`[CrewSection.FEED.ordinal])
    }

    @Test
    fun crewSectionSurvivesAParcel() {
        val parcel = Parcel.obtain()
        CrewSection.REQUESTS.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(CrewSection.REQUESTS, CrewSection.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun finishStateAndColours() {
        assertEquals(FinishState.FINISHED, FinishState.fromName("FINISHED"))
        assertEquals(FinishState.ALL, FinishState.fromName(null))
        assertEquals("#80112233", ColorFormatter.withAlpha("#FF112233", 128))
    }

    @Test
    fun contestSubmissionFlagIsKept() {
        SubmissionSettings.setNewSubmission(false)
        assertFalse(SubmissionSettings.isNewSubmission())
        SubmissionSettings.setNewSubmission(true)
        assertTrue(SubmissionSettings.isNewSubmission())
    }

    @Test
    fun membersChangedReloadsTheMembersSection() {
        val asked = ArrayList<CrewSection?>()
        val listener = object : CrewSectionListener {
            override fun updateSections(vararg sections: CrewSection?) {
                asked += sections
            }
        }
        listener.onMembersChanged()
        listener.selectSection(null)
        assertEquals(listOf(CrewSection.MEMBERS, null), asked)
    }
}
