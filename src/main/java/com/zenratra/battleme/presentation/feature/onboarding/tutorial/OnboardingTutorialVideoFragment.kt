/*
 * Ties a video player to a tutorial fragment's view lifecycle. Subclasses name the raw video and
 * the view that shows it. The player is built and started when the view is created, paused and
 * resumed with the fragment, and released when the view is destroyed.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial

import android.os.Bundle
import android.view.View
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.zenratra.battleme.v2.base.BaseFragment
import unnamed.VideoPlayer
import unnamed.VideoPlayerFactory

abstract class OnboardingTutorialVideoFragment(layoutResId: Int) : BaseFragment(layoutResId) {

    abstract val videoRawRes: Int

    abstract val playerView: StyledPlayerView

    /**
     * Built for each view, in setupPlayer, as onDestroyView releases it; requireActivity needs the
     * fragment to be attached by then.
     */
    private lateinit var player: VideoPlayer

    private fun pausePlayback() {
        player.isPlayerPlays = false
    }

    private fun startPlayback() {
        player.isPlayerPlays = true
    }

    private fun setupPlayer() {
        player = VideoPlayerFactory.buildVideoPlayer(requireActivity(), videoRawRes)
        // playerView is read here, so a subclass that takes it from view binding already has its
        // view at this point.
        playerView.player = player
        player.prepare()
        player.isPlayerPlays = true
    }

    override fun onDestroyView() {
        // Runs before super, while the view still exists; the next onViewCreated builds a fresh
        // player.
        player.stop()
        player.release()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        startPlayback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayer()
    }
}
