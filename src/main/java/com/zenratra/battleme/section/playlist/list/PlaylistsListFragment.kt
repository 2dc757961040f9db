/*
 * Shows playlists in a three-column grid driven by the activity-scoped PlaylistsListViewModel,
 * which supplies the items, the loading flag, the title and whether the list is the user's own.
 * onViewCreated wires the adapter and observers, then calls load. A tap either returns the
 * playlist to a caller that started this screen for a result, or opens its details. When the
 * creation dialog answers RESULT_OK, the list loads again.
 */
package com.zenratra.battleme.section.playlist.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.playlist.add.PlaylistCreationFlowDialogFragment
import com.zenratra.battleme.section.playlist.details.PlaylistDetailsActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.playlist.Playlist
import unnamed.BeatItemListener
import unnamed.PlaylistAdapter
import unnamed.PlaylistsListViewModel

/**
 * The playlists of [PlaylistsListActivity] (its view model, made by the activity, tells which).
 * A tap opens the playlist, or, when the screen was opened to choose one, hands it back under
 * EXTRA_PLAYLIST_SELECTED. The user's own list can make a new playlist.
 */
class PlaylistsListFragment : BaseFragment(R.layout.fragment_playlists_list) {

    /**
     * Scoped to the activity, so this fragment shares the instance the activity made and
     * configured.
     */
    private val viewModel: PlaylistsListViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlaylistsListViewModel::class.java)
    }

    private val adapter = PlaylistAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvPlaylistsList).apply {
            layoutManager = GridLayoutManager(context, COLUMNS)
            adapter = this@PlaylistsListFragment.adapter
        }
        // Only the playlist is used from the click callback; the first argument is ignored.
        adapter.setListener(BeatItemListener<Playlist> { _, playlist -> onPlaylistClick(playlist) })
        view.findViewById<Button>(R.id.btnCreatePlaylist).apply {
            // The create button appears only when the view model reports the user's own list.
            visibility = if (viewModel.isOwnList()) View.VISIBLE else View.GONE
            setOnClickListener { PlaylistCreationFlowDialogFragment.showDialogForResult(this@PlaylistsListFragment, REQUEST_CREATE) }
        }
        viewModel.getPlaylists().observe(viewLifecycleOwner, Observer { playlists ->
            adapter.setItems(playlists.orEmpty())
            // A null value counts as empty: the adapter gets an empty list and the empty hint
            // shows.
            view.findViewById<TextView>(R.id.tvPlaylistsEmpty).visibility = if (playlists.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.getLoading().observe(viewLifecycleOwner, Observer { loading ->
            view.findViewById<ProgressBar>(R.id.progressPlaylists).visibility = if (loading == true) View.VISIBLE else View.GONE
        })
        viewModel.getTitle().observe(viewLifecycleOwner, Observer { title ->
            if (!title.isNullOrEmpty()) setActivityTitle(title)
        })
        viewModel.load()
    }

    private fun onPlaylistClick(playlist: Playlist) {
        val activity = lifecycleActivity ?: return
        // callingActivity is non-null only when this activity was started for a result, so it
        // decides between picking and browsing.
        if (activity.callingActivity != null) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PLAYLIST_SELECTED, playlist))
            activity.finish()
        } else {
            BattleMeIntent.startIntent(activity, PlaylistDetailsActivity.launcher.createIntent(activity, playlist.uid, playlist))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful creation reloads; a cancelled dialog leaves the list as it is.
        if (requestCode == REQUEST_CREATE && resultCode == Activity.RESULT_OK) viewModel.load()
    }

    companion object {
        const val EXTRA_PLAYLIST_SELECTED = "EXTRA_PLAYLIST_SELECTED"
        private const val REQUEST_CREATE = 41
        private const val COLUMNS = 3
    }
}
