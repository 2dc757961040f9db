/*
 * Shows a bottom dialog that either adds a given feed item to one of the user's playlists or
 * creates a new playlist. It switches between a list panel (containerList) and a create panel
 * (containerAdd) inside one layout. The view model drives the flow: its step LiveData picks the
 * visible panel, while playlists, createdPlaylist and addedPlaylist move the flow on. The flow
 * ends by handing the playlist to the target fragment and dismissing. observeViewModel must run
 * before onViewCreated because it assigns the lateinit viewModel that every handler reads, and
 * onDestroyView clears both the view cache and the image selector used to pick a cover.
 */
package com.zenratra.battleme.section.playlist.add

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.playlist.add.PlaylistCreationViewModel.PlaylistCreationStep
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AndroidUtils
import unnamed.AppSettings2
import unnamed.BeatItemListener
import unnamed.BitmapTarget
import unnamed.CacheFiles
import unnamed.ImageLoader
import unnamed.ImageRequests
import unnamed.ImageSelector
import unnamed.LoginDialogs
import unnamed.PlaylistAdapter
import unnamed.ResourceHelper
import unnamed.SimpleTextWatcher
import unnamed.SpacingItemDecoration
import unnamed.ToastHelper

class PlaylistCreationFlowDialogFragment : BaseDialogFragment() {

    /**
     * Null means create-only mode; non-null means this item is being added to an existing or new
     * playlist.
     */
    private val feedArgument: Feed? by lazy { arguments?.getParcelable(ARG_ITEM) }
    private val feed: Feed? get() = feedArgument

    /**
     * Maps view ids to views found under the current root; it must be cleared when the view is
     * destroyed so lookups never return views from an old layout.
     */
    private var viewCache: HashMap<Int?, View>? = null

    /**
     * Assigned in observeViewModel during onCreateView; PrivacyToggleListener reads it from
     * outside, so it is not private.
     */
    lateinit var viewModel: PlaylistCreationViewModel

    private var playlistAdapter: PlaylistAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFromBottomTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs before the views are wired in onViewCreated, which needs viewModel. Observers are
        // bound to the view lifecycle, and LiveData only delivers once that lifecycle is started,
        // so the callbacks find the inflated layout.
        observeViewModel()
        return inflater.inflate(R.layout.fragment_dialog_playlist_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add mode: a feed was passed in, so existing playlists are offered first.
        val isAddMode = feed != null

        (getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivIcon)).clipToOutline = true
        (getCachedView(R.id.containerList)!!.findViewById<TextView>(R.id.tvCancel)).setOnClickListener {
            this.dismiss()
        }

        (getCachedView(R.id.containerList)!!.findViewById<ImageView>(R.id.ivAdd)).setOnClickListener {
            // The plus button leaves the list for the create panel; the step observer swaps the
            // panels.
            viewModel.setStep(PlaylistCreationStep.NEW)
        }

        val playlistAdapter = PlaylistAdapter().apply {
            setListener(object : BeatItemListener<Playlist> {
                override fun onItemClick(view: View?, item: Playlist?) {
                    // Tapping an existing playlist submits the feed into that playlist.
                    viewModel.submit(feed, item)
                }
            })
        }
        // Kept in a field so onPlaylistsLoaded can fill it when the list arrives.
        this.playlistAdapter = playlistAdapter
        getCachedView(R.id.containerList)!!.findViewById<RecyclerView>(R.id.rvPlaylists).apply {
            layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = playlistAdapter
            addItemDecoration(SpacingItemDecoration(context, R.dimen.margin_medium, R.dimen.margin_small, R.dimen.margin_small, false))
        }

