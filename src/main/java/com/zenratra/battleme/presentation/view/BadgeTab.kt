/*
 * Lets a tab's badge be shown or hidden with one call.
 */
package com.zenratra.battleme.presentation.view

/** A tab that can show a badge (IconTitleTabView). */
interface BadgeTab {
    fun setBadgeVisible(visible: Boolean)
}
