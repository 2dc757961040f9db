/*
 * Runs the song upload screen: the user picks an audio file and an optional cover image, previews
 * the audio and submits it with a name, author, ISWC and description. The chosen files live in an
 * UploadSongViewModel, and the fragment reacts to its LiveData by updating the photo preview, the
 * song preview and its player, the progress overlay and navigation to the feed. The pickers and
 * the player are built for each view and released in onDestroyView. A main-thread Handler polls
 * the player to move the seek bar. Pro users submit straight away; other users first go to
 * username setup, and a successful return submits again.
 */
package com.zenratra.battleme.section.onboarding.upload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_upload_song.*
import kotlinx.coroutines.launch
import unnamed.AnalyticsEvents
import unnamed.AppFeatures
import unnamed.AppSettings
import unnamed.AuthSource
import unnamed.ColorHelper
import unnamed.ImageLoader
import unnamed.ImagePickerHelper
import unnamed.MasterclassPlayer
import unnamed.Navigator
import unnamed.PermissionChecker
import unnamed.ResourceHelper
import unnamed.SimpleSeekBarListener
import unnamed.SimpleTextWatcher
import unnamed.ToastHelper
import unnamed.TrackPickerHelper
import unnamed.UploadSongViewModel
import unnamed.Validator

class UploadSongFragment : BillingFragment() {

    private lateinit var viewModel: UploadSongViewModel
    private var trackPicker: TrackPickerHelper? = null
    private var imagePicker: ImagePickerHelper? = null
    /**
     * Tells onRequestPermissionsResult whether a storage grant should resume an image pick or a
     * song pick; pickImage sets it and pickSong clears it.
     */
    private var pendingImagePick: Boolean = false
    private var songPlayer: MasterclassPlayer? = null
    /**
     * Holds every progress refresh; each refresh clears all pending callbacks before it posts a
     * new one.
     */
    private lateinit var playbackHandler: Handler

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The track result is handled in lifecycleScope, so it runs as a coroutine tied to the
        // fragment's lifecycle, while the image result is handled at once.
        lifecycleScope.launch {
            trackPicker?.onActivityResult(requestCode, resultCode, data)
        }
        imagePicker?.onActivityResult(requestCode, resultCode, data)

        // 222: returning from the username setup screen started in submitSong()
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            submitSong()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        playbackHandler = Handler(Looper.getMainLooper())
        // viewModel must be assigned here, because onViewCreated reads viewModel.isPromoUpload and
        // the picker callbacks write to it; LiveData delivers values only once the view lifecycle
        // is started, which is after the layout below is inflated.
        observeViewModel()

        imagePicker = createImagePicker()
        trackPicker = TrackPickerHelper(this) {
            viewModel.songFile = it
        }

