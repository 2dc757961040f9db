/*
 * Keeps the messages in one list, newest at index 0, and maps adapter positions onto it with two
 * flags for the progress rows. The newer progress row stands at position 0, and the older one
 * after the last message. Each change notifies the exact positions shifted by newerOffset, except
 * setItems and addNewestItems, which redraw everything. Rows find their message through
 * getMessageAt, whose null for a progress row picks the loading view type and makes binding skip
 * it. Holders read the listener fields and modes at bind and swipe time, so these may be set or
 * changed after creation.
 */
package com.zenratra.battleme.section.chat

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Message
import unnamed.ImageLoader
import unnamed.ItemClickListener
import unnamed.MessageActionsListener
import unnamed.MessageItemHandlers
import unnamed.ResourceHelper
import unnamed.SwipeableViewHolder
import unnamed.UserSession

/**
 * The messages (comments) of a content item on the REST screen (MessagesFragment), newest first:
 * the list is laid out bottom up, so the newest stands at the bottom. A row shows the author's
 * picture and name, the time, the text and its votes; a progress row stands at the older end
 * while older messages load (or at the newer end). A row may be swiped away (to delete it) when
 * it is the user's own message or in owner mode (the content is the user's).
 */
class MessagesAdapter(ownerMode: Boolean, private val darkMode: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Java's default-argument form: bit 1 of [mask] leaves [ownerMode] false, bit 2 [darkMode]. */
    constructor(ownerMode: Boolean, darkMode: Boolean, mask: Int, marker: Any?) :
        this(if (mask and 1 != 0) false else ownerMode, if (mask and 2 != 0) false else darkMode)

    /**
     * Newest first. Duplicates are found by Message equality (indexOf and in), which decides
     * whether an incoming message is new.
     */
    private val items = ArrayList<Message>()
    /**
     * Each flag adds one progress row: loadingNewer at position 0, and loadingOlder after the last
     * message.
     */
    private var loadingNewer = false
    private var loadingOlder = false

    /** Whether every message may be deleted here, not only the user's own. */
    var ownerMode: Boolean = ownerMode

    var messageActionsListener: MessageActionsListener<Message>? = null
    var itemHandler: MessageItemHandlers? = null
    var onVoteClickListener: ItemClickListener<Message>? = null
    var onVotersClickListener: ItemClickListener<Message>? = null

    /**
     * The shift between list index and adapter position: 1 while the newer progress row stands
     * first.
     */
    private val newerOffset get() = if (loadingNewer) 1 else 0

    /**
     * Example: 3 messages with both progress rows give 5 rows: progress, three messages, progress.
     */
    override fun getItemCount() = items.size + newerOffset + if (loadingOlder) 1 else 0

    /**
     * A null message means a progress row. With loadingNewer set, position 0 maps to index -1, and
     * the older row maps one past the end.
     */
    override fun getItemViewType(position: Int) = if (getMessageAt(position) == null) TYPE_LOADING else TYPE_MESSAGE

    /** The message at an adapter position (null for a progress row). */
    fun getMessageAt(position: Int): Message? = items.getOrNull(position - newerOffset)

    /**
     * Index 0 holds the newest message; null when the list is empty.
     */
    fun getNewestItem(): Message? = items.firstOrNull()

    fun getOldestItem(): Message? = items.lastOrNull()

    /** Shows [messages] (newest first) in place of all rows. */
    fun setItems(messages: List<Message>) {
        // The progress flags are dropped too, and everything is redrawn.
        items.clear()
        items.addAll(messages)
        loadingNewer = false
        loadingOlder = false
        notifyDataSetChanged()
    }

    /** Adds [messages] (newest first), older than those shown, at the older end. */
    fun addOlderItems(messages: List<Message>) {
        // Messages already shown are skipped; if none is new, nothing changes.
        val fresh = messages.filter { it !in items }
        if (fresh.isEmpty()) return
        // The first new row goes after the shown messages and the newer progress row. With that
        // row and 4 messages the new ones start at position 5, ahead of any older progress row.
        val start = newerOffset + items.size
        items.addAll(fresh)
        notifyItemRangeInserted(start, fresh.size)
    }

    /**
     * Adds [messages] (newest first), newer than those shown, at the newer end; with
     * [removeDuplicates] a message already shown is updated in its row instead of added again.
     */
    fun addNewestItems(messages: List<Message>, removeDuplicates: Boolean = true) {
        // The filter also replaces an already shown message with its new copy in place, and keeps
        // that message out of the insert.
        val fresh = if (removeDuplicates) {
            messages.filter { message ->
                val index = items.indexOf(message)
                if (index >= 0) items[index] = message
                index < 0
            }
        } else messages
        // Inserted ahead of the newest message; a full redraw covers both the replaced rows and
        // the insert.
        items.addAll(0, fresh)
        notifyDataSetChanged()
    }

    /** Shows the new state of [message] (its votes). */
    fun updateItem(message: Message) {
        val index = items.indexOf(message)
        if (index < 0) return
        items[index] = message
        // The list index is shifted by the newer progress row to give the adapter position.
        notifyItemChanged(index + newerOffset)
    }

    fun removeItem(message: Message) {
        val index = items.indexOf(message)
        if (index < 0) return
        items.removeAt(index)
        notifyItemRemoved(index + newerOffset)
    }

    /** Binds the row of [message] again (a swiped row comes back); [payload] as in notifyItemChanged. */
    fun resetItem(message: Message, payload: Any? = null) {
        val index = items.indexOf(message)
        // Nothing happens if the message is not shown.
        if (index >= 0) notifyItemChanged(index + newerOffset, payload)
    }

    /** Shows a progress row at the newer end ([newer]) or at the older end. */
    fun addLoadingItem(newer: Boolean) {
        // Each progress row is added once; a second request for the same end does nothing.
        if (newer && !loadingNewer) {
            loadingNewer = true
            notifyItemInserted(0)
        } else if (!newer && !loadingOlder) {
            loadingOlder = true
            // The older row goes after the last message: with 4 messages and a newer row, at
            // position 5.
            notifyItemInserted(items.size + newerOffset)
        }
    }

    /** Removes the progress rows. */
    fun removeLoadingItem() {
        // The older row is removed first, while its position still counts the newer row; removing
        // the newer row first would make this position one too high.
        if (loadingOlder) {
            loadingOlder = false
            notifyItemRemoved(items.size + newerOffset)
        }
        if (loadingNewer) {
            loadingNewer = false
            notifyItemRemoved(0)
        }
    }

    /** Back to the plain list of messages before new ones are asked for: no progress rows. */
    fun resetState() = removeLoadingItem()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Progress rows use a plain holder with no binding.
        return if (viewType == TYPE_LOADING) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading_footer, parent, false)) {}
        } else {
            MessageViewHolder(inflater.inflate(R.layout.item_comment_message, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows have nothing to bind.
        val message = getMessageAt(position) ?: return
        (holder as? MessageViewHolder)?.bind(message)
    }

    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view), SwipeableViewHolder {
        private val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        private val userName: TextView = view.findViewById(R.id.tvUserName)
        private val time: TextView = view.findViewById(R.id.tvTime)
        private val text: TextView = view.findViewById(R.id.tvText)
        private val vote: ImageView = view.findViewById(R.id.ivVote)
        private val voteCount: TextView = view.findViewById(R.id.tvVoteCount)
        private var message: Message? = null

        fun bind(item: Message) {
            // Kept for isSwipeEnabled, which asks about the bound message.
            message = item
            val textColor = if (darkMode) Color.WHITE else Color.BLACK
            ImageLoader.loadAvatar(avatar, item.user)
            userName.text = item.user.userName
            userName.setTextColor(textColor)
            time.text = ResourceHelper.formatTimestamp(item.createdAt)
            text.setTextColor(textColor)
            // The handler renders the text when it is set; without one the plain text is shown.
            itemHandler?.bindText(text, item.text) ?: run { text.text = item.text }
            vote.isSelected = item.isVoted
            voteCount.text = item.voteCount.toString()
            // INVISIBLE keeps the count's space, so the row does not shift when votes appear.
            voteCount.visibility = if (item.voteCount > 0) View.VISIBLE else View.INVISIBLE
            voteCount.setTextColor(textColor)

            // Listeners are set at each bind because holders are reused. Each captures the message
            // bound now and reads the listener field at click time.
            avatar.setOnClickListener { messageActionsListener?.onUserClick(item) }
            userName.setOnClickListener { messageActionsListener?.onUserClick(item) }
            itemView.setOnClickListener { messageActionsListener?.onItemClick(it, item) }
            vote.setOnClickListener { onVoteClickListener?.onItemClick(it, item) }
            voteCount.setOnClickListener { onVotersClickListener?.onItemClick(it, item) }
        }

        /** The user's own messages may be swiped away, and all of them in owner mode. */
        override fun isSwipeEnabled(): Boolean {
            // A holder with no message bound cannot be swiped.
            val item = message ?: return false
            return ownerMode || item.user.userId == UserSession.getUserId()
        }
    }

    companion object {
        /**
         * View types: a message row or a progress row.
         */
        private const val TYPE_MESSAGE = 0
        private const val TYPE_LOADING = 1

        /** Java's default-argument form of [resetItem]: bit 2 of [mask] leaves [payload] null. */
        @JvmStatic
        fun resetItemWithDefaults(adapter: MessagesAdapter, message: Message, payload: Any?, mask: Int, marker: Any?) =
            adapter.resetItem(message, if (mask and 2 != 0) null else payload)

        /** Java's default-argument form of [addNewestItems]: bit 2 of [mask] leaves [removeDuplicates] true. */
        @JvmStatic
        fun addNewestItemsWithDefaults(adapter: MessagesAdapter, messages: List<Message>, removeDuplicates: Boolean, mask: Int, marker: Any?) =
            adapter.addNewestItems(messages, if (mask and 2 != 0) true else removeDuplicates)
    }
}
