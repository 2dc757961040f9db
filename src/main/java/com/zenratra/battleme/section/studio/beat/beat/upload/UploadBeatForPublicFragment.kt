/*
 * Collects a beat audio file, an optional cover photo, a name, an author, a BPM and up to three
 * hashtags, lets the user preview the beat, and then sends everything as an e-mail with
 * attachments. State lives in UploadBeatViewModel: pickers and click handlers write to it, and its
 * LiveData observers redraw the photo, beat, hashtag and text views. The MasterclassPlayer is
 * created lazily, and playbackHandler polls its position while it plays. viewModel must be set in
 * onCreateView before onViewCreated reads it, and the e-mail request code links sendBeatEmail to
 * the return handling in onActivityResult.
 */
package com.zenratra.battleme.section.studio.beat.beat.upload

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
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity
import kotlinx.android.synthetic.main.fragment_upload_beat_for_public.*
import kotlinx.coroutines.launch
import java.io.File
import unnamed.AnalyticsEvents
import unnamed.AppConfig
import unnamed.BeatPhotoPicker
import unnamed.BeatTrackPicker
import unnamed.EmailSender
import unnamed.ImageLoader
import unnamed.MasterclassPlayer
import unnamed.PermissionChecker
import unnamed.RemoteConfig
import unnamed.ResourceHelper
import unnamed.Session
import unnamed.SimpleSeekBarListener
import unnamed.ToastHelper
import unnamed.UploadBeatViewModel

class UploadBeatForPublicFragment : BaseFragment() {

    /**
     * Assigned in observeViewModel during onCreateView; onViewCreated and every listener read it
     * afterwards, so that order must hold.
     */
    private lateinit var viewModel: UploadBeatViewModel
    /**
     * Main-thread handler for playback polling; updatePlayback and onDestroyView clear all of its
     * pending callbacks.
     */
    private lateinit var playbackHandler: Handler
    private var trackPicker: BeatTrackPicker? = null
    private var imagePicker: BeatPhotoPicker? = null
    /**
     * Null until getPlayer first builds it, and set back to null in onDestroyView.
     */
    private var player: MasterclassPlayer? = null

