/*
 * Keeps its own list of the users it is given, filtering out anything that is not a User, and
 * binds each one to a row ranked by position. Follow state lives on the User objects. setFollowing
 * sets the flag, and updateItem swaps in the user with the matching userId and redraws that row.
 * The follow button is hidden on the current user's row, and an avatar tap falls back to the row
 * listener when no avatar listener is set.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.User

/**
 * The users of a discovery "top" section, ranked: place, avatar, name and a follow button (not on
 * the viewer's own row). Taps on the row, the avatar and the button go to their listeners.
 */
class TopUsersAdapter : RecyclerView.Adapter<TopUsersAdapter.UserHolder>() {

    /**
     * Filled by copying in setItems, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val items = mutableListOf<User>()
    private var itemClickListener: BeatItemListener<User>? = null
    private var avatarClickListener: BeatItemListener<User>? = null
    private var followClickListener: BeatItemListener<User>? = null

    /** Battlers' chart: the same rows, for the users who win battles. */
    var topBattlers: Boolean = false

    fun setItems(newItems: List<*>?) {
        items.clear()
        // Entries that are not Users are dropped; null just clears the list.
        newItems?.filterIsInstance<User>()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so later setItems or updateItem calls change what the caller
     * holds.
     */
    fun getItems(): List<User> = items

    /** Shows the new follow state of a user that is in the list. */
    fun updateItem(user: User) {
        // Matches by userId, so a fresh User object can replace the shown one. Only the first
        // match is updated, and a user not in the list is ignored.
        val index = items.indexOfFirst { it.userId == user.userId }
        if (index >= 0) {
            items[index] = user
            notifyItemChanged(index)
        }
    }

    /** Marks the user followed or not, and shows it. */
    fun setFollowing(user: User, following: Boolean) {
        // Sets the flag on the passed object before the lookup; if that is the listed instance,
        // the row already holds the new value.
        user.isFollowed = following
        updateItem(user)
    }

    fun setOnItemClickListener(listener: BeatItemListener<User>?) {
        itemClickListener = listener
    }

    fun setOnAvatarClickListener(listener: BeatItemListener<User>?) {
        avatarClickListener = listener
    }

    fun setOnFollowClickListener(listener: BeatItemListener<User>?) {
        followClickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder =
        UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_user_row, parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = items[position]
        // The rank is the 1-based position, so the third row shows 3.
        holder.rank.text = (position + 1).toString()
        ImageLoader.loadAvatar(holder.avatar, user, ImageSection.ICON)
        holder.name.text = user.displayName
        // Checked against the signed-in user's id on every bind.
        val isMe = user.userId == AppSettings2.getCurrentUserId()
        holder.follow.visibility = if (isMe) View.GONE else View.VISIBLE
        holder.follow.setText(if (user.isFollowed) R.string.discovery_following else R.string.discovery_follow)
        // The selected flag gives the button its followed look.
        holder.follow.isSelected = user.isFollowed
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, user) }
        holder.avatar.setOnClickListener { (avatarClickListener ?: itemClickListener)?.onItemClick(it, user) }
        holder.follow.setOnClickListener { followClickListener?.onItemClick(it, user) }
    }

    class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.tvUserRank)
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val name: TextView = view.findViewById(R.id.tvUserName)
        val follow: Button = view.findViewById(R.id.btnUserFollow)
    }
}
