/*
 * Five kinds of user page or user list screen.
 */
package com.zenratra.battleme.v2.model;

public enum UserPageType {
    BATTLE,
    CLAN_MEMBERS,
    SELECT_CHAT_USER,
    SEARCH_USERNAME,
    INVITE_CREW_MEMBER
}
