/*
 * Lists the beats of one collection held by an activity-scoped BeatCollectionDetailsViewModel,
 * loading more as the user scrolls. The header, the rows and both loading indicators follow the
 * view model's values. The first search starts only when the view model holds no beats yet, so a
 * recreated view keeps what was already loaded. Choosing a beat reuses
 * BeatsSectionsFragment.openStudio with the studio arguments from a second activity-scoped view
 * model. A tap toggles the beat's preview through AppConfig.
 */
package com.zenratra.battleme.section.studio.beat.beat.collection.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo
import unnamed.AppConfig
import unnamed.BeatCollectionDetailsViewModel
import unnamed.BeatStatus
import unnamed.BeatsAdapter
import unnamed.BeatsListListener
import unnamed.ImageLoader
import unnamed.IntentExtras
import unnamed.StudioArgumentsViewModel

/**
 * Written for the recovered code, whose copy was lost: the beats of one beat collection. A tap
 * plays a beat's preview; choosing one downloads it and opens the studio with what the beat
 * screen was opened for.
 */
class BeatCollectionDetailsFragment : BaseFragment(), BeatsListListener {

    /**
     * Looked up on every access. The provider gives back the same instance for the activity, so
     * its state outlives this fragment's view.
     */
    private val viewModel: BeatCollectionDetailsViewModel
        get() = ViewModelProvider(requireActivity()).get(BeatCollectionDetailsViewModel::class.java)

    /**
     * The studio arguments come from the activity's StudioArgumentsViewModel, not from this
     * fragment's own arguments.
     */
    private val studioArguments: Bundle?
        get() = ViewModelProvider(requireActivity()).get(StudioArgumentsViewModel::class.java).arguments

    private val adapter = BeatsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_beat_collection_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val collection = viewModel.collection
        view.findViewById<TextView>(R.id.tvCollectionName).text = collection?.name
        // When the view model has no collection, the name is cleared and the cover gets a null
        // URL.
        ImageLoader.loadBeatImage(context, view.findViewById(R.id.ivCollectionCover), collection?.imgUrl)
        adapter.setListener(this)
        val list = view.findViewById<RecyclerView>(R.id.rvCollectionBeats)
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // More beats are requested once the last visible row is within three of the end.
                // With 20 rows, showing row 17 triggers load.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) viewModel.load()
            }
        })
        viewModel.getBeats().observe(viewLifecycleOwner) { adapter.setBeats(it, null) }
        viewModel.getIsLoading().observe(viewLifecycleOwner) { if (it) showProgress() else hideProgress() }
        viewModel.getIsLoadingMore().observe(viewLifecycleOwner) { adapter.setLoadingMoreVisible(it) }
        // The first search, with an empty query, starts only when the view model holds no beats
        // yet.
        if (viewModel.getBeats().value == null) viewModel.search("")
    }

    override fun onDestroyView() {
        adapter.release()
        super.onDestroyView()
    }

    override fun onBeatClick(beat: Beat?, clickAction: Boolean) {
        beat ?: return
        // The row shows LOADING until openStudio's onDone returns it to IDLE.
        adapter.updateBeatStatus(beat, BeatStatus.LOADING)
        BeatsSectionsFragment.openStudio(this, beat, studioArguments) { adapter.updateBeatStatus(beat, BeatStatus.IDLE) }
    }

    override fun onBeatClicked(beat: Beat) {
        val item = PlaybackItem(beat = beat)
        // A playing preview is paused and any other state starts playback. The row's status is
        // updated to match.
        if (AppConfig.isPlaying(item)) {
            AppConfig.pause()
            adapter.updateBeatStatus(beat, BeatStatus.PAUSED)
        } else {
            AppConfig.play(item, null)
            adapter.updateBeatStatus(beat, BeatStatus.PLAYING)
        }
    }

    override fun notifyBeatOpened(beat: Beat) {}

    override fun notifyBeatSelected(beat: Beat) {}

    override fun onCollectionSelected(beatCollectionInfo: BeatCollectionInfo) {}

    /**
     * Every premium beat gets the same trial popup, whatever beat it is.
     */
    override fun showPremiumDialogIfNeeded(beat: Beat) {
        PurchaseBottomDialogFragment.showTrialPopup(childFragmentManager, IntentExtras.BEATLIST_PREMIUM_BEATS)
    }

    override fun onFavoriteClicked(beat: Beat) {}

    companion object {
        fun newInstance(): BeatCollectionDetailsFragment = BeatCollectionDetailsFragment()
    }
}
