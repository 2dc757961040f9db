package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.getNumberOfUsers
import com.zenratra.battleme.v2.model.messenger.firestore.isOfficial

/** The chats found by the chat search: icon, name, member count; a tap goes to the listener. */
class RoomSearchAdapter : RecyclerView.Adapter<RoomSearchAdapter.ViewHolder>() {
    private var items: List<Room> = emptyList()
    private var onItemClickListener: OnListItemClickListener<Room>? = null

    fun setOnItemClickListener(listener: OnListItemClickListener<Room>?) {
        onItemClickListener = listener
    }

    fun setItems(list: List<@JvmWildcard Room>?) {
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivRoomIcon)
        private val ivType: ImageView = view.findViewById(R.id.ivRoomType)
        private val tvName: TextView = view.findViewById(R.id.tvRoomName)
        private val tvLastMessage: TextView = view.findViewById(R.id.tvLastMessage)
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val tvUnread: TextView = view.findViewById(R.id.tvUnreadCount)

        fun bind(room: Room) {
            ImageLoader.load(itemView.context, ivIcon, room.icon, placeholderRes = R.drawable.ic_placeholder_group_chat_icon)
            ivType.setImageResource(if (room.isOfficial()) R.drawable.ic_room_content_type_official else R.drawable.ic_room_type_group_public)
            tvName.text = room.name
            tvLastMessage.text = room.description
            tvTime.text = ResourceHelper.getFormattedString(R.string.chat_members_count_template, room.getNumberOfUsers())
            tvUnread.isVisible = false
            itemView.setOnClickListener { onItemClickListener?.onItemClick(it, room) }
        }
    }
}
