/*
 * The views of res/layout/fragment_chats_list_private.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_chats_list_private.*`.
 */
package kotlinx.android.synthetic.main.fragment_chats_list_private

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView

/**
 * Each read calls requireView(), so it throws IllegalStateException before onCreateView has
 * returned a view or after onDestroyView. Nothing is cached, and every read searches the view tree
 * again.
 */
val Fragment.rvChatsList: RecyclerViewWithEmptyView
    get() = requireView().findViewById(R.id.rvChatsList)

/**
 * The non-null declared type makes Kotlin check the result, so a layout that lacks this id fails
 * on read instead of yielding null.
 */
val Fragment.tvEmptyView: TextView
    get() = requireView().findViewById(R.id.tvEmptyView)

val Fragment.containerSwipeToRefresh: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.containerSwipeToRefresh)

val Fragment.tvOldChatsDeprecated: TextView
    get() = requireView().findViewById(R.id.tvOldChatsDeprecated)
