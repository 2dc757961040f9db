/*
 * Two tabs, each pairing a title string resource with an icon drawable. parse maps a stored enum
 * name back to its tab.
 */
package com.zenratra.battleme.section.messenger.section

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenratra.battleme.R

/** The tabs of the chats screen: public chats and channels, and the user's private chats. */
enum class RoomSection(@StringRes val title: Int, @DrawableRes val iconRes: Int) {
    PUBLIC(R.string.messenger_section_public, R.drawable.ic_room_type_group_public),
    PRIVATE(R.string.messenger_section_private, R.drawable.ic_room_type_group_private);

    /**
     * parse matches the exact enum name, so "PUBLIC" yields PUBLIC while "public" yields null.
     */
    companion object {
        /** The section of that name; null for a missing or unknown name. */
        @JvmStatic
        fun parse(name: String?): RoomSection? = values().firstOrNull { it.name == name }
    }
}
