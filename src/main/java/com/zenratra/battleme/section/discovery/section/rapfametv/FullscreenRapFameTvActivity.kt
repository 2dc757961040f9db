/*
 * Hosts an embedded YouTube player that plays the video id passed in the launching intent and
 * starts playback by sending a synthetic tap to the player's play button. onCreate inflates the
 * layout, initializes the player view with an API key and applies the first layout.
 * onInitializationSuccess stores the player, registers the fullscreen and state listeners, and
 * loads the video unless the player state was restored. Fullscreen reports from the player and
 * configuration changes both lead to updateLayout, which resizes the player and switches the root
 * orientation. The stored player is shared by the click, checkbox and destroy handlers, which do
 * nothing until initialization has succeeded.
 */
package com.zenratra.battleme.section.discovery.section.rapfametv

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity
import kotlin.math.abs
import unnamed.ActivityFullscreenRapFameTvBinding
import unnamed.AppSettings
import unnamed.BuildUtil
import unnamed.Logger
import com.zenratra.battleme.util.StringUtil
import unnamed.ToastUtil
import unnamed.YouTubeIntentUtil
import unnamed.findPlayerViewOf

class FullscreenRapFameTvActivity : YouTubeBaseActivity(), YouTubePlayer.OnFullscreenListener,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnInitializedListener {

    /**
     * A missing extra gives an empty id, which is still passed to loadVideo.
     */
    private val videoId by lazy { intent.getStringExtra("EXTRA_VIDEO_ID") ?: "" }
    private var player: YouTubePlayer? = null
    private lateinit var binding: ActivityFullscreenRapFameTvBinding
    private var fullscreen = false
    /**
     * Evaluated on first access and cached, including a null result. It first looks for an
     * ImageView whose content description equals "Play video", ignoring case. Failing that, it
     * takes an ImageView at most half its parent's width whose center is within 10 px of the
     * parent's center on both axes. For example, a 96 px wide image at x=492 in a 1080 px parent
     * has center 540, and 1080/96 = 11 ≥ 2, so it matches if it is also centered vertically.
     */
    private val playerView by lazy {
        findPlayerViewOf(binding.playerView) { view ->
            view is ImageView && "Play video".equals(view.contentDescription?.toString(), true)
        } ?: findPlayerViewOf(binding.playerView) { view ->
            view is ImageView && view.parent is View &&
                    view.width > 0 &&
                    (view.parent as View).width / view.width >= 2 &&
                    abs((view.parent as View).width / 2f - (view.x + view.width / 2f)) < 10 &&
                    abs((view.parent as View).height / 2f - (view.y + view.height / 2f)) < 10
        }
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer,
        wasRestored: Boolean
    ) {
        this.player = player
        player.run {
            addFullscreenControlFlag(8)
            setOnFullscreenListener(this@FullscreenRapFameTvActivity)

            // Taps the play button once the video is loaded
            setPlayerStateChangeListener(object : PlayerStateChangeListenerAdapter() {
                override fun onLoaded(loadedVideoId: String?) {
                    super.onLoaded(loadedVideoId)
                    if (loadedVideoId != null) {
                        Logger.log(loadedVideoId)
                    }
                    // playerView is first resolved here, 100 ms after onLoaded, and simulateTap
                    // ignores a null result.
                    binding.playerView.postDelayed({
                        simulateTap(playerView)
                    }, 100)
                }
            })
            // A restored player keeps its own state, so the video is loaded only on a fresh
            // initialization.
            if (!wasRestored)
                loadVideo(videoId)
        }
    }

    override fun onInitializationFailure(
        p0: YouTubePlayer.Provider?,
        errorReason: YouTubeInitializationResult
    ) {
        // The generic error text is followed by the failure reason.
        ToastUtil.show("${StringUtil.getString(R.string.error_general)}: $errorReason")
    }

    override fun onFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
        updateLayout()
    }

    private fun updateLayout() {
        // Returns without changes if the player view is not inside a LinearLayout.
        val lp = binding.playerView.layoutParams as? LinearLayout.LayoutParams ?: return
        if (fullscreen) {
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT
        } else {
            // Outside fullscreen, landscape places the player in a horizontal row where weight 1
            // gives it the remaining width. Portrait stacks it vertically with no weight.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                lp.weight = 1f
                binding.linearRoot.orientation = LinearLayout.HORIZONTAL
            } else {
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                lp.weight = 0f
                binding.linearRoot.orientation = LinearLayout.VERTICAL
            }
        }
    }

    /**
     * The fullscreen parameter shadows the field and carries the button's checked state, not the
     * player's state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, fullscreen: Boolean) {
        player?.run {
            val flags = fullscreenControlFlags
            // Flag 4 is toggled together with the requested orientation
            fullscreenControlFlags = if (fullscreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                flags or 4
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                // Clears only bit 4 and keeps every other flag, such as the 8 added at
                // initialization.
                flags and 4.inv()
            }
        }
    }

    override fun onClick(v: View) {
        // Toggles from the last value reported to onFullscreen, and the player's callback then
        // updates the layout.
        player?.setFullscreen(!fullscreen)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Needed because the layout outside fullscreen depends on the current orientation.
        updateLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutInflater = LayoutInflater.from(this)
        binding = ActivityFullscreenRapFameTvBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // Reports back through onInitializationSuccess or onInitializationFailure on this
        // activity.
        binding.playerView.initialize(getApiKey(), this)
        updateLayout()
    }

    override fun onDestroy() {
        // Releases the player before the base class tears down the activity.
        player?.release()
        super.onDestroy()
    }

    // Sends a down event at the view's center, then the matching up event shortly after
    private fun simulateTap(view: View?) {
        if (view == null) return
        val downTime = SystemClock.uptimeMillis()
        // The down event is stamped 100 ms after downTime and the up event 200 ms after. Both use
        // the view-local center.
        val eventTime = SystemClock.uptimeMillis() + 100
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0))
        view.postDelayed({
            // The runnable runs 30 ms later, so it skips dispatching once the activity is
            // finishing or destroyed.
            if (!isDestroyed && !isFinishing) {
                view.dispatchTouchEvent(
                    MotionEvent.obtain(downTime, eventTime + 100, MotionEvent.ACTION_UP, x, y, 0)
                )
            }
        }, 30)
    }

    companion object {
        /**
         * Resolved once on the first getApiKey call. Debug builds read the key from string
         * resources.
         */
        private val apiKey = lazy {
            if (BuildUtil.isDebug) {
                StringUtil.getString(R.string.google_api_key)
            } else {
                "YOUR_GOOGLE_API_KEY"
            }
        }

        @JvmOverloads
        fun createIntent(context: Context, videoId: String, webUrl: String? = null): Intent {
            return when {
                AppSettings.RapFameTv.isYouTubeAppEnabled() || webUrl == null ->
                    YouTubeIntentUtil.createVideoIntent(context, videoId)
                else -> WebViewActivity.createIntent(context, -1, webUrl)
            }
        }

        private fun getApiKey(): String = apiKey.value
    }

    /**
     * Empty callbacks, so a subclass overrides only what it needs, as the onLoaded handler above
     * does.
     */
    open class PlayerStateChangeListenerAdapter : YouTubePlayer.PlayerStateChangeListener {
        override fun onLoading() {
        }

        override fun onAdStarted() {
        }

        override fun onError(reason: YouTubePlayer.ErrorReason?) {
        }

        override fun onLoaded(videoId: String?) {
        }

        override fun onVideoStarted() {
        }

        override fun onVideoEnded() {
        }
    }
}
