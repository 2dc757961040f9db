/*
 * Shows mention suggestions, one row per user with picture and name. setUsers replaces the whole
 * list and redraws. A tap on a row hands that row's user to onItemClickListener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User

/** The users offered while a mention is typed: picture and name; a tap goes to the item click listener. */
class MentionsAdapter : RecyclerView.Adapter<MentionsAdapter.ViewHolder>() {

    private val users = ArrayList<User>()

    var onItemClickListener: ItemClickListener<User>? = null

    fun setUsers(list: List<User>?) {
        // The users are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the rows. Null just empties it.
        users.clear()
        if (list != null) users.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() = setUsers(null)

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mention_user, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        holder.name.text = user.userName
        ImageLoader.loadAvatar(holder.avatar, user)
        // The listener is read at tap time, so a listener set after binding still gets the tap.
        holder.itemView.setOnClickListener { view -> onItemClickListener?.onItemClick(view, user) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val name: TextView = view.findViewById(R.id.tvUserName)
    }
}
