/*
 * ChatsAdapter's rows call onItemClick with the tapped row view, and onAvatarClick when the
 * picture is tapped.
 */
package unnamed

import android.view.View

/** Taps on a chat of the chats list: the row, or the picture of the other user. */
interface ChatItemListener<T> {
    fun onItemClick(view: View, item: T)
    fun onAvatarClick(item: T)
}
