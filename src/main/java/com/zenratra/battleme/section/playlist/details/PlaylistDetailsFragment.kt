/*
 * Shows one playlist: a collapsing header with cover, title, owner, counts, privacy and
 * description sits above a track list that loads further pages as the user scrolls. The owner can
 * switch to an edit mode to rename the playlist, change its description, cover and privacy, and
 * add, remove or reorder tracks. A PlaylistViewModel, obtained with the host activity passed in,
 * holds the playlist, its items, the loading flags and the edit flag. The fragment pushes form
 * edits and adapter items into it and redraws whenever its observed values change. Observers are
 * attached in onCreateView, and views and listeners are wired in onViewCreated before load is
 * called, so results always land on a ready layout.
 */
package com.zenratra.battleme.section.playlist.details

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
import com.zenratra.battleme.section.playlist.promotion.PromotePlaylistDialogFragment
import com.zenratra.battleme.section.top.TopActivity
import com.zenratra.battleme.util.ComplaintHelper
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.getFeedFromItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.playlist.PlaylistItem
import com.zenratra.battleme.v2.model.playlist.PlaylistLocalType
import com.zenratra.battleme.v2.model.playlist.PlaylistType
import com.zenratra.battleme.v2.model.playlist.getLocalType
import com.zenratra.battleme.v2.model.playlist.isExpertTracks
import com.zenratra.battleme.v2.model.playlist.isLocal
import com.zenratra.battleme.v2.model.playlist.isMine
import com.zenratra.battleme.v2.model.top.TopSection
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity
import com.zenratra.battleme.v2.ui.view.ExpandedTextView
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView
import com.zenratra.battleme.section.playlist.details.ActionListener
import unnamed.AndroidUtils
import unnamed.AppConfig
import unnamed.AppSettings2
import unnamed.BeatItemListener
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.DraggableViewHolder
import unnamed.ImageLoader
import unnamed.ImageUrlHelper
import unnamed.OnboardingManager
import unnamed.PagingFlow
import unnamed.PlaylistAdapter
import unnamed.PlaylistHolder
import unnamed.PlaylistImagePicker
import unnamed.PlaylistViewModel
import unnamed.ResourceHelper
import unnamed.SendToHotSource
import unnamed.ShareHelper
import io.branch.referral.BranchError
import unnamed.StringUtils
import unnamed.TextWatcherAdapter
import unnamed.ToastHelper
import unnamed.ViewUtils
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

/**
 * Progress, permission, playback and view-model helpers come from BillingFragment;
 * clearCachedViews, onPermissionResult and the onPlayback callbacks override members inherited
 * from it.
 */
class PlaylistDetailsFragment : BillingFragment() {

    /**
     * Assigned in observeViewModel during onCreateView, so it must not be read by any callback
     * that can run earlier.
     */
    private lateinit var viewModel: PlaylistViewModel

    /**
     * Second adapter in the ConcatAdapter, so it shows after the tracks; the paging loader turns
     * its loading state on and off around each page request.
     */
    private val holder: PlaylistHolder by lazy { PlaylistHolder() }

    /**
     * Created in initUi; its items are the list the user sees and edits. Edit-mode exits,
     * deletions, the unsaved-changes check and playback all read back from it.
     */
    private var adapter: PlaylistAdapter? = null

    /**
     * Created the first time the cover is tapped in edit mode. It receives activity and permission
     * results, and is released and cleared in onDestroyView so a new view gets a fresh picker.
     */
    private var imagePicker: PlaylistImagePicker? = null

    /**
     * Set by initItemDrag. Long-press dragging is disabled, so drags start only when the adapter's
     * holder listener calls startDrag on it.
     */
    private lateinit var itemDragHelper: ItemTouchHelper

