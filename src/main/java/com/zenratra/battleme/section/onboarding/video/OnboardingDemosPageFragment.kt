/*
 * Shows one onboarding demo page: a looping video from a raw resource plus the title and
 * description of a demo item named in the fragment arguments. newInstance stores the item's name,
 * and demoItem resolves it lazily on first use. onViewCreated applies the stored bottom padding,
 * attaches and prepares the player, then binds the text. Page visibility callbacks only toggle
 * playWhenReady. onDestroyView stops and resets the player and onDestroy releases it, so each new
 * view prepares a fresh source on the same player.
 */
package com.zenratra.battleme.section.onboarding.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_onboarding_demos_page.*
import com.google.android.exoplayer2.upstream.DataSource
import unnamed.DemoItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import unnamed.PlayerFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.DataSpec

class OnboardingDemosPageFragment : BaseFragment() {
    /**
     * Resolved on first access from the argument; throws IllegalArgumentException when the
     * argument is missing or fromName returns null, so a page not built through newInstance fails
     * at view setup.
     */
    private val demoItem by lazy {
        DemoItem.fromName(arguments?.getString(ARG_DEMO_ITEM, null))
                ?: throw IllegalArgumentException("Not valid page item")
    }
    /**
     * Created lazily on first use; onDestroyView only stops it and onDestroy releases it, so a
     * recreated view on this fragment instance binds the same player again.
     */
    private val player: SimpleExoPlayer by lazy {
        PlayerFactory.newSimplePlayer(lifecycleActivity, DefaultTrackSelector())
    }

    /**
     * Pausing via playWhenReady keeps the prepared source and position, so the next onPageVisible
     * resumes where it left off.
     */
    override fun onPageHidden() {
        super.onPageHidden()
        pausePlayer()
    }

    override fun onPageVisible(isFirstTime: Boolean) {
        super.onPageVisible(isFirstTime)
        startPlayer()
    }

    private fun bindDemoText() {
        val demoItem = demoItem
        tvTitle.text = demoItem.title
        tvDescription.text = demoItem.description
    }

    private fun pausePlayer() {
        player.playWhenReady = false
    }

    private fun startPlayer() {
        player.playWhenReady = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies padding that setBottomPadding may have stored before the view existed.
        view.setPadding(0, 0, 0, bottomPadding)
        setupVideoPlayer()
        bindDemoText()
    }

    /**
     * Last padding requested through setBottomPadding; onViewCreated reads it for every newly
     * created view.
     */
    private var bottomPadding: Int = 0

    /**
     * Applies the padding at once only when the fragment is added and has a view, but always
     * stores it, so a later or recreated view still gets it.
     */
    fun setBottomPadding(padding: Int) {
        if (isAdded) {
            view?.setPadding(0, 0, 0, padding)
        }
        bottomPadding = padding
    }

    private fun setupVideoPlayer() {
        videoView.player = player
        // videoUrl is used as a raw resource id to build the resource URI.
        val uri = RawResourceDataSource.buildRawResourceUri(demoItem.videoUrl)
        val dataSpec = DataSpec(uri)
        // The source is opened here, ahead of the player; an open exception is caught and
        // preparation goes on.
        val dataSource = RawResourceDataSource(lifecycleActivity).apply {
            try {
                open(dataSpec)
            } catch (ignored: RawResourceDataSource.RawResourceDataSourceException) {
            }
        }
        // The factory hands back this same data source instance on every call.
        val videoSourceFactory = DataSource.Factory {
            dataSource
        }
        val mediaSource = ProgressiveMediaSource.Factory(videoSourceFactory, DefaultExtractorsFactory()).createMediaSource(uri)
        // Wrapping in LoopingMediaSource replays the clip without end.
        val playbackSource = LoopingMediaSource(mediaSource)

        player.prepare(playbackSource)
        // Playback starts as soon as the view is set up, whatever the page visibility;
        // onPageHidden later turns it off.
        player.playWhenReady = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_demos_page, container, false)
    }

    override fun onDestroyView() {
        // stop(true) also resets the player, so the next onViewCreated prepares from scratch.
        player.stop(true)
        super.onDestroyView()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    companion object {
        private const val ARG_DEMO_ITEM = "ARG_DEMO_ITEM"

        /**
         * Only the item's name is stored; demoItem turns it back into a DemoItem with fromName.
         */
        fun newInstance(demoItem: DemoItem): BaseFragment =
                OnboardingDemosPageFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_DEMO_ITEM, demoItem.name)
                    }
                }
    }
}
