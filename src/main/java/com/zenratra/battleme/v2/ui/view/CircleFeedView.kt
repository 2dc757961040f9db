/*
 * A small circular avatar that finds a user in a feed item, loads that user's icon, and can pulse
 * the inner image with a scale animation. The pulse needs measured sizes. When a size is still
 * zero, animatePulse sets pulsePending, and onLayout retries the start once layout has run. The
 * first built animation is cached, so later starts reuse the scale from the first measured sizes.
 * Drawables and click listeners go to the inner image, not the frame.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import kotlinx.android.synthetic.main.layout_circle_small_view.view.*
import unnamed.DraftRepository
import unnamed.ImageCleaner
import unnamed.ImageLoader

class CircleFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Built on the first start that has real sizes and never rebuilt, so later size changes leave
     * the old scale.
     */
    private var pulseAnimation: Animation? = null

    /**
     * Set by a start that came before sizing, and cleared by a stop or when onLayout uses it.
     */
    private var pulsePending = false

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_circle_small_view, this, true)
        setBackgroundResource(R.drawable.circle_transparent)
    }

    fun loadFeedAvatar(feed: Feed, index: Int) {
        // For a Battle, an index outside its tracks gives a null user.
        val user: User? = when(feed) {
            is Track -> feed.user
            is Battle -> feed.tracks.getOrNull(index)?.user
            is User -> feed
            is Photo -> feed.user
            else -> null
        }

        // A user with no userpic is replaced by the entry DraftRepository holds for the same
        // userId, and that result, possibly null, is what gets loaded.
        val userPic = if (user != null && user.userpic == null) {
            DraftRepository.tempDraftRepositoryToOMDB.getUserById(user.userId)
        } else {
            user
        }
        ImageLoader.loadUser(ivCircleAvatar, userPic, ImageSection.ICON, microSize = true)
    }

    /** FeedTrackHeaderView's name of [loadFeedAvatar] for a user. */
    fun loadUserAvatar(user: User, index: Int) = loadFeedAvatar(user, index)

    fun clearImage() {
        ImageCleaner.instance.clear(ivCircleAvatar)
    }

    fun animatePulse(startAnimation: Boolean) {
        if (!startAnimation) {
            pulsePending = false
            ivCircleAvatar.clearAnimation()

        } else {
            if (pulseAnimation == null) {
                // width and height of circle is dynamic, so we will get dynamic animation
                if (width == 0 || ivCircleAvatar.width == 0) {
                    // bad call - wait for second call
                    pulsePending = true
                    return
                }
                // The image grows until it fills the frame: a 60px frame and a 40px image give
                // 1.5, scaled around the image centre.
                val maxScale = width.toFloat() / ivCircleAvatar.width
                val anim = ScaleAnimation(1.0f, maxScale, 1.0f, maxScale, (ivCircleAvatar.width / 2).toFloat(), (ivCircleAvatar.height / 2).toFloat())
                // REVERSE with INFINITE repeats makes the image grow and shrink without end, each
                // half taking 500 ms.
                anim.repeatMode = Animation.REVERSE
                anim.repeatCount = Animation.INFINITE
                anim.duration = 500
                pulseAnimation = anim
            }
            ivCircleAvatar.startAnimation(pulseAnimation)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (pulsePending) {
            // The flag is cleared before the retry. If the sizes are still zero, animatePulse sets
            // it again and the next layout tries once more.
            pulsePending = false
            animatePulse(true)
        }
    }

    fun resetPulse() = animatePulse(false)

    //redefine (in code) some methods that are accessible now

    fun setImageDrawable(drawable: Drawable) = ivCircleAvatar.setImageDrawable(drawable)

    fun setImageResource(resId: Int) = ivCircleAvatar.setImageResource(resId)

    override fun setOnClickListener(listener: OnClickListener?) {
        // Only taps on the image fire the listener; the rest of the frame stays unclickable.
        ivCircleAvatar.setOnClickListener(listener)
    }


    companion object

}