    /**
     * Maps view ids to views found in the current layout; emptied in onDestroyView so views from a
     * destroyed layout are never handed out.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Observers are registered before the layout is inflated and bound to viewLifecycleOwner, so
     * they stop when this view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        observeViewModel()

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_playlist_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()

        // Called last, after initUi, so loaded values arrive at views whose listeners and adapters
        // already exist.
        viewModel.load()
    }

    override fun onDestroyView() {
        // Must run before super and before the cache is cleared, because findViewCached still
        // needs the cached AppBarLayout to remove the same listener instance.
        findViewCached<AppBarLayout>(R.id.appBarLayout).removeOnOffsetChangedListener(appBarListener)
        super.onDestroyView()
        imagePicker?.release()
        imagePicker = null
        // The cache map itself is kept; only its entries go, and the next lookups fill it from the
        // new layout.
        clearCachedViews()
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    // Looks up a view of the fragment's layout once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T {
        // The map is created on the first lookup and reused afterwards.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            // When there is no root view, nothing is cached and null is returned as T.
            val root = getView() ?: return null as T
            view = root.findViewById(id)
            // A missing id is stored as null, and a stored null fails the check above, so that id
            // is searched again on the next call.
            cache[id] = view
        }
        return view as T
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val playlist = viewModel.getPlaylist()
        // Local playlists keep both items as inflated. For the others, Edit and Done show only on
        // the user's own playlist and never together: Edit outside edit mode, Done inside it.
        // While the playlist is still null, both are hidden.
        if (playlist?.isLocal() != true) {
            menu.findItem(R.id.action_playlist_edit)?.apply {
                isVisible = playlist?.isMine() == true && !viewModel.isEditMode()
            }
            menu.findItem(R.id.action_playlist_done)?.apply {
                isVisible = playlist?.isMine() == true && viewModel.isEditMode()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The adapter's current list goes along so the view model sees any reordering,
            // additions or deletions made in the list.
            R.id.action_playlist_edit -> viewModel.setEditMode(true, adapter?.items)
            R.id.action_playlist_done -> viewModel.setEditMode(false, adapter?.items)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.actions_playlist_details, menu)
    }

    /**
     * Returns true when the back press is consumed, which happens only in edit mode; otherwise the
     * caller handles back normally.
     */
    fun handleBackPress(): Boolean {
        if (viewModel.isEditMode()) {
            // Pushes the list as shown first, so hasUnsavedChanges also counts reorders and
            // deletions made only in the adapter.
            viewModel.updateItems(adapter?.items)
            if (viewModel.hasUnsavedChanges()) {
                // Only the positive button leaves edit mode with the changes discarded; cancelling
                // keeps the user in edit mode.
                DialogHelper.showDialog(lifecycleActivity, StringUtils.getString(R.string.dialog_unsaved_changes),
                        StringUtils.getString(R.string.dialog_profile_edit_body),
                        R.string.action_discard_changed, 0, R.string.cancel, object : ConfirmCallback {
                    override fun onPositive(ok: Boolean) {
                        viewModel.setEditMode(false, adapter?.items, true)
                    }
                })
            } else {
                // With nothing unsaved, edit mode ends with the same call the dialog makes.
                viewModel.setEditMode(false, adapter?.items, true)
            }
            return true
        }

        return false
    }