    /**
     * Records which picker was opened last, so a storage-permission grant resumes the right one:
     * true after openPhotoPicker, false after openBeatPicker.
     */
    private var photoMode: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        playbackHandler = Handler(Looper.getMainLooper())
        // Observers are registered before the view is inflated; LiveData delivers values only once
        // the view lifecycle has started, and by then the synthetic view references exist.
        observeViewModel()
        imagePicker = createImagePicker()
        trackPicker = BeatTrackPicker(this, listener = object : BeatTrackPicker.Listener {
            override fun onTrackPicked(trackFile: File) {
                viewModel.setBeat(trackFile)
            }
        })
        return inflater.inflate(R.layout.fragment_upload_beat_for_public, container, false)
    }

    override fun onDestroyView() {
        // Drops pending updatePlayback posts so that none of them touches views after they are
        // gone.
        playbackHandler.removeCallbacksAndMessages(null)
        trackPicker?.onDestroy()
        trackPicker = null
        imagePicker?.onDestroy()
        imagePicker = null

        // Player is stopped and released here and the reference dropped, so a later getPlayer()
        // builds a new instance.
        player?.apply {
            stop()
            release()
        }
        player = null

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each granted permission is handled on its own. For example, after a tap on the photo box
        // photoMode is true, so a storage grant opens the gallery; after a tap on the beat box it
        // re-runs openBeatPicker. A camera grant goes to the photo picker's camera intent, and
        // denied results do nothing.
        grantResults.forEachIndexed { index, grantResult ->
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                when (permissions[index]) {
                    "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                        if (photoMode) {
                            imagePicker?.pickImageFromGallery()
                        } else {
                            openBeatPicker()
                        }
                    }
                    "android.permission.CAMERA" -> {
                        imagePicker?.dispatchTakePictureIntent()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        (lifecycleActivity as? BaseActivity)?.apply {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // Reads viewModel, so observeViewModel must already have run in onCreateView.
            if (viewModel.isSessionsBattle && RemoteConfig.withdrawBattleInProgress) {
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            }
        }

        setupListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The track picker's result handler runs in a coroutine bound to the fragment's
        // lifecycleScope, while the image picker's handler runs at once; both receive every
        // result, whatever its request code.
        lifecycleScope.launch {
            trackPicker?.onActivityResult(requestCode, resultCode, data)
        }
        imagePicker?.onActivityResult(requestCode, resultCode, data)

        // Returning from the e-mail client
        if (requestCode == 444) {
            // Reached only for request code 444, the code sendBeatEmail passes to
            // EmailSender.emailTo. A sessions battle logs the upload and starts MainTabActivity
            // through startNewTask; otherwise the host activity finishes.
            if (viewModel.isSessionsBattle) {
                AnalyticsEvents.trackNewBeatUploaded()
                BattleMeIntent.startNewTask(lifecycleActivity, MainTabActivity.buildIntent(lifecycleActivity ?: return))
            } else {
                lifecycleActivity?.finish()
            }
        }
    }

    private fun setupListeners() {
        // UI
        etHashtags.hint = ResourceHelper.getString(R.string.upload_beat_public_hashtags_hint, 3)
        tvUploadAgreeTerms.text = ResourceHelper.getHtmlString(R.string.upload_file_agree_with_terms)
        ivAddPhoto.clipToOutline = true

        etBeatName.addTextWatcher()
        etAuthor.addTextWatcher()
        etBpm.addTextWatcher()

        // The hashtag field cannot be typed into; hashtags are chosen only through the dialog.
        etHashtags.isEnabled = false
        // The same 3 is passed here and to the hint above, and it matches the three hashtag views
        // that showHashtags can fill; the dialog gets a copy of the current list.
        containerHashtags.setOnClickListener {
            BeatHashtagsDialogFragment.Companion().show(childFragmentManager, 3, ArrayList(viewModel.hashtags))
        }
        containerHashtagsEdit.setOnClickListener {
            BeatHashtagsDialogFragment.Companion().show(childFragmentManager, 3, ArrayList(viewModel.hashtags))
        }

        tvSubmit.setOnClickListener {
            submitBeat()
        }

        // Player
        seekBarPlayback.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                seekBarPlayback.progress = progress
                // Only drags by the user cause a seek, and only once the player is prepared, so
                // progress set by updatePlayback passes through without seeking.
                if (fromUser && player?.isPrepared == true) {
                    player?.seekTo(progress.toLong())
                }
            }
        })

        val onBeatRemoveClickListener = View.OnClickListener {
            viewModel.setBeat(null)
        }
        ivCloseBeat.setOnClickListener(onBeatRemoveClickListener)

        containerAddBeat.setOnClickListener {
            // A tap opens the picker only while no existing beat file is set; removing the beat
            // goes through ivCloseBeat.
            if (viewModel.beat?.exists() != true) {
                openBeatPicker()
            }
        }

        val onPhotoRemoveClickListener = View.OnClickListener {
            viewModel.setPhoto(null)
        }
        ivCloseImage.setOnClickListener(onPhotoRemoveClickListener)

        containerAddPhoto.setOnClickListener {
            if (viewModel.photo?.exists() != true) {
                openPhotoPicker()
            }
        }

        ivPlayPause.setOnClickListener {
            player?.apply {
                if (!isPrepared) {
                    return@setOnClickListener
                }

                // isSelected mirrors player.isPlaying as updatePlayback last set it, so it decides
                // between pause and start. A completed track is rewound to 0 before it starts
                // again.
                if (it.isSelected) {
                    pause()
                } else {
                    if (isCompleted) {
                        seekTo(0)
                    }
                    start()
                }
                // The 100 ms delay gives the player time to change state before updatePlayback
                // reads isPlaying; while the track plays, updatePlayback then keeps polling every
                // 500 ms.
                playbackHandler.postDelayed({ updatePlayback() }, 100)
            }
        }

        tvUploadAgreeTerms.setOnClickListener {
            BattleMeIntent.startIntent(lifecycleActivity, WebViewActivity.Companion().createIntent(lifecycleActivity ?: return@setOnClickListener, 1, null))
        }
    }

    private fun observeViewModel() {
        viewModel = obtainViewModel(UploadBeatViewModel::class.java, activity = lifecycleActivity)
        viewModel.apply {
            photoLD.observe(viewLifecycleOwner, Observer(::updatePhotoPreview))
            beatLD.observe(viewLifecycleOwner, Observer(::updateBeatPreview))
            hashtagsLD.observe(viewLifecycleOwner, Observer(::showHashtags))
            // Null or empty author and name values are ignored, so they never clear what the user
            // has typed.
            authorLD.observe(viewLifecycleOwner, Observer { author ->
                if (!author.isNullOrEmpty()) {
                    etAuthor.setText(author)
                }
            })
            beatNameLD.observe(viewLifecycleOwner, Observer { beatName ->
                if (!beatName.isNullOrEmpty()) {
                    etBeatName.setText(beatName)
                }
            })
        }
    }

    private fun getPlayer(): MasterclassPlayer {
        // Builds the player on the first call only; later calls return the same instance until
        // onDestroyView clears it.
        if (player == null) {
            player = MasterclassPlayer(lifecycleActivity).apply {
                setListener(object : MasterclassPlayer.Listener {
                    override fun onBufferingEnd() {
                        if (!isAdded) return

                        // The seek bar's range is set from the duration once buffering ends, so
                        // seek bar positions map directly to player positions.
                        seekBarPlayback.max = player?.duration?.toInt() ?: 0
                        seekBarPlayback.progress = player?.currentPosition?.toInt() ?: 0
                    }

                    override fun onBufferingStart() {
                        // once = true refreshes the seek bar and the button a single time without
                        // starting the 500 ms polling loop.
                        updatePlayback(true)
                    }

                    override fun onPlayerError(what: Int, extra: Int) {
                        updatePlayback(true)
                        if (AppConfig.isReviewTrackAllowed()) {
                            ToastHelper.show(R.string.error_playing_track)
                        }
                    }

                })
                setLooping(false)
            }
        }

        return player!!
    }

    private fun preparePlayer(file: File) {
        // The current source is paused and stopped before the same player is set up with the new
        // file, so one instance is reused across beat changes.
        player?.pause()
        player?.stop()
        getPlayer().setupPlayer(file)
    }

    private fun updatePhotoPreview(file: File?) {
        // A null file or a file that no longer exists shows the empty add-photo state instead of a
        // preview.
        if (file?.exists() == true) {
            ImageLoader.loadBeatImage(lifecycleActivity, ivAddPhoto, file.absolutePath, skipCache = true)
            tvAddPhoto.visibility = View.INVISIBLE
            ivAddPhoto.visibility = View.VISIBLE
            ivCloseImage.visibility = View.VISIBLE
        } else {
            ivAddPhoto.visibility = View.INVISIBLE
            ivCloseImage.visibility = View.INVISIBLE
            tvAddPhoto.visibility = View.VISIBLE
        }
    }

    private fun showHashtags(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            etHashtags.hint = ResourceHelper.getString(R.string.upload_beat_public_hashtags_hint, 3)
            tvHashtag1.visibility = View.GONE
            tvHashtag2.visibility = View.GONE
            tvHashtag3.visibility = View.GONE
            return
        }

        etHashtags.hint = null
        // Fills up to three hashtag views in order and hides the rest. For example, a two-item
        // list shows views 1 and 2 and hides view 3; items after the third are never shown.
        if (list.size >= 1) {
            tvHashtag1.text = list[0]
            tvHashtag1.visibility = View.VISIBLE
        }
        if (list.size >= 2) {
            tvHashtag2.text = list[1]
            tvHashtag2.visibility = View.VISIBLE
        } else {
            tvHashtag2.visibility = View.GONE
        }
        if (list.size >= 3) {
            tvHashtag3.text = list[2]
            tvHashtag3.visibility = View.VISIBLE
        } else {
            tvHashtag3.visibility = View.GONE
        }
    }

    private fun updateBeatPreview(file: File?) {
        // Runs on each beatLD change: an existing file is loaded into the player, while null or a
        // missing file stops playback and shows the add-beat prompt.
        if (file?.exists() == true) {
            preparePlayer(file)
            tvAddBeat.visibility = View.INVISIBLE
            containerBeatPlayback.visibility = View.VISIBLE
            ivCloseBeat.visibility = View.VISIBLE
        } else {
            player?.stop()
            containerBeatPlayback.visibility = View.INVISIBLE
            ivCloseBeat.visibility = View.INVISIBLE
            tvAddBeat.visibility = View.VISIBLE
        }
    }

    private fun openPhotoPicker() {
        photoMode = true
        imagePicker?.pickImage()
    }

    private fun openBeatPicker() {
        photoMode = false
        // When the check returns false, nothing is picked here; because photoMode is false, a
        // later storage grant in onRequestPermissionsResult calls this method again.
        if (PermissionChecker.checkStoragePermission(fragment = this)) {
            trackPicker?.pickTrack()
        }
    }

    private fun submitBeat() {
        // The only requirement is a beat file that exists; name, author, BPM and hashtags may be
        // blank.
        if (viewModel.beat?.exists() != true) {
            ToastHelper.show(R.string.upload_beat_not_selected_warn)
            return
        }
        sendBeatEmail()
    }

    private fun createImagePicker(): BeatPhotoPicker {
        return BeatPhotoPicker(this, listener = object : BeatPhotoPicker.Listener {
            override fun onPhotoPicked(imageFile: File) {
                viewModel.setPhoto(imageFile)
            }
        })
    }

    private fun EditText.addTextWatcher() {
        addTextChangedListener(TintTextWatcher(this))
    }

    private fun sendBeatEmail() {
        viewModel.beat?.let {
            val subject = ResourceHelper.getString(R.string.email_add_beat_to_us_subject, Session.appName)
            val headerStr = if (Session.isAuthorized) {
                ResourceHelper.getString(R.string.email_add_beat_to_us_body_header, Session.appName)
            } else {
                ResourceHelper.getString(R.string.email_add_beat_to_us_body_header_unauthorized)
            }

            val text = "$headerStr\n\n" +
                    "${ResourceHelper.getString(R.string.email_add_beat_to_us_beat_name)} ${etBeatName.text}\n" +
                    "${ResourceHelper.getString(R.string.email_add_beat_to_us_author)} ${etAuthor.text}\n" +
                    "${ResourceHelper.getString(R.string.email_add_beat_to_us_bpm)} ${etBpm.text}\n" +
                    "${ResourceHelper.getString(R.string.email_add_beat_to_us_hashtags)} ${viewModel.hashtags.joinToString()}\n"

            // The beat always comes first and the photo is added only when it is set, so with no
            // photo the mail carries one attachment.
            val attachments = listOfNotNull(it, viewModel.photo)

            // onActivityResult matches request code 444 and leaves the screen once the mail client
            // returns; the send is skipped if no activity is attached.
            EmailSender.emailTo(lifecycleActivity ?: return, "beats@studio.example", subject, text, attachments, this, 444)
        }
    }

    private fun updatePlayback(once: Boolean = false) {
        // Cancelling every pending post first keeps at most one polling loop alive, however often
        // this method is called.
        playbackHandler.removeCallbacksAndMessages(null)
        if (!isAdded) return
        val player = player ?: return
        val progress = player.currentPosition.toInt()
        seekBarPlayback.progress = progress
        ivPlayPause.isSelected = player.isPlaying
        // Re-posts itself every 500 ms only while the track plays and once is false; a pause or
        // the end of the track stops the loop on the next run.
        if (!once && ivPlayPause.isSelected) {
            playbackHandler.postDelayed({ updatePlayback() }, 500)
        }
    }

    companion object {
        fun newInstance() = UploadBeatForPublicFragment()
    }

}
