/*
 * A ListAdapter diffed by DIFF: rows are matched by userId and redrawn when the users differ by
 * equals. Holder is inner, so each row reads the adapter's current click listener at tap time. A
 * listener set after binding therefore works without a rebind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User

/**
 * The row of users picked on SelectUsersFragment, each as a small card (picture and name); a tap
 * on a card goes to the item listener with its user (the fragment drops the pick then).
 */
class SelectedUsersAdapter : ListAdapter<User, SelectedUsersAdapter.Holder>(DIFF) {

    private var onItemClickListener: BeatItemListener<User>? = null

    fun setOnItemClickListener(listener: BeatItemListener<User>?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_list_item_user_compact, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItem(position))

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvName: TextView = view.findViewById(R.id.tvName)

        fun bind(user: User) {
            ImageLoader.loadAvatar(ivIcon, user)
            // A display name of "" or null shows the user name instead.
            tvName.text = user.displayName?.takeIf { it.isNotEmpty() } ?: user.userName
            itemView.setOnClickListener { onItemClickListener?.onItemClick(it, user) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<User>() {
            // The same userId means the same row, so a changed user is updated in place instead of
            // removed and reinserted.
            override fun areItemsTheSame(oldItem: User, newItem: User) = oldItem.userId == newItem.userId

            override fun areContentsTheSame(oldItem: User, newItem: User) = oldItem == newItem
        }
    }
}
