package unnamed

import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.messenger.view.MessageBodyWithTimeStatusLayout
import com.zenratra.battleme.v2.model.messenger.firestore.MessageState
import com.zenratra.battleme.v2.model.messenger.firestore.ImageMessage
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage
import com.zenratra.battleme.v2.model.messenger.firestore.SystemMessage
import com.zenratra.battleme.v2.model.messenger.firestore.TextMessage

/**
 * The messages of a messenger room, newest first (the list is laid out bottom up): the current
 * user's on the right, the others' on the left with the sender's name and picture, pictures,
 * system lines (members added, name changed...) in the middle, deleted messages as such. A
 * progress row stands at the older end while older messages load (loading header) and at the
 * newer end while newer ones do (loading footer). A long press on a message goes to
 * onMessageLongClick (to delete it), a tap on its votes to onVoteClick.
 */
class MessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The differ reports list positions; the loading footer row sits before them.
    private val differ = AsyncListDiffer(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + footerCount, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + footerCount, count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + footerCount, toPosition + footerCount)
        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + footerCount, count, payload)
    }, AsyncDifferConfig.Builder(DIFF).build())
    private var loadingHeader = false
    private var loadingFooter = false

    var onMessageLongClick: ((View, RoomMessage) -> Unit)? = null
    var onVoteClick: ((RoomMessage) -> Unit)? = null

    val items: List<Any>
        get() = differ.currentList

    fun isLoadingHeader(): Boolean = loadingHeader

    fun isLoadingFooter(): Boolean = loadingFooter

    fun setLoadingHeader(loading: Boolean) {
        if (loadingHeader == loading) return
        loadingHeader = loading
        notifyDataSetChanged()
    }

    fun setLoadingFooter(loading: Boolean) {
        if (loadingFooter == loading) return
        loadingFooter = loading
        notifyDataSetChanged()
    }

    /** Shows [list]; [onCommitted] runs once the adapter shows it. */
    fun submitList(list: List<Any>?, onCommitted: (() -> Any?)?) {
        setLoadingHeader(false)
        differ.submitList(list) { onCommitted?.invoke() }
    }

    private val footerCount get() = if (loadingFooter) 1 else 0

    override fun getItemCount() = differ.currentList.size + footerCount + if (loadingHeader) 1 else 0

    /** The item at an adapter position (null for a progress row). */
    fun getItemAt(position: Int): Any? = differ.currentList.getOrNull(position - footerCount)

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position) ?: return TYPE_LOADING
        return when {
            item !is RoomMessage -> TYPE_SYSTEM
            item is SystemMessage -> TYPE_SYSTEM
            item.senderId == MessengerHelper.myId() -> TYPE_MINE
            else -> TYPE_OTHER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_LOADING -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading_footer, parent, false)) {}
            TYPE_SYSTEM -> SystemViewHolder(inflater.inflate(R.layout.item_room_system_message, parent, false))
            else -> MessageViewHolder(inflater.inflate(R.layout.item_room_message, parent, false), viewType == TYPE_MINE)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        when (holder) {
            is MessageViewHolder -> holder.bind(item as RoomMessage)
            is SystemViewHolder -> holder.bind(item)
        }
    }

    inner class MessageViewHolder(view: View, private val mine: Boolean) : RecyclerView.ViewHolder(view) {
        private val container: LinearLayout = view.findViewById(R.id.containerMessage)
        private val ivAvatar: ImageView = view.findViewById(R.id.ivSenderAvatar)
        private val tvSender: TextView = view.findViewById(R.id.tvSenderName)
        private val body: MessageBodyWithTimeStatusLayout = view.findViewById(R.id.messageBody)
        private val ivImage: ImageView = view.findViewById(R.id.ivMessageImage)
        private val tvVotes: TextView = view.findViewById(R.id.tvMessageVotes)

        fun bind(message: RoomMessage) {
            val context = itemView.context
            (itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
            container.setBackgroundResource(if (mine) R.drawable.bg_message_mine else R.drawable.bg_message_other)
            ivAvatar.isVisible = !mine
            tvSender.isVisible = !mine
            if (!mine) {
                val sender = message.sender
                tvSender.text = sender?.name ?: sender?.username ?: message.senderName
                ImageLoader.load(context, ivAvatar, sender?.icon, placeholderRes = R.drawable.ic_placeholder_avatar)
            }
            ivImage.isVisible = false
            val text: CharSequence? = when {
                message.isDeleted -> ResourceHelper.getString(R.string.messenger_message_deleted)
                message is TextMessage -> message.payload.text
                message is ImageMessage -> {
                    ivImage.isVisible = true
                    ImageLoader.load(context, ivImage, message.payload.image)
                    message.payload.text
                }
                else -> null
            }
            body.setBody(text)
            val time = message.createdAt ?: message.localCreatedAt
            body.setTime(time?.let { DateUtils.formatDateTime(context, it.toDate().time, DateUtils.FORMAT_SHOW_TIME) } ?: "")
            // The server stamps the time when it stores the message: until then it waits.
            body.setStateVisibility(mine)
            body.setState(if (message.createdAt == null) MessageState.PENDING else MessageState.SENT)
            val votes = message.votersIds?.size ?: 0
            tvVotes.isVisible = votes > 0
            tvVotes.text = votes.toString()
            tvVotes.setOnClickListener { onVoteClick?.invoke(message) }
            itemView.setOnLongClickListener {
                onMessageLongClick?.invoke(it, message)
                onMessageLongClick != null
            }
        }
    }

    inner class SystemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvText: TextView = view.findViewById(R.id.tvSystemText)

        fun bind(item: Any) {
            tvText.text = if (item is SystemMessage) describe(item) else item.toString()
        }

        private fun describe(message: SystemMessage): String {
            val payload = message.payload
            val who = payload.who?.name ?: payload.whoName ?: message.senderName ?: ""
            val other = payload.other?.name ?: payload.otherName ?: ""
            return when (payload.type) {
                SystemMessage.Type.MEMBER_ADDED -> ResourceHelper.getStringFormatted(R.string.messenger_system_member_added, other)
                SystemMessage.Type.MEMBER_REMOVED -> ResourceHelper.getStringFormatted(R.string.messenger_system_member_removed, other)
                SystemMessage.Type.MEMBER_BANNED -> ResourceHelper.getStringFormatted(R.string.messenger_system_member_banned, other)
                SystemMessage.Type.NAME_UPDATED -> ResourceHelper.getStringFormatted(R.string.messenger_system_name_updated, who)
                SystemMessage.Type.ICON_UPDATED -> ResourceHelper.getStringFormatted(R.string.messenger_system_icon_updated, who)
                SystemMessage.Type.ROOM_CREATED -> ResourceHelper.getStringFormatted(R.string.messenger_system_room_created, who)
                else -> ResourceHelper.getString(R.string.messenger_last_message_system)
            }
        }
    }

    companion object {
        private const val TYPE_LOADING = 0
        private const val TYPE_MINE = 1
        private const val TYPE_OTHER = 2
        private const val TYPE_SYSTEM = 3

        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                if (oldItem is RoomMessage && newItem is RoomMessage) oldItem.messageId == newItem.messageId else oldItem == newItem

            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
                if (oldItem is RoomMessage && newItem is RoomMessage) {
                    oldItem.isDeleted == newItem.isDeleted && oldItem.votersIds == newItem.votersIds &&
                            oldItem.createdAt == newItem.createdAt && oldItem.sender == newItem.sender
                } else oldItem == newItem
        }
    }
}
