/*
 * Shows one video card with a thumbnail, a trimmed description, and like and comment counts, and
 * forwards taps to an optional listener. Callers use bind for a full refresh, which ends by wiring
 * click handlers to the given item. They can call bindLikes alone to update only the like count
 * and its activated state.
 */
package com.zenratra.battleme.section.discovery.section.rapfametv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.RapFameTvItem
import kotlinx.android.synthetic.main.view_rap_fame_tv_item.view.*
import unnamed.ActiveTimeTracker
import unnamed.ImageLoader

class RapFameTvItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates into this view itself, so the synthetic view references used by the bind
        // methods resolve against this layout's children.
        inflateLayout(context)
    }

    var onActionsClickListener: OnActionsClickListener? = null

    fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_rap_fame_tv_item, this, true)
    }

    /**
     * Each call replaces the previous handlers, so taps report the item from the latest call; with
     * no listener set, taps do nothing.
     */
    fun bindActions(tvItem: RapFameTvItem) {
        containerVideo.setOnClickListener {
            onActionsClickListener?.onVideoClick(tvItem)
        }
        ivPlayYoutubeVideo.setOnClickListener {
            onActionsClickListener?.onVideoClick(tvItem)
        }
        tvComments.setOnClickListener {
            onActionsClickListener?.onCommentsClick(tvItem)
        }
        ivShare.setOnClickListener {
            onActionsClickListener?.onShareClick(tvItem)
        }
        tvLikes.setOnClickListener {
            onActionsClickListener?.onLikeClick(tvItem)
        }
    }

    fun bind(tvItem: RapFameTvItem) {
        ImageLoader.load(context, ivThumbnail, tvItem.thumbnailUrl)
        tvDescription.text = tvItem.description?.trim()
        bindLikes(tvItem)
        tvComments.text = tvItem.commentCount.toString()
        bindActions(tvItem)
    }

    fun bindLikes(tvItem: RapFameTvItem) {
        tvLikes.text = tvItem.voteCount.toString()
        // Activation follows isVoted, so the layout can style a voted like differently from an
        // unvoted one.
        tvLikes.isActivated = tvItem.isVoted
    }

    fun setDescriptionCollapsed() {
        tvDescription.setLines(3)
    }

    interface OnActionsClickListener {
        fun onVideoClick(tvItem: RapFameTvItem)
        fun onCommentsClick(tvItem: RapFameTvItem)
        fun onShareClick(tvItem: RapFameTvItem)
        fun onLikeClick(tvItem: RapFameTvItem)

        /**
         * The default implementation only records a profile-open event for the item's uid;
         * implementers may override it.
         */
        fun openAuthorProfile(rapFameTvItem: RapFameTvItem) {
            ActiveTimeTracker.trackProfileOpen(rapFameTvItem.uid)
        }
    }

    companion object {

    }
}
