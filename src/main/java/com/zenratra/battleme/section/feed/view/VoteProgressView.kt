/*
 * Shows a feed item's votes in one of two modes: single mode, with one vote icon and one count, or
 * two-sided mode, with two vote icons and a bar comparing the two counts. bind chooses the mode
 * from the item's type, then setVoteValues stores the counts and flags and updateVotes redraws
 * from them. setSingleVoting has to run before setVoteValues, because updateVotes reads
 * singleVoting to decide which views to refresh. Callers attach the vote and show-voters actions
 * through the four listener setters.
 */
package com.zenratra.battleme.section.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import kotlinx.android.synthetic.main.view_vote_progress.view.*
import unnamed.pulse

class VoteProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * When true, updateVotes draws only the first count and flag, and the second values are
     * ignored.
     */
    private var singleVoting = false

    private var voteCountOne = 0
    private var voted: Boolean = false

    private var voteCountTwo = 0
    private var votedSecond: Boolean = false

    init {
        init(context)
    }

    private fun pulseView(view: View) {
        view.pulse()
    }

    private fun init(context: Context) {
        ViewGroup.inflate(context, R.layout.view_vote_progress, this).apply {
            tvVoteProgressOne.isSelected = false
            tvVoteProgressTwo.isSelected = true
        }
    }

    private fun updateVotes(animate: Boolean) {
        // A count of zero or less shows empty text rather than "0". Progress label one copies the
        // same text as tvVoteOne.
        tvVoteOne.text = if (voteCountOne > 0) "$voteCountOne" else ""
        tvVoteProgressOne.text = tvVoteOne.text
        tvVoteProgressTwo.text = if (voteCountTwo > 0) "$voteCountTwo" else ""

        val totalVotes = voteCountOne + voteCountTwo

        if (singleVoting) {
            ivVoteOne.setImageResource(if (voted) R.drawable.ic_vote_black_selection else R.drawable.ic_vote_black_normal)

            tvVoteOne.isSelected = false

            // The icon pulses only when animate is requested and the vote is set, so redrawing a
            // voted item without animate does not play the pulse again.
            if (animate && voted) {
                pulseView(ivVoteOne)
            }

        } else {

            // First
            ivVoteOne.setImageResource(if (voted) R.drawable.ic_vote_black_selection else R.drawable.ic_vote_black_normal)
            if (animate && voted) {
                pulseView(ivVoteOne)
            }

            // Second
            ivVoteTwo.setImageResource(if (votedSecond) R.drawable.ic_vote_gold_selection else R.drawable.ic_vote_gold_normal)
            if (animate && votedSecond) {
                pulseView(ivVoteTwo)
            }

            // Progress
            pbVoting.setThumbOffset(if (voteCountOne == 0 || voteCountTwo == 0) 100000 else 0)
            // With no votes on either side the bar sits at the midpoint (max 2, progress 1). post
            // runs this later, from the view's message queue, after the current call returns.
            if (voteCountOne == 0 && voteCountTwo == 0) {
                pbVoting.post {
                    pbVoting.max = 2
                    pbVoting.progress = 1
                }
            } else {
                // For example, counts 3 and 1 give max 4 and progress 3, so the bar is three
                // quarters toward the first side; counts 0 and 5 give progress 0.
                pbVoting.max = totalVotes
                pbVoting.progress = voteCountOne
            }
        }
    }

    /**
     * A feat battle uses its overall totals in single mode. Any other battle needs two tracks;
     * with fewer it returns early, leaving the counts and the draw label as they were. Feed types
     * not matched here keep their previous mode and counts, but still update the draw label.
     */
    fun bind(feed: Feed, animate: Boolean) {
        if (feed is Battle) {
            setSingleVoting(feed.isFeat)
            when {
                singleVoting -> setVoteValues(feed.voteCount, feed.isVoted, animate = animate)
                else -> {
                    val firstTrack: Track = feed.tracks.getOrNull(0) ?: return
                    val secondTrack: Track = feed.tracks.getOrNull(1) ?: return
                    setVoteValues(firstTrack.voteCount, firstTrack.isVoted, secondTrack.voteCount, secondTrack.isVoted, animate)
                }
            }
        } else if (feed is Track) {
            setSingleVoting(true)
            setVoteValues(feed.voteCount, feed.isVoted, animate = animate)
        } else if (feed is News ) {
            setSingleVoting(true)
            setVoteValues(feed.voteCount, feed.isVoted, animate = animate)
        } else if (feed is Photo) {
            setSingleVoting(true)
            setVoteValues(feed.voteCount, feed.isVoted, animate = animate)
        }

        // Battle result (draw)
        if (feed is Battle && !feed.isFeat && feed.isFinished && feed.winner < 1) {
            tvBattleResult.setText(R.string.feed_battle_draw)
        } else {
            tvBattleResult.text = null
        }
    }

    /**
     * The first side's voters open from either the single-mode count or progress label one.
     */
    fun setOnShowVotersFirstClickListener(listener: View.OnClickListener?) {
        tvVoteOne.setOnClickListener(listener)
        tvVoteProgressOne.setOnClickListener(listener)
    }

    fun setOnShowVotersSecondClickListener(listener: View.OnClickListener?) {
        tvVoteProgressTwo.setOnClickListener(listener)
    }

    fun setOnVoteFirstClickListener(listener: View.OnClickListener?) {
        ivVoteOne.setOnClickListener(listener)
    }

    fun setOnVoteSecondClickListener(listener: View.OnClickListener?) {
        ivVoteTwo.setOnClickListener(listener)
    }

    /**
     * Only visibility changes here; nothing is redrawn until setVoteValues runs.
     */
    fun setSingleVoting(isSingleVoting: Boolean) {
        singleVoting = isSingleVoting
        groupVoteProgress.visibility = if (singleVoting) View.GONE else View.VISIBLE
        ivVoteTwo.visibility = if (singleVoting) View.GONE else View.VISIBLE
        tvVoteOne.visibility = if (singleVoting) View.VISIBLE else View.GONE
    }

    /**
     * Single-mode callers leave the second side at its defaults of 0 and false. The view redraws
     * on every call.
     */
    fun setVoteValues(voteCountOne: Int, voted: Boolean, voteCountTwo: Int = 0, votedSecond: Boolean = false, animate: Boolean = false) {
        this.voteCountOne = voteCountOne
        this.voted = voted

        this.voteCountTwo = voteCountTwo
        this.votedSecond = votedSecond

        updateVotes(animate)
    }

}
