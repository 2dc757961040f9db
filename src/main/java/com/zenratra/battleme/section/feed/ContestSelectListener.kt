/*
 * Handles a tournament click from a feed battle view: it finds the activity hosting that view and
 * starts the contests list screen for the clicked contest uid. Nothing is started when the view
 * has no activity.
 */
package com.zenratra.battleme.section.feed

import com.zenratra.battleme.section.contest.list.ContestsListActivity
import com.zenratra.battleme.section.feed.view.FeedBattleView
import com.zenratra.battleme.v2.base.BattleMeIntent
import unnamed.TournamentTrackListener
import unnamed.findActivity

class ContestSelectListener(private val view: FeedBattleView) : TournamentTrackListener {

    override fun onTournamentClick(contestUid: String) {
        val activity = view.findActivity()
        view.findActivity()?.let { context ->
            BattleMeIntent.startIntent(activity, ContestsListActivity.newIntent(context, null, contestUid))
        }
    }
}
