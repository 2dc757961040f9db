/*
 * List adapter for rows of users. ListAdapter diffs each submitted list with DIFF,
 * onCreateViewHolder inflates item_activity_user, and each ViewHolder binds one UserDto. Clicks go
 * to the UsersCallbacks given to the constructor. A row click reports the user. The button reports
 * follow or unfollow, chosen by the bound user's followed flag.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UserDto

/**
 * The users of an activity item (ActivityUsersFragment): avatar, name, and a follow or unfollow
 * button (none for the current user).
 */
class ActivityUsersAdapter(private val callbacks: UsersCallbacks) :
    ListAdapter<UserDto, ActivityUsersAdapter.ViewHolder>(DIFF) {

    /**
     * Inner, so its click listeners can reach the adapter's callbacks.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvUserName: TextView = view.findViewById(R.id.tvUserName)
        private val btnFollow: Button = view.findViewById(R.id.btnFollow)

        fun bind(user: UserDto) {
            ImageLoader.load(itemView.context, ivAvatar, user.userpic, placeholderRes = R.drawable.ic_placeholder_avatar)
            // Uses userName when displayName is null.
            tvName.text = user.displayName ?: user.userName
            // A null userName gives the handle view null text, which shows as empty.
            tvUserName.text = user.userName?.let { "@$it" }
            itemView.setOnClickListener { callbacks.onUserClick(user) }
            // Hides the button on the signed-in user's own row, found by comparing userId with
            // AppSettings.userId.
            btnFollow.isVisible = user.userId != AppSettings.userId
            btnFollow.setText(if (user.followed) R.string.following_verb else R.string.follow)
            // Recycled holders get new listeners at every bind. The lambda captures this user, so
            // a tap acts on the state shown: a followed user's tap calls onUnfollowClick.
            btnFollow.setOnClickListener {
                if (user.followed) callbacks.onUnfollowClick(user) else callbacks.onFollowClick(user)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_activity_user, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<UserDto>() {
            // Rows match by userId. equals then decides whether the row rebinds, so a changed
            // followed flag redraws the button.
            override fun areItemsTheSame(oldItem: UserDto, newItem: UserDto) = oldItem.userId == newItem.userId
            override fun areContentsTheSame(oldItem: UserDto, newItem: UserDto) = oldItem == newItem
        }
    }
}
