/*
 * A minimal adapter over one list of users and one kind of row: the subclass builds the holder
 * from an inflater and the parent, and each holder binds its own user.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zenratra.battleme.v2.model.User

/**
 * A list of users whose rows a subclass makes (onCreateViewHolder with the inflater); a tap on a
 * row goes to clickListener.
 */
abstract class UsersAdapterBase : RecyclerView.Adapter<BaseViewHolder<User, out ViewBinding>>() {
    var clickListener: OnListItemClickListener<User>? = null
    private var users: List<User> = emptyList()

    fun setItems(list: List<User>?) {
        // A null list shows as empty, and any change redraws every row.
        users = list.orEmpty()
        notifyDataSetChanged()
    }

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<User, out ViewBinding>

    /**
     * viewType is ignored because there is only one kind of row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: BaseViewHolder<User, out ViewBinding>, position: Int) = holder.bind(users[position])

    override fun getItemCount() = users.size
}