        // The screen view is sent only on a fresh creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            AnalyticsEvents.sendScreenView()
        }
        return inflater.inflate(R.layout.fragment_upload_song, container, false)
    }

    override fun onDestroyView() {
        // Drops queued progress refreshes so none runs after the views are gone.
        playbackHandler.removeCallbacksAndMessages(null)
        trackPicker?.release()
        trackPicker = null
        imagePicker?.release()
        imagePicker = null
        // The player is released and the reference cleared, so a new player is built if the view
        // is created again.
        songPlayer?.stop()
        songPlayer?.release()
        songPlayer = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        songPlayer?.pause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only granted entries act. A storage grant resumes whichever pick asked for it, and a
        // camera grant goes only to the image picker; denials are ignored.
        for ((index, permissionResult) in grantResults.withIndex()) {
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                when (permissions[index]) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (pendingImagePick) {
                        imagePicker?.onStoragePermissionGranted()
                    } else {
                        pickSong()
                    }
                    Manifest.permission.CAMERA -> imagePicker?.onCameraPermissionGranted()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is installed only when the host is a BaseActivity; promo uploads get a close
        // icon in place of the up arrow, but only while AppFeatures.isEnabled is true.
        getLifecycleActivity().apply {
            if (this is BaseActivity) {
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                if (viewModel.isPromoUpload && AppFeatures.isEnabled) {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                }
            }
        }
        setupViews()
    }

    private fun createImagePicker() = ImagePickerHelper(this, listener = object : ImagePickerHelper.OnImagePickedListener {
        override fun onImagePicked(imageFile: File) {
            viewModel.imageFile = imageFile
        }
    })

    /**
     * onCompleted and onError call updatePlaybackProgress(true), which refreshes the seek bar and
     * button once and posts no further polls.
     */
    private fun createSongPlayer(): MasterclassPlayer {
        return MasterclassPlayer(getLifecycleActivity()).apply {
            listener = object : MasterclassPlayer.PlayerListener {
                override fun onCompleted() {
                    updatePlaybackProgress(true)
                }

                override fun onPrepared() {
                    // The prepare callback can arrive after the fragment is detached, when the
                    // synthetic views are not available.
                    if (!isAdded) return
                    val duration = songPlayer?.duration?.toInt() ?: 0
                    // The seek bar uses the player's own duration units, so the progress later
                    // passed to seekTo is in the same units.
                    seekBarPlayback.max = duration
                    seekBarPlayback.progress = songPlayer?.position?.toInt() ?: 0
                }

                override fun onError(what: Int, extra: Int) {
                    updatePlaybackProgress(true)
                    ToastHelper.showToast(R.string.error_playing_track)
                }
            }
        }
    }

    private fun pickImage() {
        pendingImagePick = true
        imagePicker?.pickImage()
    }

    private fun pickSong() {
        pendingImagePick = false
        // If the check fails nothing is picked here; a later storage grant sees pendingImagePick
        // false and calls pickSong again.
        if (PermissionChecker.checkPermission(fragment = this)) {
            trackPicker?.pickTrack()
        }
    }

    private fun submitSong() {
        val songFile = viewModel.songFile
        // The exists() check also catches a file that was deleted after it was chosen.
        if (songFile == null || !songFile.exists()) {
            ToastHelper.showToast(R.string.upload_song_not_selected_warn)
            return
        }
        if (AppSettings.isProUser) {
            viewModel.submit(
                fragment = this,
                songName = etSongName.text?.toString(),
                description = etDescription.text?.toString(),
                iswc = etIswc.text?.toString()
            )
        } else {
            // Suggests a username from the author field. Non-word characters become dots, runs of
            // dots collapse into one, and the result is kept only if Validator reports no error.
            // For example "DJ  Max!" becomes "DJ..Max." and then "DJ.Max.", and if valid it is
            // lowercased to "dj.max."; if invalid, null is passed.
            val author = etAuthor.text.toString().trim()
            val newUsername = author
                .replace("\\W".toRegex(), ".")
                .replace("\\.{2,}".toRegex(), ".")
                .takeIf { Validator.isInvalidUsername(it, false) == null }
                ?.lowercase(Locale.ENGLISH)

            // Request code 222 brings control back to onActivityResult, which calls submitSong
            // again on RESULT_OK. If the activity is gone, the method returns without starting
            // anything.
            BattleMeIntent.startFromFragment(
                getLifecycleActivity(),
                this,
                AuthActivity.Companion.createInitUsernameIntent(
                    getLifecycleActivity() ?: return,
                    newUsername,
                    AuthSource.PRO_UPLOAD_LIBRARY_TRACK
                ),
                222
            )
        }
    }

    private fun setupViews() {
        tvUploadSongWarn
            .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_beat_form_warn, 0, 0, 0)
        tvUploadAgreeTerms.text = ResourceHelper.getString(R.string.upload_file_agree_with_terms)
        ivAddPhoto.clipToOutline = true
        etSongName.addTintWatcher()
        etAuthor.addTintWatcher()
        etIswc.addTintWatcher()
        etDescription.addTintWatcher()
        tvSubmit.setOnClickListener {
            submitSong()
        }
        seekBarPlayback.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                seekBarPlayback.progress = progress
                // Only user drags seek the player, and only when it is ready, so the progress set
                // by updatePlaybackProgress never causes a seek.
                if (fromUser && songPlayer?.isReady == true) {
                    songPlayer?.seekTo(progress.toLong())
                }
            }
        })
        ivCloseSong.setOnClickListener {
            viewModel.songFile = null
        }
        // A tap picks a song only when no existing file is chosen; clearing happens through
        // ivCloseSong.
        containerAddSong.setOnClickListener {
            val file = viewModel.songFile
            if (file == null || !file.exists()) {
                pickSong()
            }
        }
        ivCloseImage.setOnClickListener {
            viewModel.imageFile = null
        }
        containerAddPhoto.setOnClickListener {
            val file = viewModel.imageFile
            if (file == null || !file.exists()) {
                pickImage()
            }
        }
        // The button's selected state mirrors isPlaying. An ended track is rewound to 0 before
        // play, and the first refresh is posted 100 ms later; that refresh keeps polling while
        // playback continues.
        ivPlayPause.setOnClickListener {
            songPlayer?.let { player ->
                if (!player.isReady) return@setOnClickListener
                if (it.isSelected) {
                    player.pause()
                } else {
                    if (player.isEnded) {
                        player.seekTo(0L)
                    }
                    player.play()
                }
                playbackHandler.postDelayed({ updatePlaybackProgress() }, 100)
            }
        }
        tvUploadAgreeTerms.setOnClickListener {
            BattleMeIntent.startIntent(
                getLifecycleActivity(),
                WebViewActivity.createIntent(
                    getLifecycleActivity() ?: return@setOnClickListener,
                    // 1: terms page
                    1
                )
            )
        }
    }

    private fun EditText.addTintWatcher() {
        addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The field background is tinted gold when it has text and gray when it is empty
                // or null.
                DrawableCompat.setTint(background, ColorHelper.getColor(if (s?.isEmpty() == false) R.color.gold_default else R.color.gray_middle))
            }
        })
    }

    private fun observeViewModel() {
        viewModel = getViewModel(UploadSongViewModel::class.java, activity = getLifecycleActivity()).apply {
            // Each observer is bound to the view lifecycle, so it stops with the view and is
            // attached again when the view is recreated.
            imageFileLiveData.observe(viewLifecycleOwner) { updatePhotoPreview(it) }
            songFileLiveData.observe(viewLifecycleOwner) { updateSongPlayback(it) }
            authorLiveData.observe(viewLifecycleOwner) {
                // Empty or null values do not overwrite what the user has typed.
                if (!it.isNullOrEmpty()) {
                    etAuthor.setText(it)
                }
            }
            songNameLiveData.observe(viewLifecycleOwner) {
                if (!it.isNullOrEmpty()) {
                    etSongName.setText(it)
                }
            }
            isLoadingLiveData.observe(viewLifecycleOwner) { if (it == true) showProgress() else hideProgress() }
            // Any value emitted here opens the feed; the value itself is not read.
            feedLiveData.observe(viewLifecycleOwner) { Navigator.openFeed(getLifecycleActivity()) }
        }
    }

    private fun updatePhotoPreview(file: File?) {
        // A missing or deleted file shows the add-photo prompt instead of a stale preview.
        if (file != null && file.exists()) {
            ImageLoader.load(getLifecycleActivity(), ivAddPhoto, file.absolutePath, centerCrop = true)
            tvAddPhoto.visibility = View.INVISIBLE
            ivAddPhoto.visibility = View.VISIBLE
            ivCloseImage.visibility = View.VISIBLE
        } else {
            ivAddPhoto.visibility = View.INVISIBLE
            ivCloseImage.visibility = View.INVISIBLE
            tvAddPhoto.visibility = View.VISIBLE
        }
    }

    private fun updatePlaybackProgress(stop: Boolean = false) {
        // Clearing first keeps at most one poll chain alive. While playing and not stopped it
        // repeats every 500 ms, so ten seconds of playback is about 20 refreshes; once the player
        // reports not playing, the chain ends.
        playbackHandler.removeCallbacksAndMessages(null)
        if (!isAdded) return
        songPlayer?.let { player ->
            seekBarPlayback.progress = player.position.toInt()
            ivPlayPause.isSelected = player.isPlaying
            if (!stop && ivPlayPause.isSelected) playbackHandler.postDelayed({ updatePlaybackProgress() }, 500)
        }
    }

    private fun updateSongPlayback(file: File?) {
        if (file != null && file.exists()) {
            prepareSongPlayer(file)
            tvAddSong.visibility = View.INVISIBLE
            containerSongPlayback.visibility = View.VISIBLE
            ivCloseSong.visibility = View.VISIBLE
        } else {
            // The player is only stopped here, not released, so prepareSongPlayer can reuse it for
            // the next file.
            songPlayer?.stop()
            containerSongPlayback.visibility = View.INVISIBLE
            ivCloseSong.visibility = View.INVISIBLE
            tvAddSong.visibility = View.VISIBLE
        }
    }

    private fun prepareSongPlayer(file: File) {
        // An existing player is paused and stopped before it loads the new file.
        songPlayer?.apply {
            pause()
            stop()
        }
        if (songPlayer == null) {
            // The player is built lazily with isAutoplay off, and it is prepared again for each
            // file the observer delivers.
            songPlayer = createSongPlayer().apply { isAutoplay = false }
        }
        songPlayer?.prepare(file)
    }

    companion object {
        fun newInstance() = UploadSongFragment()
    }
}
