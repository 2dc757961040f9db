package unnamed

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.User

/** A user row of a room's user list (ListItemRoomUserBinding): picture and name; a tap goes to clickListener. */
class RoomUserViewHolder<T : User>(binding: ListItemRoomUserBinding) : BaseViewHolder<T, ListItemRoomUserBinding>(binding) {
    var clickListener: OnListItemClickListener<User>? = null

    override fun bind(item: T) {
        binding.tvName.text = item.displayName?.takeIf { it.isNotBlank() } ?: item.userName
        ImageLoader.load(itemView.context, binding.ivAvatar, item.userpic, placeholderRes = R.drawable.ic_placeholder_avatar)
        itemView.setOnClickListener { clickListener?.onItemClick(it, item) }
    }
}
