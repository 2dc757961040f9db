/*
 * Shows one TV item as a compound view: bindItem fills the thumbnail, the trimmed description and
 * the vote and comment counts, then wires the click handlers. Clicks go to an optional
 * ActionsListener that is read at click time. A listener set after binding therefore still takes
 * effect, and a null listener makes clicks do nothing. bindVotes can be called alone to refresh
 * the votes without rebinding the rest.
 */
package com.zenratra.battleme.presentation.feature.discovery.section.rapfametv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.domain.model.RapFameTvItem
import unnamed.Analytics
import unnamed.ImageLoader
import unnamed.RapFameTvItemBinding

class RapFameTvItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = RapFameTvItemBinding.inflate(LayoutInflater.from(context), this)

    private var actionsListener: ActionsListener? = null

    fun bindItem(tvItem: RapFameTvItem) {
        with(binding) {
            ImageLoader.loadImage(context, ivThumbnail, tvItem.thumbnailUrl)
            // A null description stays null; otherwise leading and trailing whitespace is removed.
            tvDescription.text = tvItem.description?.trim()
        }
        bindVotes(tvItem)
        binding.tvComments.text = tvItem.commentCount.toString()

        bindClickListeners(tvItem)
    }

    fun bindVotes(tvItem: RapFameTvItem) {
        binding.tvVotes.text = tvItem.voteCount.toString()
        // The activated state shows whether the item has been voted on, for state-based styling.
        binding.tvVotes.isActivated = tvItem.isVoted
    }

    fun setDescriptionCollapsed() {
        // Fixes the description at exactly three lines, whatever the text length.
        binding.tvDescription.setLines(3)
    }

    fun setOnActionsClickListener(listener: ActionsListener?) {
        actionsListener = listener
    }

    /**
     * Each call replaces all five handlers and captures the given item; the thumbnail area and the
     * title both lead to onItemClick.
     */
    fun bindClickListeners(tvItem: RapFameTvItem) {
        with(binding) {
            vgThumbnail.setOnClickListener { actionsListener?.onItemClick(tvItem) }
            tvTitle.setOnClickListener { actionsListener?.onItemClick(tvItem) }
            tvComments.setOnClickListener { actionsListener?.onCommentsClick(tvItem) }
            tvShare.setOnClickListener { actionsListener?.onShareClick(tvItem) }
            tvVotes.setOnClickListener { actionsListener?.onVoteClick(tvItem) }
        }
    }

    interface ActionsListener {

        fun onItemClick(item: RapFameTvItem)

        fun onShareClick(item: RapFameTvItem)

        fun onVoteClick(item: RapFameTvItem)

        /**
         * By default this only reports to analytics, so an implementation that overrides it drops
         * that tracking unless it calls the default itself.
         */
        fun onCommentsClick(item: RapFameTvItem) = Analytics.trackCommentsClick(item.uid)
    }

    companion object
}
