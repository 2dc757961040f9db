package unnamed

import android.app.Application
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshFromBottomLayout
import org.robolectric.RuntimeEnvironment
import com.zenratra.battleme.v2.model.content.UidContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CommentScreenHelpersTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    private class Recorder : InteractiveSearchListener {
        val events = ArrayList<String>()
        override fun onUrlSearch(urlWord: String) { events += "url:$urlWord" }
        override fun onMentionSearch(mention: String) { events += "mention:$mention" }
        override fun onSearchFinished() { events += "finished" }
    }

    private fun type(input: EditText, text: String) {
        input.setText(text)
        input.setSelection(text.length)
        ShadowLooper.idleMainLooper(InteractiveSearchController.DEFAULT_DELAY_MS.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    @Test
    fun mentionAtTheCursorIsSearchedAndEndsWhenLeft() {
        val input = EditText(context)
        val recorder = Recorder()
        InteractiveSearchController(input, 0, 2, null).apply {
            setTriggerSymbol("@")
            setPattern("(?:^|(?<=\\W))(@([a-zA-Z0-9._]{2,}))")
            setSearchListener(recorder)
        }
        type(input, "hi @j")
        type(input, "hi @jo")
        type(input, "hi @john ")
        type(input, "see www.example.com")
        assertEquals(listOf("mention:jo", "finished", "url:www.example.com"), recorder.events)
    }

    @Test
    fun resetEndsTheSearch() {
        val input = EditText(context)
        val recorder = Recorder()
        val controller = InteractiveSearchController(input, 10)
        controller.setSearchListener(recorder)
        type(input, "@ab")
        controller.reset()
        controller.reset()
        assertEquals(listOf("mention:ab", "finished"), recorder.events)
    }

    @Test
    fun messageInputSendsFromTheKeyboardAndKeepsLines() {
        val input = EditText(context)
        InputHelper.configureInput(input)
        assertEquals(EditorInfo.IME_ACTION_SEND, input.imeOptions and EditorInfo.IME_MASK_ACTION)
        assertTrue(input.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE != 0)
    }

    @Test
    fun switchMapsOfTheCommentsScreen() {
        val tracking = UidContentTypeMappings.`$SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType`
        val header = UidContentTypeMappings.`$SwitchMap$com$zenratra$battleme$v2$model$content$UidContentType$`
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 0), listOf(UidContentType.USER, UidContentType.TRACK, UidContentType.BATTLE,
            UidContentType.TOURNAMENT_ROUND, UidContentType.NEWS, UidContentType.PHOTO, UidContentType.BEAT).map { tracking[it.ordinal] })
        assertEquals(listOf(1, 2, 0), listOf(UidContentType.TRACK, UidContentType.USER, UidContentType.NEWS).map { header[it.ordinal] })
    }

    private fun pull(layout: SwipeRefreshFromBottomLayout, list: RecyclerView, dy: Int) {
        assertTrue(layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))
        layout.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
        layout.onNestedScroll(list, 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, IntArray(2))
        layout.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH)
    }

    @Test
    fun pullingUpPastTheEndRefreshes() {
        val layout = SwipeRefreshFromBottomLayout(context)
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        layout.addView(list)
        var refreshes = 0
        layout.setOnRefreshListener { refreshes++ }

        pull(layout, list, 20)
        assertFalse(layout.isRefreshing)
        assertEquals(0, refreshes)

        pull(layout, list, 400)
        assertTrue(layout.isRefreshing)
        assertEquals(1, refreshes)

        // While refreshing, a new pull starts nothing
        pull(layout, list, 400)
        assertEquals(1, refreshes)

        layout.isRefreshing = false
        assertFalse(layout.isRefreshing)
        assertEquals(1, refreshes)
    }
}
