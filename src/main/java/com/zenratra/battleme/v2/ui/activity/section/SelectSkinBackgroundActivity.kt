/*
 * Opens the profile background picker: a second-level activity titled from a string resource, with
 * SelectSkinBackgroundFragment as its body. createIntent puts the skin pack and its pack type into
 * a bundle and attaches it to the intent with putFragmentArgs. createFragment later passes
 * fragmentArgs to the fragment it instantiates, so the fragment gets its inputs under the keys set
 * here.
 */
package com.zenratra.battleme.v2.ui.activity.section

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.users.profile.SelectSkinBackgroundFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.model.PackType
import com.zenratra.battleme.v2.model.SkinPack
import unnamed.ResourceHelper

class SelectSkinBackgroundActivity : BaseSecondLevelActivity() {

    override fun getToolbarTitle(): String
        = ResourceHelper.getString(R.string.select_profile_background)

    override fun createFragment(): BaseFragment {
        // The cast holds because SelectSkinBackgroundFragment is expected to be a BaseFragment.
        // Fragment.instantiate creates it through reflection and sets fragmentArgs as its
        // arguments.
        return Fragment.instantiate(this, SelectSkinBackgroundFragment::class.java.name, fragmentArgs) as BaseFragment
    }

    companion object {

        fun createIntent(context: Context, pack: SkinPack, packType: PackType): Intent {
            val intent = Intent(context, SelectSkinBackgroundActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_SKIN_PACK", pack)
            bundle.putSerializable("EXTRA_SKIN_PACK_TYPE", packType)
            BaseSecondLevelActivity.putFragmentArgs(intent, bundle)
            return intent
        }
    }
}
