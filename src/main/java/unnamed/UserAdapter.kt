/*
 * Keeps the picks in its own list, apart from the base adapter's selection map, and overrides
 * isUserSelected so rows draw their checkboxes from that list. The base setUsers prunes only its
 * own map, so the picks outlive every new search result.
 */
package unnamed

import com.zenratra.battleme.v2.model.User

/**
 * The user list of SelectUsersFragment: the users found by the search ([submitList]) with a
 * checkbox per row, and the users picked from it ([items], in the order they were picked). The
 * picks stay while the shown list changes with each search. A click on a row goes to the item
 * listener, a click on the avatar to the profile listener.
 */
open class UserAdapter : UsersListAdapter() {

    /**
     * Newest pick first; picks are matched by user id, not by identity.
     */
    private val picked = mutableListOf<User>()

    /**
     * Turns on multi-select and the row checkboxes when the adapter is made.
     */
    init {
        isMultiSelect = true
        setCheckboxVisible(true)
    }

    /** The picked users (a copy). */
    val items: List<User>
        get() = ArrayList(picked)

    /** Shows these users in place of the former ones; the picks stay. */
    fun submitList(list: List<User>?) = setUsers(list, true)

    /** Picks the user, or drops it when it is picked already. */
    fun addItem(user: User) {
        val index = picked.indexOfFirst { it.userId == user.userId }
        // A second tap on the same id drops it; picking 7 and then 3 gives [3, 7].
        if (index >= 0) picked.removeAt(index) else picked.add(0, user)
        notifyItemsChanged()
    }

    override fun isUserSelected(user: User?): Boolean = user != null && picked.any { it.userId == user.userId }

    fun setOnProfileClickListener(listener: BeatItemListener<User>?) = setOnSecondaryClickListener(listener)
}
