/*
 * Bottom-sheet dialog that offers to show an ad for a beat feature, built on the shared suggest-ad
 * dialog base. The companion show writes the chosen ad source's name into the fragment arguments,
 * then hands off to the base show. adSection reads that name back lazily and is reported as the ad
 * placement.
 */
package com.zenratra.battleme.presentation.feature.studio.beat.beat

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.base.dialog.SuggestAdForFeatureBottomDialogFragment

import unnamed.LayoutSuggestAdForBeatBinding
import unnamed.SuggestAdSource

class SuggestAdForBeatBottomDialogFragment : SuggestAdForFeatureBottomDialogFragment<LayoutSuggestAdForBeatBinding>() {

    override val layoutRes: Int = R.layout.layout_suggest_ad_for_beat

    // Falls back to the premium beat section when the argument is missing or unknown
    private val adSection by lazy {
        // The key must match the one written in show.
        SuggestAdSource.fromName(arguments?.getString("ARG_AD_SECTION")) ?: SuggestAdSource.PREMIUM_BEAT
    }

    override fun getAdPlacement(): SuggestAdSource = adSection

    override fun createBinding(rootView: View): LayoutSuggestAdForBeatBinding = LayoutSuggestAdForBeatBinding.bind(rootView)

    override fun bindViews() {
        val binding = binding
        // Cancel goes through finishWithFailure, while Watch Ad calls the base showAd.
        binding.buttonCancel.setOnClickListener { finishWithFailure() }
        binding.buttonWatchAd.setOnClickListener { showAd() }
    }

    companion object {
        fun show(fragmentManager: FragmentManager,
                 adShowSection: SuggestAdSource,
                 listener: SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener?,
        ) {
            val fragment = SuggestAdForBeatBottomDialogFragment()
            val bundle = Bundle()
            // Stored as the enum's name string, which adSection reads back under the same key.
            bundle.putString("ARG_AD_SECTION", adShowSection.name)
            SuggestAdForFeatureBottomDialogFragment.show(fragmentManager, fragment, bundle, listener)
        }
    }
}
