/*
 * Chat activities carry the chat's id, an optional name and icon, and the mentioned user from
 * MentionedActivityDto.
 */
package com.zenratra.battleme.v2.model.activity

/**
 * Chat activity that is also a MentionedActivityDto; the int argument becomes the boxed activity
 * type.
 */
abstract class ChatActivityDto(i: Int) : ActivityDto(i), MentionedActivityDto {
    abstract val chatIcon: String?

    abstract val chatId: String

    abstract val chatName: String?
}
