/*
 * Hosts ChatsFragment as a second-level screen: createFragment supplies a new fragment,
 * getToolbarTitle gives the chats string, and createIntent builds the explicit intent that opens
 * it. Hosting by ChatsActivity is also what lets the fragment show its create-chat action.
 */
package com.zenratra.battleme.section

import android.content.Context
import android.content.Intent

import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.chat.ChatsFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity

import unnamed.ResourceUtils

class ChatsActivity : BaseSecondLevelActivity() {

    override fun createFragment(): BaseFragment = ChatsFragment.newInstance()

    override fun getToolbarTitle(): String = ResourceUtils.getString(R.string.chats)

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ChatsActivity::class.java)
        }
    }

}
