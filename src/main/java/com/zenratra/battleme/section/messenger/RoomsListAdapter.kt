/*
 * Binds a live Firestore query of rooms to list rows, one RoomViewHolder per row. The adapter
 * starts listening in its constructor and keeps the query's snapshots. Each row reads both the
 * typed Room and its raw document from them. A row chooses its name and icon by the room's kind,
 * adds a type icon, a one-line summary of the last message by its subtype, a relative time and an
 * unread badge. lastCreatedAt reports the oldest last-message time among the loaded rooms.
 */
package com.zenratra.battleme.section.messenger

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Query
import com.zenratra.battleme.R
import com.zenratra.battleme.section.messenger.room.messages.RoomMessagesActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.messenger.firestore.ImageMessage
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage
import com.zenratra.battleme.v2.model.messenger.firestore.SystemMessage
import com.zenratra.battleme.v2.model.messenger.firestore.TextMessage
import com.zenratra.battleme.v2.model.messenger.firestore.getUnreadCount
import com.zenratra.battleme.v2.model.messenger.firestore.isOfficial
import com.zenratra.battleme.v2.model.messenger.firestore.isPersonal
import com.zenratra.battleme.v2.model.messenger.firestore.isGroupPrivate
import unnamed.ImageLoader

/**
 * The rooms of one Firestore query, live: icon, name, last message with its time, unread count.
 * Personal rooms show the other user ([updateUser] gives it). A tap opens the room ([onRoomClick],
 * else the room's messages). It listens from its creation until stopListening().
 * [lastMessageCreatedAt] is the start of the time window the query covers, when it is a page.
 */
open class RoomsListAdapter(
    private val onRoomClick: ((Room) -> Unit)?,
    query: Query,
    val lastMessageCreatedAt: Timestamp? = null,
    private val updateUser: ((Room) -> MessengerUser)? = null
) : FirestoreRecyclerAdapter<Room, RecyclerView.ViewHolder>(
    FirestoreRecyclerOptions.Builder<Room>().setQuery(query, Room::class.java).build()
) {
    init {
        // Listening begins at construction, so the owner only has to stop it; rows appear when the
        // first snapshot arrives.
        startListening()
    }

    /** The time of the oldest last message among the rooms shown (null when there are none). */
    val lastCreatedAt: Timestamp?
        get() = snapshots.mapNotNull { it.lastMessage?.createdAt }.minOrNull()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RoomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, model: Room) {
        // The row's raw document is read alongside the Room model, so the last message can be
        // decoded by its own type. A document without that field binds no last message, which
        // leaves the text and time empty.
        val snapshot = snapshots.getSnapshot(position)
        // The last message is read by its type, so its text (or picture) comes along.
        val lastMessage = if (snapshot.contains(Room.Field.lastMessage)) RoomMessage.toObjectInParent(snapshot, Room.Field.lastMessage) else null
        (holder as RoomViewHolder).bind(model, lastMessage)
    }

    inner class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivRoomIcon)
        private val ivType: ImageView = view.findViewById(R.id.ivRoomType)
        private val tvName: TextView = view.findViewById(R.id.tvRoomName)
        private val tvLastMessage: TextView = view.findViewById(R.id.tvLastMessage)
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val tvUnread: TextView = view.findViewById(R.id.tvUnreadCount)

        /**
         * Returns the whole row. isSwipeable then reports false for every row.
         */
        fun foregroundView(): View = itemView

        fun isSwipeable(): Boolean = false

        fun bind(room: Room, last: RoomMessage?) {
            val context = itemView.context
            if (room.isPersonal()) {
                val user = updateUser?.invoke(room)
                // Uses the other user's name, then their username, then the room's own name.
                // Without updateUser it is always the room name.
                tvName.text = user?.name ?: user?.username ?: room.name
                ImageLoader.load(context, ivIcon, user?.icon, placeholderRes = R.drawable.ic_placeholder_avatar)
            } else {
                tvName.text = room.name
                ImageLoader.load(context, ivIcon, room.icon, placeholderRes = R.drawable.ic_placeholder_group_chat_icon)
            }
            // Official is tested before personal, so an official room gets the official icon even
            // when it is personal. 0 marks a personal room, which has no type icon.
            val typeIcon = when {
                room.isOfficial() -> R.drawable.ic_room_content_type_official
                room.isPersonal() -> 0
                room.isGroupPrivate() -> R.drawable.ic_room_type_group_private
                else -> R.drawable.ic_room_type_group_public
            }
            ivType.isVisible = typeIcon != 0
            // Skipped for 0, which is no drawable; the view is hidden then anyway.
            if (typeIcon != 0) ivType.setImageResource(typeIcon)
            // An image message shows its text, or a stock label when it has none. A system message
            // shows a stock label, and any other type or no message leaves the line empty.
            tvLastMessage.text = when (last) {
                null -> ""
                is TextMessage -> last.payload.text
                is ImageMessage -> last.payload.text ?: context.getString(R.string.messenger_last_message_image)
                is SystemMessage -> context.getString(R.string.messenger_last_message_system)
                else -> ""
            }
            // Uses the server time if set, else the local one. getRelativeTimeSpanString then
            // words it relative to now, such as minutes ago.
            val time = last?.createdAt ?: last?.localCreatedAt
            tvTime.text = time?.let { DateUtils.getRelativeTimeSpanString(it.toDate().time) } ?: ""
            val unread = room.getUnreadCount()
            // The badge hides at zero or less, but its text is still updated.
            tvUnread.isVisible = unread > 0
            tvUnread.text = unread.toString()
            itemView.setOnClickListener {
                // With a callback set, invoke returns Unit, which is not null. So the default
                // opening of the room's messages runs only when onRoomClick is null.
                onRoomClick?.invoke(room) ?: BattleMeIntent.startIntent(
                    context, RoomMessagesActivity.launcher.createIntent(context, room.id, null, null)
                )
            }
        }
    }
}
