package com.zenratra.battleme.v2.ui.activity.section

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.R
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotListFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import unnamed.ResourceUtils

class SendToHotListActivity : BaseSecondLevelActivity() {

    companion object {
        /**
         * The intent carries no extras, so this screen needs nothing from the caller.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SendToHotListActivity::class.java)
        }
    }

    override fun createFragment(): BaseFragment {
        return SendToHotListFragment()
    }

    /**
     * The title comes from a string resource, so it follows the device locale.
     */
    override fun getToolbarTitle(): String {
        return ResourceUtils.getString(R.string.feed_footer_hot)
    }
}
