/*
 * Binds one Contest to an inflated card, showing image, type, title and the optional info, prize,
 * review and details rows only when their values exist. Every tap is routed to actionsListener,
 * which each click handler reads when it fires, so the listener can be set before or after
 * binding. ContestActionsHandler is a listener that turns those taps into a dialog, screens, a
 * share and URL opens through a weakly held context.
 */
package com.zenratra.battleme.section.contest.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.contest.details.ContestDetailsActivity
import com.zenratra.battleme.section.video.preview.VideoPlayerActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.model.tournament.ItemType
import kotlinx.android.synthetic.main.view_contest_item.view.*
import unnamed.ActiveTimeTracker
import unnamed.DialogHelper
import unnamed.ImageLoader
import unnamed.ImageRequests
import unnamed.ResourceHelper
import unnamed.ShareHelper
import java.lang.ref.WeakReference

class ContestItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Readable from outside but changed only by setOnActionsClickListener; while it is null, every
     * tap on the card does nothing.
     */
    var actionsListener: ContestActionsListener? = null
        private set

    /**
     * Callbacks for the card's taps; prize links and details links both arrive through
     * onLinkClick.
     */
    interface ContestActionsListener {
        fun onContestClick(contest: Contest)
        fun onShareClick(contest: Contest)
        fun onReviewClick(reviewUrl: String)
        fun onLinkClick(link: String)
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_contest_item, this, true)
        // Relative start drawables put the icons on the leading side, which flips in right-to-left
        // layouts.
        tvReview.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_contest_review, 0, 0, 0)
        tvDetails.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_contest_details, 0, 0, 0)
    }

    fun setOnActionsClickListener(listener: ContestActionsListener?) {
        actionsListener = listener
    }

    /**
     * Each optional row has its visibility set in both branches, so binding another contest to the
     * same view hides rows the new contest lacks. The state row is hidden on every bind.
     */
    fun bindContest(contest: Contest) {
        ImageLoader.loadContestImage(context, ivBackground, contest)
        tvType.text = contest.type?.name
        // The type icon is loaded only when its URL is neither null nor empty.
        if (!contest.type?.iconUrl.isNullOrEmpty()) {
            ImageRequests.with(context).load(contest.type?.iconUrl).into(ivType)
        }
        tvTitle.text = contest.topic
        contest.info?.let {
            tvInfo.text = it
            tvInfo.visibility = View.VISIBLE
        } ?: tvInfo.run {
            visibility = View.GONE
        }
        tvState.visibility = View.GONE
        // The prize title is underlined through HTML markup, and a tap does nothing when the prize
        // has no URL.
        contest.prize?.let { prize ->
            tvPrize.text = ResourceHelper.fromHtml("<u>${prize.title}</u>")
            tvPrize.setOnClickListener {
                prize.url?.let { url ->
                    actionsListener?.onLinkClick(url)
                }
            }
            tvPrize.visibility = View.VISIBLE
        } ?: tvPrize.run {
            visibility = View.GONE
        }
        ivShare.setOnClickListener {
            actionsListener?.onShareClick(contest)
        }
        contest.reviewUrl?.let { reviewUrl ->
            tvReview.visibility = View.VISIBLE
            tvReview.setOnClickListener {
                actionsListener?.onReviewClick(reviewUrl)
            }
        } ?: tvReview.run {
            visibility = View.GONE
        }
        contest.detailsUrl?.let { detailsUrl ->
            tvDetails.visibility = View.VISIBLE
            tvDetails.setOnClickListener {
                actionsListener?.onLinkClick(detailsUrl)
            }
        } ?: tvDetails.run {
            visibility = View.GONE
        }
        // A tap on the root container that no child with its own listener takes opens the contest
        // through the listener.
        containerRoot.setOnClickListener {
            actionsListener?.onContestClick(contest)
        }
    }

    /**
     * The context is held weakly, so the handler does not keep it alive; each action reads it at
     * call time and may find it already gone.
     */
    class ContestActionsHandler(context: Context) : ContestActionsListener {

        val weakContext = WeakReference(context)

        override fun onContestClick(contest: Contest) {
            // Battle-type contests only get a not-supported message, while any other contest opens
            // its details screen, but only while the context still exists.
            if (contest.state?.itemType == ItemType.BATTLE) {
                DialogHelper.showMessage(
                        weakContext.get(),
                        R.string.contest_not_supported,
                        android.R.string.ok
                )
            } else weakContext.get()?.let {
                ContestDetailsActivity.start(it, contest.uid, contest)
            }
        }

        override fun onReviewClick(reviewUrl: String) {
            // Tracking is enabled before the context check below, so it is switched on even when
            // the early return skips the player.
            ActiveTimeTracker.setTrackingEnabled(true)
            // Returns without starting anything once the context has been released; otherwise the
            // player intent is built for the review URL.
            BattleMeIntent.startIntent(weakContext.get(), VideoPlayerActivity.Companion().createIntent(weakContext.get()
                    ?: return, reviewUrl, ""))
        }

        override fun onShareClick(contest: Contest) {
            ShareHelper.shareContest(weakContext.get(), contest.uid)
        }

        override fun onLinkClick(link: String) {
            // Prize and details links both land here and are opened as URLs.
            BattleMeIntent.openUrl(weakContext.get(), link)
        }
    }
}
