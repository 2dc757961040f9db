/*
 * A shared menu callback that hides the feed delete item, doing nothing when the menu has no such
 * item.
 */
package com.zenratra.battleme.presentation.feature.profile.achievement.contest

import android.view.Menu

import com.zenratra.battleme.R

class HideDeleteMenuAction private constructor() : (Menu) -> Unit {

    private fun hideDeleteItem(menu: Menu) {
        menu.findItem(R.id.menu_feed_delete)?.isVisible = false
    }

    override fun invoke(menu: Menu) {
        hideDeleteItem(menu)
    }

    companion object {
        val INSTANCE = HideDeleteMenuAction()
    }
}