    private fun initUi() {
        findViewCached<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(appBarListener)

        // Init adapter
        adapter = PlaylistAdapter().apply {
            setOnItemClickListener(object : BeatItemListener<PlaylistItem> {
                override fun onItemClick(view: View, item: PlaylistItem) {
                    // Only Track items respond. Tapping the track already current toggles pause
                    // and play; tapping any other track starts playback from that item to the end
                    // of the list.
                    if (item.item is Track) {
                        if (AppConfig.isCurrentTrack(item.item as Track)) {
                            if (AppConfig.isPlaying()) AppConfig.pause() else AppConfig.play()
                        } else {
                            playTracks(item)
                        }

                        // Marks the row at once instead of waiting for the playback callbacks,
                        // which set the same item again later.
                        this@PlaylistDetailsFragment.adapter?.setCurrentItem(item.item)
                    }
                }
            })
            setOnItemMenuClickListener(object : BeatItemListener<PlaylistItem> {
                override fun onItemClick(view: View, item: PlaylistItem) {
                    showItemMenu(view, item)
                }
            })
            setOnUserClickListener(object : BeatItemListener<User> {
                override fun onItemClick(view: View, item: User) {
                    onOpenProfileRequested(item.userId, item)
                }
            })
            setOnItemDeleteListener(object : BeatItemListener<PlaylistItem> {
                override fun onItemClick(view: View, item: PlaylistItem) {
                    showDeleteItemDialog(item)
                }
            })
            setOnHolderAttachedListener {
                // Reads itemDragHelper only when the listener fires; it is assigned further down
                // in initUi by initItemDrag.
                itemDragHelper.startDrag(it)
            }
        }

        // Init reyclerview
        findViewCached<RecyclerViewWithEmptyView>(R.id.rvItems).apply {
                layoutManager = LinearLayoutManagerWrapper(ViewUtils.getContext(this), RecyclerView.VERTICAL, false)
                // The non-null assertion relies on adapter having been set just above. Tracks come
                // first and the loading holder follows them.
                adapter = ConcatAdapter(this@PlaylistDetailsFragment.adapter!!, this@PlaylistDetailsFragment.holder)
                // The empty-view text is handled by the custom RecyclerView, which shows it when
                // the list has no rows.
                setEmptyView(findViewCached<TextView>(R.id.tvEmptyView))
        }

        // Load further pages while the list is scrolled
        collectFlow(PagingFlow.fromRecyclerView(findViewCached(R.id.rvItems)).loadPages { page ->
            holder.setLoading(true)
            // The finally block clears the loading state even when loadItems throws, so the footer
            // never stays stuck on loading.
            try {
                // A page with a null result counts as empty. Each loaded page goes to showItems,
                // which replaces the adapter's list.
                viewModel.loadItems(page).result ?: emptyList()
            } finally {
                holder.setLoading(false)
            }
        }) { showItems(it) }

        // Init drag'n'drop
        initItemDrag()

        // Init form views
        findViewCached<EditText>(R.id.tvTitle).addTextChangedListener(object : TextWatcherAdapter() {
            // Fires on every change, including setText in bindPlaylist and setEditMode, so binding
            // also writes the loaded title back into the view model.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setTitle(s?.toString().orEmpty())
            }
        })
        findViewCached<EditText>(R.id.etDescription).addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same as the title: programmatic setText also pushes the description into the
                // view model.
                viewModel.setDescription(s?.toString().orEmpty())
            }
        })
        // Checked means public. bindPlaylist also sets isChecked, which fires this listener, but
        // nothing happens outside edit mode.
        findViewCached<SwitchCompat>(R.id.switchPrivatePublic).setOnCheckedChangeListener { buttonView, isChecked ->
            if (viewModel.isEditMode()) {
                // Unchecking the switch on a playlist that is public asks for confirmation first.
                // Positive marks the playlist private. Negative or dismissing checks the switch
                // again, which fires this listener with isChecked true, so the else branch calls
                // setPrivate(false) and the playlist stays public.
                if (!isChecked && viewModel.getPlaylist()?.isPrivate == false) {
                    DialogHelper.showConfirmDialog(lifecycleActivity, R.string.dialog_playlist_change_to_public_body, R.string.dialog_playlist_make_private, android.R.string.cancel, object : ConfirmCallback {

                        override fun onPositive(ok: Boolean) {
                            viewModel.setPrivate(true)
                        }

                        override fun onNegative(cancel: Boolean) {
                            findViewCached<SwitchCompat>(R.id.switchPrivatePublic).isChecked = true
                        }

                        override fun onCanceled() {
                            findViewCached<SwitchCompat>(R.id.switchPrivatePublic).isChecked = true
                        }
                    })
                } else {
                    // Any other change maps straight through: checked becomes setPrivate(false),
                    // unchecked becomes setPrivate(true).
                    viewModel.setPrivate(!isChecked)
                }
            }
        }

        // Edit avatar on click
        findViewCached<ImageView>(R.id.ivIcon).setOnClickListener {
            // Taps on the cover do nothing outside edit mode.
            if (viewModel.isEditMode()) {
                if (imagePicker == null) {
                    imagePicker = createImagePicker()
                }
                imagePicker?.show()
            }
        }

        // Add track action
        findViewCached<ConstraintLayout>(R.id.containerEditAddTrack).setOnClickListener {
            lifecycleActivity?.let {
                // The chosen feed comes back through onActivityResult under REQUEST_SELECT_AUDIO.
                startActivityForResult(TopActivity.companion.createIntent(it, TopSection.TRACK, null, true, false, true), REQUEST_SELECT_AUDIO)
            }
        }

        // Play actions
        findViewCached<FrameLayout>(R.id.containerActionPlay).setOnClickListener {
            // With no current item, playback covers every track in the adapter from the top.
            playTracks()
        }
        findViewCached<FrameLayout>(R.id.containerActionShuffle).setOnClickListener {
            // Plays the same full track list in random order.
            playTracks(shuffle = true)
        }

        // Hide more button
        if (viewModel.getPlaylist()?.isLocal() == true) {
            findViewCached<ImageView>(R.id.ivMore).isInvisible = true
            findViewCached<TextView>(R.id.tvSubscribe).isInvisible = true
            findViewCached<TextView>(R.id.tvPromote).isInvisible = true
        }

        // Init more button
        findViewCached<ImageView>(R.id.ivMore).setOnClickListener {
            openMoreMenu()
        }

        // Set follow button
        findViewCached<TextView>(R.id.tvSubscribe).setOnClickListener {
            toggleSubscription()
        }

        // Set promote button
        findViewCached<TextView>(R.id.tvPromote).setOnClickListener {
            promotePlaylist(viewModel.getPlaylist())
        }

        // Set username clickable
        findViewCached<TextView>(R.id.tvUsername).setOnClickListener {
            viewModel.getPlaylist()?.user?.let { user ->
                val userId = user.userId
                // Tapping your own name does nothing; any other owner opens their profile.
                if (userId != AppSettings2.getCurrentUserId()) {
                    onOpenProfileRequested(userId, viewModel.getPlaylist()?.user)
                }
            }
        }

        // Binds at once when the view model already holds a playlist, for example when the view is
        // recreated, instead of waiting for the observer.
        viewModel.getPlaylist()?.let { bindPlaylist(it) }
    }

    /**
     * The picked file is shown on the cover right away, and its absolute path goes to the view
     * model. bindPlaylist later loads such non-http paths as local files.
     */
    private fun createImagePicker() = PlaylistImagePicker(this,
        callback = object : PlaylistImagePicker.Callback {

            override fun onImageFile(imageFile: File) {
                ImageLoader.with(lifecycleActivity)
                    .load(imageFile)
                    .centerCrop()
                    .into(findViewCached<ImageView>(R.id.ivIcon))

                viewModel.setImagePath(imageFile.absolutePath)
            }
        })

    private fun observeViewModel() {
        // The host activity is passed in as well as the class.
        viewModel = obtainViewModel(PlaylistViewModel::class.java, null, lifecycleActivity)
        viewModel.observePlaylist(viewLifecycleOwner, { playlist -> onPlaylistLoaded(playlist) })
        // Two loading observers exist: the fullScreen one drives the page progress, and the
        // forItems one below drives the items spinner.
        viewModel.observeLoading(viewLifecycleOwner, { updateProgressVisibility(it, showProgressLoading = true) }, fullScreen = true)
        viewModel.observeItems(viewLifecycleOwner, { showItems(it) })
        viewModel.observeLoading(viewLifecycleOwner, { updateProgressVisibility(it, showProgressUpdate = true) }, forItems = true)
        // On each edit-mode change the menu is rebuilt and the views toggled. The expand and
        // scroll are posted so they run after the pending layout pass.
        viewModel.observeEditMode(viewLifecycleOwner, {
            lifecycleActivity?.invalidateOptionsMenu()
            setEditMode()

            findViewCached<AppBarLayout>(R.id.appBarLayout).post {
                findViewCached<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
                findViewCached<RecyclerViewWithEmptyView>(R.id.rvItems).smoothScrollToPosition(0)
            }

            if (it && (adapter?.itemCount ?: 0) >= 10) {
                viewModel.addTrack()
            }
        })
    }

    /**
     * Only one branch runs per call. The showProgressLoading flag selects the page progress;
     * otherwise the showProgressUpdate flag selects the items spinner.
     */
    private fun updateProgressVisibility(isLoading: Boolean?, showProgressLoading: Boolean = false, showProgressUpdate: Boolean = false) {
        if (showProgressLoading) {
            if (isLoading == true) {
                // Full-screen progress appears only while loading with no playlist yet, or while
                // editing. Every other case falls through and hides it.
                if (viewModel.getPlaylist() == null || viewModel.isEditMode()) {
                    showProgress()
                    return
                }
            }

            hideProgress()
        } else {
            if (showProgressUpdate) {
                // Operator precedence makes this: hidden when not loading, or when the items are
                // not known to be empty and edit mode is off. Example: loading with 5 items
                // outside edit mode gives hidden; loading with an empty list gives shown.
                findViewCached<View>(R.id.includedProgressItems).isInvisible = isLoading != true || viewModel.getItems()?.isEmpty() != true && !viewModel.isEditMode()
            }
        }
    }

    private fun initItemDrag() {
        // Allows vertical dragging only; the swipe direction is 0, so rows never swipe away.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

            override fun isLongPressDragEnabled(): Boolean {
                // Drags begin only through itemDragHelper.startDrag, called from the adapter's
                // holder listener.
                return false
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Rows that are not draggable, such as the loading holder, get no movement flags
                // and cannot be dragged or dropped onto.
                return if (viewHolder is DraggableViewHolder && viewHolder.isDraggable()) super.getMovementFlags(recyclerView, viewHolder) else 0
            }

            override fun onMove(recyclerView: RecyclerView,
                                viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder): Boolean {
                // The first visible row and its top offset are saved before the move and restored
                // after, so the list stays where it was instead of jumping with the moved row.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = if (firstVisibleItemPosition >= 0) layoutManager.findViewByPosition(firstVisibleItemPosition) else null
                val topOffset = if (firstVisibleView != null) layoutManager.getDecoratedTop(firstVisibleView) - layoutManager.getTopDecorationHeight(firstVisibleView) else 0
                // Only a move the adapter accepts reports true to ItemTouchHelper.
                if (adapter?.onItemMove(viewHolder, target) == true) {
                    if (firstVisibleItemPosition >= 0) {
                        layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, topOffset)
                    }
                    return true
                }

                return false
            }

            // Never called, because no swipe direction is enabled.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }
        }
        itemDragHelper = ItemTouchHelper(simpleItemTouchCallback).apply {
            attachToRecyclerView(findViewCached<RecyclerViewWithEmptyView>(R.id.rvItems))
        }
    }

    private fun onPlaylistLoaded(playlist: Playlist?) {
        // Results that arrive after the fragment is detached are ignored.
        if (!isAdded) return

        if (playlist == null) {
            // A null playlist closes the host activity.
            lifecycleActivity?.finish()
        } else {
            bindPlaylist(playlist)
        }
    }

    private fun bindPlaylist(playlist: Playlist) {
        // Rebuilds the menu, because the Edit and Done visibility depends on the playlist.
        lifecycleActivity?.invalidateOptionsMenu()

        // && binds before ||. With no image, a local judge-tracks playlist or one whose origin is
        // EXPERT_TRACKS gets the bundled icon; everything else goes through the image loader.
        if (playlist.imgUrl.isNullOrEmpty() && (playlist.isLocal() && playlist.getLocalType() == PlaylistLocalType.JUDGE_TRACKS || playlist.origin == PlaylistType.EXPERT_TRACKS.name)) {
            findViewCached<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_playlist_local_judge_tracks)
        } else {
            // http URLs are resized through ImageUrlHelper as THUMB. Any other non-null string is
            // loaded as a local file path, such as one set by the image picker. A null URL also
            // goes through ImageUrlHelper, and the placeholder covers the result.
            val imageRequest = if (playlist.imgUrl != null) {
                if (playlist.imgUrl?.startsWith("http") == true) {
                    ImageLoader.with(context)
                        .load(ImageUrlHelper.getUrl(playlist.imgUrl, ImageSection.THUMB))
                } else {
                    ImageLoader.with(context)
                        .load(File(playlist.imgUrl ?: ""))
                }
            } else {
                ImageLoader.with(context)
                    .load(ImageUrlHelper.getUrl(playlist.imgUrl, ImageSection.THUMB))
            }.placeholder(R.drawable.ic_playlist_placeholder).centerCrop()
            imageRequest.into(findViewCached<ImageView>(R.id.ivIcon))
        }
        findViewCached<EditText>(R.id.tvTitle).setText(playlist.name)

        findViewCached<TextView>(R.id.tvUsername).apply {
            // The owner sees a gray italic label instead of their display name.
            val username = if (playlist.isMine()) {
                setTextColor(ResourceHelper.getColor(R.color.gray_dark))
                setTypeface(typeface, Typeface.ITALIC)
                StringUtils.getString(R.string.playlist_username_mine)
            } else {
                playlist.user?.displayName
            }
            text = username
        }
        ViewUtils.setCountTextView(findViewCached<TextView>(R.id.tvPlaybackCount), playlist.playbackCount)
        ViewUtils.setCountTextView(findViewCached<TextView>(R.id.tvTracksCount), playlist.itemsCount)
        ViewUtils.setCountTextView(findViewCached<TextView>(R.id.tvFollowersCount), playlist.followersCount)
        // Fires the switch listener, which does nothing unless edit mode is on.
        findViewCached<SwitchCompat>(R.id.switchPrivatePublic).isChecked = !playlist.isPrivate


        showPrivacy(playlist)

        // Fills the editor and the read-only view alike, so entering or leaving edit mode shows
        // the same text.
        findViewCached<EditText>(R.id.etDescription).setText(playlist.description)
        findViewCached<ExpandedTextView>(R.id.tvDescription).text = playlist.description

        findViewCached<LinearLayout>(R.id.containerDescription).isVisible = !playlist.description.isNullOrEmpty()

        findViewCached<ImageView>(R.id.ivMore).isInvisible = playlist.isLocal()
        // The subscribe button is visible only for a non-local playlist owned by someone else and
        // not yet followed.
        findViewCached<TextView>(R.id.tvSubscribe).isInvisible = !(!playlist.isLocal() && !playlist.isMine() && !playlist.isFollowed)
        // Promote shows only on the user's own non-local playlists that did not originate as
        // EXPERT_TRACKS.
        findViewCached<TextView>(R.id.tvPromote).isVisible = playlist.isMine() && !playlist.isLocal() && playlist.origin != PlaylistType.EXPERT_TRACKS.name
    }

    /**
     * Called by both the items observer and the paging loader; each call replaces the adapter's
     * list.
     */
    private fun showItems(items: List<PlaylistItem>?) {
        if (!isAdded) return

        // Read before setItems, so it tells whether the list was empty before this update.
        val adapterEmpty = adapter?.itemCount == 0
        // Keep only track items
        val filteredItems: ArrayList<PlaylistItem>? = items?.mapNotNullTo(arrayListOf()) {
            if (it.item is Track) {
                it
            } else {
                null
            }
        }
        // Header play actions show only when at least one track remains; a null or fully filtered
        // list hides them.
        findViewCached<ConstraintLayout>(R.id.containerHeaderActions).isVisible = filteredItems?.isEmpty() == false
        adapter?.setItems(filteredItems)
        if (adapterEmpty) {
            // Scrolls to the top only when the list is filled for the first time.
            findViewCached<RecyclerViewWithEmptyView>(R.id.rvItems).smoothScrollToPosition(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to the image picker before the track-picker case is checked.
        imagePicker?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_SELECT_AUDIO -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (!this.isAdded) return
                    val feedItem = data?.getParcelableExtra<Feed>("EXTRA_SELECTED_ITEM") ?: return
                    val item = PlaylistItem(feedItem)
                    // Added to the adapter only; the view model receives it the next time adapter
                    // items are pushed through setEditMode or updateItems.
                    adapter?.addItem(item)
                }
            }
        }
    }

    // ======== Actions ========== //

    private fun confirmDeletePlaylist() {
        // Deletion happens only after the positive button.
        DialogHelper.showConfirmDialog(lifecycleActivity, R.string.dialog_playlist_delete_body, R.string.delete, R.string.cancel, object : ConfirmCallback {
            override fun onPositive(ok: Boolean) {
                viewModel.deletePlaylist()
            }
        })
    }

    private fun showDeleteItemDialog(item: PlaylistItem) {
        DialogHelper.showConfirmDialog(lifecycleActivity, R.string.dialog_playlist_item_delete_body,
                R.string.delete, R.string.cancel, object : ConfirmCallback {
            override fun onPositive(ok: Boolean) {
                // Passes the list as displayed, including unsaved reorders, together with the item
                // to remove.
                adapter?.items?.let { items ->
                    viewModel.deleteItem(items, item)
                }
            }
        })
    }

    private fun toggleSubscription() {
        val settings = AppSettings2

        // Logged-out users are sent to login, and nothing changes.
        if (!settings.isLoggedIn()) {
            AndroidUtils.login(lifecycleActivity)
            return
        }

        val playlist = viewModel.getPlaylist()

        if (playlist?.isFollowed == true) {
            // Unfollowing asks for confirmation; following happens at once, with a toast and an
            // onboarding hint.
            DialogHelper.showConfirmDialog(lifecycleActivity, R.string.dialog_playlist_unsubscribe_body,
                    R.string.playlist_action_unsubscribe, R.string.cancel,
                    object : ConfirmCallback {
                        override fun onPositive(ok: Boolean) {
                            viewModel.setFollowed(false)
                            findViewCached<TextView>(R.id.tvSubscribe).isVisible = true
                        }
                    })
        } else {
            viewModel.setFollowed(true)
            findViewCached<TextView>(R.id.tvSubscribe).isInvisible = true
            ToastHelper.show(R.string.playlist_subscribe_success)

            if (settings.isLoggedIn()) {
                OnboardingManager.show(childFragmentManager, Onboarding.Task.NEW_SUBSCRIBE_PLAYLIST)
            }
        }
    }

    private fun openMoreMenu() {
        viewModel.getPlaylist()?.let { playlist ->
            val items: MutableList<Pair<String, () -> Unit>> = mutableListOf()
            if (playlist.isMine()) {
                items += StringUtils.getString(R.string.share) to ::sharePlaylistLink
                if (!playlist.isExpertTracks()) {
                    items += StringUtils.getString(R.string.playlist_action_delete) to {
                        confirmDeletePlaylist()
                    }
                }
            } else {
                items += mutableListOf(
                        StringUtils.getString(R.string.share) to ::sharePlaylistLink,
                        StringUtils.getString(if (playlist.isFollowed) R.string.playlist_action_unsubscribe else R.string.playlist_action_subscribe) to {
                            toggleSubscription()
                        },
                        StringUtils.getString(R.string.complain) to ::complainPlaylist
                )
            }
            // Promote is placed first. Example: another user's non-expert playlist gives Promote,
            // Share, Subscribe or Unsubscribe, Complain; your own expert-tracks playlist gives
            // only Share.
            if (!playlist.isExpertTracks()) {
                items.add(0, StringUtils.getString(R.string.playlist_promote_to_hot) to {
                    promotePlaylist(playlist)
                })

            }
            DialogHelper.showListDialog(lifecycleActivity, null, items.map { it.first }.toTypedArray(), object : ActionListener<String>() {
                override fun onItemSelected(position: Int, item: String) {
                    // getOrNull ignores a position outside the list.
                    items.getOrNull(position)?.second?.invoke()
                }
            })
        }
    }

    private fun showItemMenu(anchor: View, item: PlaylistItem) {
        val popup = PopupMenu(context, anchor)
        popup.menuInflater
                .inflate(R.menu.popup_menu_playlist_item, popup.menu)
        // On your own playlist, delete is hidden for local playlists; on other playlists the item
        // keeps its inflated visibility.
        if (viewModel.getPlaylist()?.isMine() == true) {
            popup.menu.findItem(R.id.action_delete_from_playlist)?.isVisible = viewModel.getPlaylist()?.isLocal() != true
        }

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem?.itemId) {
                // Each handled id returns true to consume the click; unknown ids return false.
                R.id.action_send_to_hot -> { sendToHot(item.item); true }
                R.id.action_share -> { shareFeed(item.item); true }
                R.id.action_complain -> { ComplaintHelper.complain(lifecycleActivity, item.item); true }
                R.id.action_delete_from_playlist -> { showDeleteItemDialog(item); true }
                else -> false
            }
        }
        popup.show()
    }

    private fun playTracks(currentItem: PlaylistItem? = null, shuffle: Boolean = false) {
        // Playback starts at the given item. Example: items A, B, C, D with currentItem C gives C,
        // D. A null item, or one not in the adapter (index -1), gives the whole list.
        val indexOfCurrentItem = (currentItem?.let { adapter?.items?.indexOf(it) } ?: -1)
        val items = if (indexOfCurrentItem >= 0) {
            adapter?.items?.subList(indexOfCurrentItem, adapter?.items?.size ?: 0)
        } else {
            adapter?.items
        }

        // Non-track entries are dropped before playback.
        val tracks: ArrayList<Track>? = items
            ?.map { it.item }
            ?.filterIsInstance(Track::class.java)
            ?.let { ArrayList(it) }

        // Shuffle mixes only the chosen slice, so a shuffle from C plays C and D in random order.
        AppConfig.playTracks(if (shuffle) tracks?.shuffled() else tracks)
    }

    private fun setEditMode() {
        // Driven by the view model's flag and not by a parameter, so it always matches the
        // observed state.
        if (viewModel.isEditMode()) {
            adapter?.setEditable(true)
            findViewCached<ImageView>(R.id.ivAddPhotoOverlay).isVisible = true
            findViewCached<SwitchCompat>(R.id.switchPrivatePublic).isVisible = true
            findViewCached<ConstraintLayout>(R.id.containerHeaderActions).isVisible = false
            findViewCached<ConstraintLayout>(R.id.containerEditAddTrack).isVisible = true

            // Entering edit mode resets the editor to the playlist's stored description.
            findViewCached<EditText>(R.id.etDescription).setText(viewModel.getPlaylist()?.description)
            findViewCached<ExpandedTextView>(R.id.tvDescription).isVisible = false
            findViewCached<EditText>(R.id.etDescription).isVisible = true
            findViewCached<LinearLayout>(R.id.containerDescription).isVisible = true
            findViewCached<EditText>(R.id.tvTitle).isEnabled = true

            // The follower and privacy block is hidden while the switch replaces it.
            findViewCached<FrameLayout>(R.id.containerFollowersPrivate).isVisible = false
            findViewCached<ImageView>(R.id.ivMore).isInvisible = true
            findViewCached<TextView>(R.id.tvUsername).isInvisible = true
        } else {
            adapter?.setEditable(false)

            // Keyboards are closed for both editors before they are hidden or disabled.
            ResourceHelper.hideKeyboard(findViewCached<EditText>(R.id.etDescription))
            ResourceHelper.hideKeyboard(findViewCached<EditText>(R.id.tvTitle))

            findViewCached<ImageView>(R.id.ivAddPhotoOverlay).isInvisible = true
            findViewCached<SwitchCompat>(R.id.switchPrivatePublic).isInvisible = true
            findViewCached<ConstraintLayout>(R.id.containerEditAddTrack).isVisible = false
            findViewCached<ConstraintLayout>(R.id.containerHeaderActions).isVisible = true

            // The description block stays only when the editor holds text, so clearing it in edit
            // mode hides the block afterwards.
            findViewCached<LinearLayout>(R.id.containerDescription).isVisible = findViewCached<EditText>(R.id.etDescription).text.isNotEmpty()
            findViewCached<EditText>(R.id.etDescription).isVisible = false
            findViewCached<ExpandedTextView>(R.id.tvDescription).isVisible = true
            findViewCached<EditText>(R.id.tvTitle).isEnabled = false

            viewModel.getPlaylist()?.let { playlist ->
                showPrivacy(playlist)
            }

            findViewCached<ImageView>(R.id.ivMore).isInvisible = false
            findViewCached<TextView>(R.id.tvUsername).isInvisible = false
        }
    }

    private fun showPrivacy(playlist: Playlist) {
        // Private wins over followers. Example: a public playlist with 3 followers shows the
        // count; a public one with 0 hides the whole block.
        when {
            playlist.isPrivate -> {
                findViewCached<TextView>(R.id.tvPrivate).isVisible = true
                findViewCached<TextView>(R.id.tvFollowersCount).isInvisible = true
                findViewCached<FrameLayout>(R.id.containerFollowersPrivate).isVisible = true
            }

            playlist.followersCount > 0 -> {
                findViewCached<TextView>(R.id.tvPrivate).isInvisible = true
                findViewCached<TextView>(R.id.tvFollowersCount).isVisible = true
                findViewCached<FrameLayout>(R.id.containerFollowersPrivate).isVisible = true
            }

            else -> {
                findViewCached<FrameLayout>(R.id.containerFollowersPrivate).isVisible = false
            }
        }
    }

    private val appBarListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        (lifecycleActivity as? BaseActivity)?.let {
            // The toolbar title appears once the bar has collapsed past a quarter of its height.
            // Example: height 400, offset -150 gives 150 > 100, so the name is shown. Both
            // branches skip setting the title when it already matches the wanted state.
            if (abs(offset) > (appBarLayout.height / 4)) {
                if (it.getActionBarTitle().isNullOrEmpty()) {
                    val playlist = viewModel.getPlaylist()
                    it.setActionBarTitle(playlist?.name)
                }
            } else {
                if (!it.getActionBarTitle().isNullOrEmpty()) {
                    it.setActionBarTitle(null)
                }
            }
        }
    }

    // ======== />Actions ========== //

    // ======== Event Listeners and Callbacks ========== //

    private fun complainPlaylist() {
        viewModel.getPlaylist()?.let {
            ComplaintHelper.complain(lifecycleActivity, it)
        }
    }

    private fun sharePlaylistLink() {
        // Progress shows while the link is built and hides when the callback fires, with or
        // without an error.
        showProgress()
        viewModel.getPlaylist()?.let {
            ShareHelper.sharePlaylist(lifecycleActivity, it, callback = object : io.branch.referral.Branch.BranchLinkCreateListener {
                override fun onLinkCreate(url: String?, error: BranchError?) {
                    hideProgress()
                }
            })
        }
    }

    override fun onPermissionResult(permission: String, isGranted: Boolean) {
        // A granted camera permission starts a photo capture, and a granted storage permission
        // opens the gallery; denials are ignored.
        if (isGranted) {
            // Called when needed permission was granted
            if (permission == Manifest.permission.CAMERA) {
                imagePicker?.takePhoto()
            } else if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                imagePicker?.pickFromGallery()
            }
        }
    }

    private fun shareFeed(feed: Feed) {
        showProgress()
        ShareHelper.shareFeed(lifecycleActivity, feed, callback = object : io.branch.referral.Branch.BranchLinkCreateListener {
            override fun onLinkCreate(url: String?, error: BranchError?) {
                hideProgress()
            }
        })
    }

    private fun sendToHot(feed: Feed) {
        SendToHotDialogFragment.show(childFragmentManager, feed, SendToHotSource.PLAYLIST)
    }

    private fun promotePlaylist(playlist: Playlist?) {
        if (playlist == null) {
            return
        }

        // The playlist is reloaded whatever the dialog reports, so counts and state are refreshed.
        PromotePlaylistDialogFragment.newInstance(childFragmentManager, playlist, object : PromotePlaylistDialogFragment.OnDoneListener() {

            override fun onDone(promoted: Boolean, error: Boolean) {
                viewModel.load()
            }

        })
    }

    override fun onPlaybackStart(playbackItem: PlaybackItem?) {
        // Every playback callback marks the reported feed as current, so the rows show the
        // player's state; a null item or feed is skipped.
        val feed = playbackItem?.getFeedFromItem() ?: return
        adapter?.setCurrentItem(feed)
    }

    override fun onPlaybackPause(playbackItem: PlaybackItem?) {
        val feed = playbackItem?.getFeedFromItem() ?: return
        adapter?.setCurrentItem(feed)
    }

    override fun onPlaybackStop(playbackItem: PlaybackItem?) {
        val feed = playbackItem?.getFeedFromItem() ?: return
        adapter?.setCurrentItem(feed)
    }

    override fun onPlaybackComplete(playbackItem: PlaybackItem?) {
        val feed = playbackItem?.getFeedFromItem() ?: return
        adapter?.setCurrentItem(feed)
    }

    override fun onPlaybackError(playbackItem: PlaybackItem?) {
        val feed = playbackItem?.getFeedFromItem() ?: return
        adapter?.setCurrentItem(feed)
    }

    override fun onPlaybackSeek(playbackItem: PlaybackItem?) {
        val feed = playbackItem?.getFeedFromItem() ?: return
        // The row is refreshed only when setCurrentItem reports true and the feed is a Track.
        if (adapter?.setCurrentItem(feed) == true && feed is Track) {
            adapter?.notifyItemChanged(feed.apply {
                playbackCount++
            })
        }
    }

    private fun onOpenProfileRequested(userId: Int, user: User?) {
        // Returns before building the intent when the fragment has no activity.
        BattleMeIntent.startNewTask(lifecycleActivity, ProfileActivity.createIntent(lifecycleActivity ?: return, userId, user, false, false))
    }

    // ======== /Event Listeners and Callbacks ======== //

    companion object {
        /**
         * Request code for the track picker started from the add-track row; onActivityResult
         * matches it.
         */
        const val REQUEST_SELECT_AUDIO = 13
    }
}
