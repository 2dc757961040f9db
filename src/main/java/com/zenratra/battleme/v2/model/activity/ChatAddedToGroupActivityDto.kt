/*
 * Builds the feed entry shown when a user is added to a group chat. Each read of activityClass
 * assembles a fresh SpecActivityClass from four parts: the user's avatar on the left, a single
 * message made of the user's name and chat name, the chat icon in a circle on the right, and a tap
 * action that opens the chat by chatId.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.User
import java.util.Date
import unnamed.ImageUrlHelper

data class ChatAddedToGroupActivityDto(
    override val createdAt: Date,
    override val user: User,
    override val chatId: String,
    override val chatName: String?,
    override val chatIcon: String? = null,
) : ChatActivityDto(27) {

    override val activityClass: ActivityClass<*> get() {
        val activitySpec: MessageSpec<ChatAddedToGroupActivityDto> = with(user) {
            singular(R.string.activity_chat_added_to_group) {
                listOf(
                    userName,
                    chatName,
                )
            }
        }
        // The chat icon may be null; its resolved URL goes in as Circle's third argument, and the
        // other three arguments stay null.
        val rightViewSpec = with(ImageUrlHelper.getImageUrl(chatIcon, ImageSection.ICON)) {
            Circle<ChatAddedToGroupActivityDto>(
                null, null, this, null,
            )
        }
        val callbacksSpec: CallbacksSpec.(ChatAddedToGroupActivityDto) -> Unit = { activity -> openChat(activity, chatId) }

        return SpecActivityClass(
            UserAvatarSpec(user),
            activitySpec,
            rightViewSpec,
            callbacksSpec,
        )
    }
}
