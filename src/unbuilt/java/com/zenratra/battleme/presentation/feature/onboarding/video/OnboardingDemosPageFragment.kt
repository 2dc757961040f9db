/*
 * Shows one onboarding demo page: an autoplaying video with a title and description, all chosen by
 * the demo item name passed in the arguments. The player is created once per fragment instance and
 * outlives view recreation. onViewCreated attaches and prepares it, the hidden and shown callbacks
 * toggle play-when-ready, onDestroyView stops it and onDestroy releases it. Bottom padding can be
 * set before or after the view exists, and it is reapplied on every view creation.
 */
package com.zenratra.battleme.presentation.feature.onboarding.video

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.base.BaseFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import unnamed.OnboardingDemoItem
import unnamed.OnboardingDemosPageBinding
import unnamed.PlayerFactory
import unnamed.viewBinding

class OnboardingDemosPageFragment : BaseFragment(R.layout.fragment_onboarding_demos_page) {

    private val binding by viewBinding { OnboardingDemosPageBinding.bind(it.requireView()) }

    /**
     * Resolved on first access, so a missing or unknown name fails at the first view setup, not at
     * construction.
     */
    private val pageItem by lazy {
        val itemName = arguments?.getString(ARG_DEMO_ITEM, null)
        OnboardingDemoItem.fromName(itemName) ?: throw IllegalArgumentException("Not valid page item")
    }
    /**
     * Built on first use from the activity, so it must not be touched before the fragment is
     * attached.
     */
    private val player by lazy { PlayerFactory.createPlayer(requireActivity(), pageItem.video) }

    /**
     * Remembers the requested padding so that a view created later picks it up in onViewCreated.
     */
    private var bottomPadding = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setPadding(0, 0, 0, bottomPadding)
        setupPlayer()
        bindTexts()
    }

    override fun onScreenHidden() {
        super.onScreenHidden()
        pausePlayer()
    }

    override fun onScreenShown(isFirstTime: Boolean) {
        super.onScreenShown(isFirstTime)
        resumePlayer()
    }

    override fun onDestroyView() {
        // Playback stops right away, and the release waits for the fragment itself to be destroyed.
        player.stop()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releasing is tied to the fragment's lifecycle, not the view's
        player.release()
        super.onDestroy()
    }

    /**
     * Applies the padding at once if a view exists, and always stores the value for views created
     * later.
     */
    fun setBottomPadding(padding: Int) {
        if (isViewCreated()) {
            view?.setPadding(0, 0, 0, padding)
        }
        bottomPadding = padding
    }

    private fun setupPlayer() {
        // The player is attached to each new view, because the same player outlives earlier views.
        binding.videoView.player = player
        player.prepare()
        // Playback starts as soon as the player is ready, without waiting for onScreenShown.
        player.setPlayWhenReady(true)
    }

    private fun pausePlayer() {
        player.setPlayWhenReady(false)
    }

    private fun resumePlayer() {
        player.setPlayWhenReady(true)
    }

    private fun bindTexts() {
        binding.tvTitle.setText(pageItem.title)
        binding.tvDescription.setText(pageItem.description)
    }

    companion object {

        private const val ARG_DEMO_ITEM = "ARG_DEMO_ITEM"

        fun newInstance(demoItem: OnboardingDemoItem): BaseFragment {
            return OnboardingDemosPageFragment().apply {
                arguments = Bundle().apply {
                    // Only the item's name goes into the arguments, and pageItem maps it back
                    // through fromName.
                    putString(ARG_DEMO_ITEM, demoItem.name)
                }
            }
        }
    }
}
