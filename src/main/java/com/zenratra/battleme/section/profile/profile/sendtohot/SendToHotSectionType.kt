/*
 * Picks which of two paged lists the Send-to-Hot fragment loads and which of its tabs starts
 * selected.
 */
package com.zenratra.battleme.section.profile.profile.sendtohot

/**
 * The lists of the Send-to-Hot history: tracks of others the user sent to Hot, and the user's
 * tracks others sent to Hot.
 */
enum class SendToHotSectionType {
    SENT_BY_ME,
    SENT_TO_ME
}
