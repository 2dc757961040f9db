package com.zenratra.battleme.v2.model.activity;

/**
 * Chat activity that is also a MentionedActivityDto; the int argument becomes the boxed activity
 * type.
 */
public abstract class ChatActivityDto extends ActivityDto implements MentionedActivityDto {
    public abstract String getChatIcon();

    public abstract String getChatId();

    public abstract String getChatName();

    public ChatActivityDto(int i) {
        super(Integer.valueOf(i));
    }
}