        (getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivBack)).setOnClickListener {
            // Goes through the dialog's back handling, so isBackPressBlocked can return to the
            // list instead of closing.
            dialog?.onBackPressed()
        }
        (getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivClose)).setOnClickListener {
            this.dismiss()
        }
        (getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivBack)).visibility = when {
            // The back arrow is only shown in add mode, where a list panel exists to return to;
            // INVISIBLE keeps its space in the layout.
            isAddMode -> View.VISIBLE
            else -> View.INVISIBLE
        }

        (getCachedView(R.id.containerAdd)!!.findViewById<EditText>(R.id.etPlaylistName)).apply {
            // Restores the name held by the view model; it is set before the watcher is attached
            // so this text is not echoed back into it.
            setText(viewModel.playlistName)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    text ?: return
                    viewModel.setPlaylistName(text.toString())
                }
            })
        }
        (getCachedView(R.id.containerAdd)!!.findViewById<TextView>(R.id.tvIsPrivate)).apply {
            // Shows the current privacy state; each click then flips it in the view model and
            // repaints this label.
            val privacyViewBinder = PrivacyViewBinder(this)
            privacyViewBinder.applyPrivacyState(viewModel.isPrivate)
            setOnClickListener(PrivacyToggleListener(privacyViewBinder, this@PlaylistCreationFlowDialogFragment))
        }

        // Create-only mode starts from a placeholder and offers a picture; in add mode the icon
        // may be filled from the track cover in showCreateContent.
        if (!isAddMode) {
            (getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivIcon)).setImageResource(R.drawable.ic_playlist_create_new_placeholder)
            (getCachedView(R.id.containerAdd)!!.findViewById<TextView>(R.id.tvSetPicture)).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.containerAdd)!!.findViewById<TextView>(R.id.tvSetPicture)).visibility = View.INVISIBLE
        }

        (getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivIcon)).setOnClickListener {
            (imageSelector ?: createImageSelector()).also {
                // One selector is reused across taps and kept in a field so activity and
                // permission results can be forwarded to it.
                it.showSourceDialog()

                imageSelector = it
            }
        }

        (getCachedView(R.id.containerAdd)!!.findViewById<TextView>(R.id.tvDone)).setOnClickListener {
            val etPlaylistName = (getCachedView(R.id.containerAdd)!!.findViewById<EditText>(R.id.etPlaylistName))
            // An empty name stops here with an inline error and nothing is submitted.
            if (etPlaylistName.text.isEmpty()) {
                etPlaylistName.error = ResourceHelper.getString(R.string.playlist_create_warn_name_empty)
                return@setOnClickListener
            }

            // Passes no playlist, unlike a list tap; name, privacy flag and image are whatever the
            // view model received through its setters.
            viewModel.submit(feed, null)
        }

        when {
            // Without a feed there is nothing to list, so creation starts directly; otherwise the
            // loaded playlists choose the step in onPlaylistsLoaded.
            feed == null -> viewModel.setStep(PlaylistCreationStep.NEW)
            else -> viewModel.loadPlaylists()
        }
    }

    override fun isBackPressBlocked(): Boolean {
        // On the create panel, back returns to the list when playlists exist. For example, with
        // two loaded playlists the step becomes SAVE_TO and the dialog stays open. With none, back
        // falls through to the base behaviour.
        if ((getCachedView(R.id.containerAdd)!!).isVisible && viewModel.playlists.value.isNullOrEmpty().not()) {
            viewModel.setStep(PlaylistCreationStep.SAVE_TO)
            return true
        }
        return super.isBackPressBlocked()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The selector lives as long as this view; a new one is made on the next icon tap.
        imageSelector?.release()
        imageSelector = null
        clearViewCache()
    }

    private fun observeViewModel() {
        viewModel = obtainViewModel(PlaylistCreationViewModel::class.java)

        // Attach an observer on the data
        viewModel.step.observe(viewLifecycleOwner, Observer { step ->
            when (step) {
                // Any other step leaves the panels as they are.
                PlaylistCreationStep.SAVE_TO -> showListContent()
                PlaylistCreationStep.NEW -> showCreateContent()
                else -> {
                }
            }
        })
        viewModel.isLoading.observe(viewLifecycleOwner, Observer { isLoading ->
            when {
                isLoading -> showProgress()
                else -> hideProgress()
            }
        })
        viewModel.playlists.observe(viewLifecycleOwner, Observer {
            onPlaylistsLoaded(it)
        })
        // Reacts only in create-only mode; add mode ends through addedPlaylist instead. The result
        // intent carries the playlist under EXTRA_PLAYLIST.
        viewModel.createdPlaylist.observe(viewLifecycleOwner, Observer { playlist ->
            if (feed == null && playlist != null) {
                ToastHelper.showToast(R.string.playlist_created)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().apply {
                    putExtra("EXTRA_PLAYLIST", playlist)
                })
                dismiss()
            }
        })
        // Progress is hidden on every emission, including null, before checking whether this ends
        // the add flow.
        viewModel.addedPlaylist.observe(viewLifecycleOwner, Observer { playlist ->
            hideProgress()
            if (feed != null && playlist != null) {
                ToastHelper.showToast(R.string.playlist_item_added)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().apply {
                    putExtra("EXTRA_PLAYLIST", playlist)
                })
                dismiss()
            }
        })
    }

    private fun onPlaylistsLoaded(list: List<Playlist>?) {
        // For example, three playlists fill the adapter and give step SAVE_TO; null or empty gives
        // step NEW, since there is nothing to pick from.
        viewModel.setStep(
                when {
                    !list.isNullOrEmpty() -> {
                        playlistAdapter?.setItems(list)
                        PlaylistCreationStep.SAVE_TO
                    }
                    else -> PlaylistCreationStep.NEW
                }
        )
    }

    private fun createImageSelector() = ImageSelector(this@PlaylistCreationFlowDialogFragment, callback = object : ImageSelector.Callback {
        override fun onImageSelected(imageFile: File) {
            // The callback may arrive after the fragment was removed; the picked file is then
            // ignored.
            if (!isAdded) return

            (getCachedView(R.id.tvSetPicture) as TextView).visibility = View.INVISIBLE
            ImageRequests.with(lifecycleActivity).load(imageFile).transform().build().into(getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivIcon))
            // Once a path is set, showCreateContent no longer loads the track cover over the
            // picked image.
            viewModel.setImagePath(imageFile.absolutePath)
        }
    })

    private fun showListContent() {
        // Closes the keyboard that showCreateContent opened before its panel is hidden.
        AndroidUtils.hideKeyboard(getCachedView(R.id.containerAdd)!!.findViewById(R.id.etPlaylistName))

        getCachedView(R.id.containerAdd)!!.visibility = View.INVISIBLE
        getCachedView(R.id.containerList)!!.visibility = View.VISIBLE
    }

    private fun showCreateContent() {
        getCachedView(R.id.containerList)!!.visibility = View.INVISIBLE
        getCachedView(R.id.containerAdd)!!.visibility = View.VISIBLE

        // Only a track's cover is used, and only while no image has been picked. A non-Track feed
        // or missing URL returns from the whole method, so the keyboard post below is skipped as
        // well.
        if (viewModel.imagePath == null) {
            val url = (feed as? Track)?.imgUrl ?: return
            ImageRequests.with(lifecycleActivity).load(ImageLoader.imageUrl(url, ImageSection.RADIO))
                    .placeholder(R.drawable.ic_playlist_placeholder).into(object : BitmapTarget {
                        override fun onBitmapLoaded(resource: Bitmap?, source: ImageRequests.LoadSource?) {
                            // isAdded guards against the load finishing after the dialog closed.
                            if (resource != null && isAdded) {
                                val bitmap = resource
                                getCachedView(R.id.containerAdd)!!.findViewById<ImageView>(R.id.ivIcon).setImageBitmap(bitmap)
                                // The bitmap is written as a JPEG to a temp file off the main
                                // thread, so the view model gets a file path as it would from a
                                // picked image. A failed write is swallowed, and the path is set
                                // only if the file exists and the fragment is still added.
                                CoroutineScope(Dispatchers.IO).launch {
                                    val cacheFile = File(CacheFiles.tempImagePath())
                                    try {
                                        FileOutputStream(cacheFile).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                                    } catch (e: Exception) {
                                    }
                                    when {
                                        (isAdded && cacheFile.exists()) -> viewModel.setImagePath(cacheFile.absolutePath)
                                    }
                                }
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }


                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Safe calls are used here because the view may be gone when the load
                            // fails.
                            getCachedView(R.id.containerAdd)?.findViewById<ImageView>(R.id.ivIcon)?.setImageDrawable(errorDrawable)
                        }
                    })
        }

        // Posted so the keyboard opens after the panel has become visible; the isAdded check
        // covers a dismissal in between.
        getCachedView(R.id.containerAdd)!!.findViewById<EditText>(R.id.etPlaylistName).post {
            if (!isAdded) return@post
            AndroidUtils.showKeyboard(getCachedView(R.id.containerAdd)?.findViewById(R.id.etPlaylistName))
        }
    }

    private fun showProgress() {
        getCachedView(R.id.progress)!!.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        getCachedView(R.id.progress)!!.visibility = View.INVISIBLE
    }

    private var imageSelector: ImageSelector? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the selector only if one was created by an icon tap.
        imageSelector?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each granted permission is dispatched by name; denied ones are ignored.
        grantResults.forEachIndexed { index, result ->
            if (result == PackageManager.PERMISSION_GRANTED) {
                when (permissions[index]) {
                    WRITE_EXTERNAL_STORAGE -> imageSelector?.onWriteStoragePermissionGranted()
                    CAMERA -> imageSelector?.onCameraPermissionGranted()
                }
            }
        }
    }

    /**
     * Returns null when the fragment has no view. A found view is cached by id, so later calls
     * skip findViewById until clearViewCache runs.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        val view = viewCache!![id]
        if (view != null) return view
        val localView = this.view
                ?: return null
        val newView = localView.findViewById<View>(id)
        viewCache!![id] = newView
        return newView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {

        private const val ARG_ITEM = "ARG_ITEM"

        /**
         * The feed, null in create-only mode, travels in the arguments so it survives recreation.
         */
        fun newInstance(feed: Feed?): PlaylistCreationFlowDialogFragment {
            val args = Bundle()
            args.putParcelable(ARG_ITEM, feed)
            return BaseDialogFragment.newInstance(PlaylistCreationFlowDialogFragment::class, true, args)
                    as PlaylistCreationFlowDialogFragment
        }

        @JvmStatic
        fun showDialog(context: Context?, fm: FragmentManager, feed: Feed?) {
            when {
                // Logged-out users get the login dialog instead of this one.
                !AppSettings2.user.isLoggedIn -> LoginDialogs.show(context)
                else -> newInstance(feed).show(fm, PlaylistCreationFlowDialogFragment::class.java.simpleName)
            }
        }

        /** The newer screens' name of [showDialog]. */
        fun show(activity: Context?, fragmentManager: FragmentManager, playbackItem: Feed?) =
            showDialog(activity, fragmentManager, playbackItem)

        @JvmStatic
        fun showDialogForResult(fragmentParent: Fragment, requestCode: Int, feed: Feed? = null) {
            when {
                !AppSettings2.user.isLoggedIn -> LoginDialogs.show(fragmentParent.activity)
                else -> newInstance(feed).apply {
                    // The target fragment receives the created or added playlist through
                    // onActivityResult with this request code. If the parent has no fragment
                    // manager, nothing is shown.
                    setTargetFragment(fragmentParent, requestCode)
                }.show(fragmentParent.fragmentManager ?: return, PlaylistCreationFlowDialogFragment::class.java.simpleName)
            }
        }
    }
}
