/*
 * Opens the skin pack picker: a second-level activity titled from a string resource, with
 * SelectSkinPackFragment as its body. createIntent stores the pack type in a bundle attached with
 * putFragmentArgs, and createFragment hands those fragmentArgs to the fragment it instantiates.
 */
package com.zenratra.battleme.v2.ui.activity.section

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.users.profile.SelectSkinPackFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.model.PackType
import unnamed.ResourceHelper

class SelectSkinPackActivity : BaseSecondLevelActivity() {

    override fun getToolbarTitle(): String
        = ResourceHelper.getString(R.string.select_profile_background_pack)

    override fun createFragment(): BaseFragment {
        return Fragment.instantiate(this, SelectSkinPackFragment::class.java.name, fragmentArgs) as BaseFragment
    }

    companion object {

        /**
         * type may be null. The bundle then holds a null under the pack type key rather than
         * leaving the key out.
         */
        fun createIntent(context: Context, type: PackType?): Intent {
            val intent = Intent(context, SelectSkinPackActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_SKIN_PACK_TYPE", type)
            BaseSecondLevelActivity.putFragmentArgs(intent, bundle)
            return intent
        }
    }
}
