/*
 * Lists the members of a room, one row each, with at most one state row after the last member. The
 * list and flag setters store their value and redraw everything. The listener setters only store
 * the listener, because MemberViewHolder.bind reads each listener when the tap happens.
 * getItemCount and getItemViewType decide where the state row goes. onBindViewHolder fills a
 * member row from items, or the state row from loading and showRefresh.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUserKt

/**
 * The members of a room (room details): avatar, name, role (owner, admin) when showRoles, and a
 * remove button when editable (not for the current user). A last row shows that the list is
 * loading, or offers to load it again (setLoadingState).
 */
class MembersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<MessengerUser> = emptyList()
    private var editable = false
    private var showRoles = false
    private var showRefresh = false
    private var loading = false
    private var onMemberClickListener: BeatItemListener<MessengerUser>? = null
    private var onMemberLongClickListener: BeatLongItemListener<MessengerUser>? = null
    private var onMemberRemoveListener: BeatItemListener<MessengerUser>? = null
    private var onRefreshClickListener: View.OnClickListener? = null

    fun getItems(): List<MessengerUser> = items

    fun setItems(list: List<MessengerUser>?) {
        // A null list counts as empty, so items is never null.
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    fun setShowRoles(showRoles: Boolean) {
        this.showRoles = showRoles
        notifyDataSetChanged()
    }

    fun setOnMemberClickListener(listener: BeatItemListener<MessengerUser>?) {
        onMemberClickListener = listener
    }

    fun setOnMemberLongClickListener(listener: BeatLongItemListener<MessengerUser>?) {
        onMemberLongClickListener = listener
    }

    fun setOnMemberRemoveListener(listener: BeatItemListener<MessengerUser>?) {
        onMemberRemoveListener = listener
    }

    fun setOnRefreshClickListener(listener: View.OnClickListener?) {
        onRefreshClickListener = listener
    }

    /** [showRefresh]: a "load again" row; [loading]: a progress row. */
    fun setLoadingState(showRefresh: Boolean = false, loading: Boolean = false) {
        this.showRefresh = showRefresh
        this.loading = loading
        notifyDataSetChanged()
    }

    /**
     * True when either flag is set. Both flags set together still make a single row, which then
     * shows progress and takes no taps.
     */
    private val hasStateRow: Boolean
        get() = showRefresh || loading

    /**
     * This is the number of members plus at most one state row. With 5 members and loading set the
     * count is 6, and position 5 is the state row.
     */
    override fun getItemCount() = items.size + if (hasStateRow) 1 else 0

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate the type it receives
     * directly. Every position past the last member is the state row.
     */
    override fun getItemViewType(position: Int) =
        if (position < items.size) R.layout.list_item_room_member else R.layout.item_loading_footer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // The state row has no fields to look up, so a bare holder over the inflated view is
        // enough.
        return if (viewType == R.layout.list_item_room_member) MemberViewHolder(view) else object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // In the state row, the first child shows only while loading. With showRefresh alone the
        // row stays, but its progress is hidden.
        if (holder is MemberViewHolder) {
            holder.bind(items[position])
        } else {
            (holder.itemView as? ViewGroup)?.getChildAt(0)?.let { it.isVisible = loading }
            // A tap reloads only when a refresh is offered and no load is running. Otherwise the
            // listener is cleared, because a reused holder may carry an old one.
            holder.itemView.setOnClickListener(if (showRefresh && !loading) onRefreshClickListener else null)
        }
    }

    inner class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvRole: TextView = view.findViewById(R.id.tvRole)
        private val ivRemove: ImageView = view.findViewById(R.id.ivRemove)

        fun bind(member: MessengerUser) {
            ImageLoader.load(itemView.context, ivAvatar, member.icon, placeholderRes = R.drawable.ic_placeholder_avatar)
            // The name shown is the first non-null of name, username and userId.
            tvName.text = member.name ?: member.username ?: member.userId
            // Owner wins over admin. Without showRoles no role is looked up and the label is
            // hidden.
            val role = when {
                !showRoles -> null
                MessengerUserKt.isOwner(member) -> R.string.chat_member_role_owner
                MessengerUserKt.isAdmin(member) -> R.string.chat_member_role_admin
                else -> null
            }
            tvRole.isVisible = role != null
            role?.let { tvRole.setText(it) }
            // The remove button never shows on the current user's own row.
            ivRemove.isVisible = editable && member.userId != MessengerHelper.myId()
            // bind sets the listeners on every call because holders are reused across members.
            ivRemove.setOnClickListener { onMemberRemoveListener?.onItemClick(it, member) }
            itemView.setOnClickListener { onMemberClickListener?.onItemClick(it, member) }
            // With no long-click listener the press is not consumed.
            itemView.setOnLongClickListener { view -> onMemberLongClickListener?.onItemLongClick(view, member) ?: false }
        }
    }

    companion object {
        /** Kotlin's default-argument form of setLoadingState, for Java: bit 1 leaves showRefresh false, bit 2 loading false. */
        @JvmStatic
        fun setLoadingState(adapter: MembersAdapter?, showRefresh: Boolean, loading: Boolean, mask: Int, marker: Any?) {
            // Each set bit turns its argument into false. Mask 1 with (true, true) calls
            // setLoadingState(false, true), and mask 3 gives (false, false).
            adapter?.setLoadingState(if (mask and 1 != 0) false else showRefresh, if (mask and 2 != 0) false else loading)
        }
    }
}
