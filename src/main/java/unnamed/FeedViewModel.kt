/*
 * Holds fixed values for one item's preview and comments screens. Everything is passed at
 * construction and never changes. Factory is how it gets built, because ViewModelProvider cannot
 * supply constructor arguments on its own.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The state shared by the screens of one feed item (its preview and its comments): the item's
 * uid, which is also the source of the timecodes in its comments, the comment to show first and
 * the chat the item was opened from.
 */
class FeedViewModel(
    val itemUid: String,
    val aroundCommentUid: String?,
    val openedFromChatId: String?
) : ViewModel() {

    /** The item whose timecodes the comments name. */
    fun getTimecodesSource(): String = itemUid

    class Factory(
        private val itemUid: String,
        private val aroundCommentUid: String?,
        private val openedFromChatId: String?
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: whatever class is asked for, a FeedViewModel is returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FeedViewModel(itemUid, aroundCommentUid, openedFromChatId) as T
    }
}
