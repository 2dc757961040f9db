/*
 * Packs a URL and optional author name into one PlaybackItem inside the launch intent, then reads
 * it back under the same key when creating VideoPlayerFragment. The toolbar is hidden and given an
 * empty title.
 */
package com.zenratra.battleme.presentation.feature.video.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.zenratra.battleme.domain.model.PlaybackItem
import com.zenratra.battleme.domain.model.Track
import com.zenratra.battleme.domain.model.User
import com.zenratra.battleme.presentation.base.BaseFragment
import com.zenratra.battleme.presentation.base.BaseSecondLevelActivity

/**
 * Hosts the video player and keeps the screen on while started.
 *
 * @see VideoPlayerFragment
 */
class VideoPlayerActivity : BaseSecondLevelActivity() {

    override fun createFragment(): BaseFragment {
        // The key must match the one written in createIntent; if the bundle lacks it,
        // getParcelable returns null, and that null goes straight to the fragment.
        val playbackItem = getArgumentsBundle().getParcelable<PlaybackItem>("ARG_PLAYBACK_ITEM")
        return VideoPlayerFragment.newInstance(playbackItem)
    }

    override fun shouldShowToolbar(): Boolean = false

    override fun getToolbarTitle(): String = ""

    override fun onStart() {
        super.onStart()
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so the screen may dim again once the activity is no longer visible.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        fun createIntent(context: Context, url: String, authorName: String?) = Intent(context, VideoPlayerActivity::class.java).apply {
            val playbackItem = PlaybackItem(
                    track = Track(1).apply {
                        this.url = url
                        user = User().apply {
                            // A null authorName is stored unchanged.
                            displayName = authorName
                        }
                    },
            )
            BaseSecondLevelActivity.putArguments(this, Bundle().apply {
                putParcelable("ARG_PLAYBACK_ITEM", playbackItem)
            })
        }
    }
}
