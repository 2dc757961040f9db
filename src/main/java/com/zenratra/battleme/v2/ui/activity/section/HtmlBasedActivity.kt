/*
 * Second-level activity that titles its toolbar with the rules string and supplies an
 * HtmlBasedFragment as its content.
 */
package com.zenratra.battleme.v2.ui.activity.section

import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.HtmlBasedFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.util.StringUtil

class HtmlBasedActivity : BaseSecondLevelActivity() {
    override fun getToolbarTitle(): String {
        return StringUtil.getString(R.string.rules)
    }

    override fun createFragment(): BaseFragment {
        // Instantiates the fragment by class name and passes this activity's fragmentArguments()
        // on as the new fragment's arguments.
        return Fragment.instantiate(this, HtmlBasedFragment::class.java.name, fragmentArguments()) as BaseFragment
    }

    companion object
}
