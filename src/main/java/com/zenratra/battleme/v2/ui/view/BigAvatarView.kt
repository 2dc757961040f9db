/*
 * A frame holding an avatar image, a badge-skin image and a winner badge, with calls to fill,
 * clear or toggle each of them. Track art goes through ImageLoader with a placeholder chosen from
 * the ownership flags. The badge skin is loaded from a URL with GlideApp. Clicks are taken only on
 * the avatar image and passed on as clicks on this whole view.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Track
import kotlinx.android.synthetic.main.layout_big_avatar.view.*
import unnamed.GlideApp
import unnamed.ImageCleaner
import unnamed.ImageLoader

class BigAvatarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The listener receives this view, not ivAvatar. A null listener still installs a wrapper that
     * does nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        ivAvatar?.setOnClickListener { l?.onClick(this@BigAvatarView) }
    }

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_big_avatar, this, true)
    }

    fun clearAvatar() {
        // If any clear throws, the remaining clears are skipped, but the drawable is still reset
        // below.
        try {
            Glide.with(context).clear(ivAvatar)
            ImageCleaner.instance.clear(ivAvatar)
            GlideApp.with(context).clear(ivAvatar)
        } catch (ignored: Exception) {
        }
        ivAvatar.setImageDrawable(null)
    }

    fun loadTrackAvatar(track: Track?, isOwner: Boolean = true, isCollab: Boolean = false, isLarge: Boolean = true) {
        // isOwner takes priority: owner gives the track placeholder, otherwise collab gives the
        // collab one, and otherwise the battle one.
        val errorPlaceholder = if (isOwner) R.drawable.ic_placeholder_track_large else if (isCollab) R.drawable.ic_placeholder_collab_large else R.drawable.ic_placeholder_battle_large
        ImageLoader.loadTrack(ivAvatar, track, ImageSection.RADIO, false, true, errorPlaceholder)
    }

    fun setBadgeSkin(url: String?) {
        // Null or empty hides the badge with INVISIBLE, so it keeps its layout space.
        if (url.isNullOrEmpty()) {
            ivBadgeSkin.visibility = View.INVISIBLE
            return
        }
        ivBadgeSkin.visibility = View.VISIBLE
        GlideApp.with(context).load(url).into(ivBadgeSkin)
    }

    fun setWinnerBadgeVisible(visible: Boolean) {
        ivBadgeWinner.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setAvatarDrawable(drawable: Drawable) {
        ivAvatar.setImageDrawable(drawable)
    }

}
