/*
 * Hosts RoomsMainFragment as a second-level screen. The tab to open travels through the intent as
 * the RoomSection's name.
 */
package com.zenratra.battleme.section.messenger

import android.content.Context
import android.content.Intent
import android.view.Menu
import com.zenratra.battleme.section.messenger.section.RoomSection
import com.zenratra.battleme.section.messenger.section.RoomsMainFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity

/** The chats screen on its own (RoomsMainFragment), opened where the chats have no tab of the main screen. */
class RoomsMainActivity : BaseSecondLevelActivity() {

    override fun createFragment(): BaseFragment =
        RoomsMainFragment.Companion().newInstance(RoomSection.parse(intent.getStringExtra(EXTRA_OPEN_TAB)))

    /**
     * This activity offers no toolbar title and no options menu.
     */
    override fun getToolbarTitle(): String? = null

    override fun canShowOptionsMenu(menu: Menu): Boolean = false

    companion object {
        private const val EXTRA_OPEN_TAB = "EXTRA_OPEN_TAB"

        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, openTab: RoomSection? = null): Intent =
            Intent(context, RoomsMainActivity::class.java).putExtra(EXTRA_OPEN_TAB, openTab?.name)
    }
}
