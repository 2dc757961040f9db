/*
 * Keeps its own list of chats sorted by lastUpdatedAt, newest first. It sorts again after each
 * setItems or addOrUpdate, and redraws every row with notifyDataSetChanged. Taps go to the
 * listener held by the adapter, which release clears.
 */
package unnamed

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Chat

/** The user's chats of the old (REST) chats list: picture, title, last message and its time, newest first. */
class ChatsAdapter : RecyclerView.Adapter<ChatsAdapter.ViewHolder>() {
    /**
     * This is a copy of the chats given, so changing the caller's list later has no effect on the
     * rows.
     */
    private val items = mutableListOf<Chat>()
    private var listener: ChatItemListener<Chat>? = null

    fun setItemListener(listener: ChatItemListener<Chat>?) {
        this.listener = listener
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun setItems(list: List<Chat>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // The sort is stable, so chats with the same time keep the order they were given in.
        items.sortByDescending { it.lastUpdatedAt }
        notifyDataSetChanged()
    }

    /** Puts [chat] in place of the one with its uid, or adds it, and keeps the newest first. */
    fun addOrUpdate(chat: Chat) {
        val index = items.indexOfFirst { it.uid == chat.uid }
        // A chat whose uid is not yet present is appended, and then moves to its place through the
        // sort.
        if (index >= 0) items[index] = chat else items.add(chat)
        items.sortByDescending { it.lastUpdatedAt }
        notifyDataSetChanged()
    }

    /** Lets go of the listener (the screen is gone). */
    fun release() {
        listener = null
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivChatIcon)
        private val tvTitle: TextView = view.findViewById(R.id.tvChatTitle)
        private val tvLastMessage: TextView = view.findViewById(R.id.tvChatLastMessage)
        private val tvTime: TextView = view.findViewById(R.id.tvChatTime)
        private val viewOnline: View = view.findViewById(R.id.viewChatOnline)

        fun bind(chat: Chat) {
            ImageLoader.load(itemView.context, ivIcon, chat.icon, placeholderRes = R.drawable.ic_placeholder_avatar)
            tvTitle.text = chat.title
            tvLastMessage.text = chat.lastMessage
            // A time of 0 or less shows nothing. Otherwise the time is read as epoch milliseconds
            // and shown relative to now, for example "5 minutes ago".
            tvTime.text = if (chat.lastUpdatedAt > 0) DateUtils.getRelativeTimeSpanString(chat.lastUpdatedAt) else ""
            viewOnline.isVisible = chat.isOnline
            // The listener is read at tap time, so after release a tap does nothing.
            itemView.setOnClickListener { listener?.onItemClick(it, chat) }
            ivIcon.setOnClickListener { listener?.onAvatarClick(chat) }
        }
    }
}
