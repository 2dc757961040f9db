/*
 * Handles vote taps on contest rows. It first updates the row at once through VotingHelper, then
 * sends the vote request with a VoteCallback from the fragment, which corrects or reverts the row
 * when the reply arrives.
 */
package com.zenratra.battleme.section.contest.details;

import android.content.Context;
import android.view.View;

import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.tournament.ContestTrack;

import unnamed.BeatItemListener;
import unnamed.ContestAdapter;
import kotlin.jvm.internal.Intrinsics;
import unnamed.VotingHelper;

public final class VoteClickListener<T> implements BeatItemListener {
    public final ContestAdapter adapter;
    public final ContestDetailsFragment fragment;

    public final void onVoteClicked(View view, ContestTrack track) {
        // The direction is read before the local update, so the request asks for the opposite of
        // the state the user saw: an unvoted track sends true.
        boolean vote = !track.isVoted();
        ContestAdapter contestAdapter = this.adapter;
        Track updatedTrack = VotingHelper.updateVotesAndGet(track);
        Intrinsics.checkNotNullExpressionValue(updatedTrack, "VotingHelper.updateVotesAndGet(track)");
        // The row is redrawn before any network call, so the tap shows at once.
        contestAdapter.updateTrack((ContestTrack) updatedTrack);
        Context context = this.fragment.getContext();
        ContestDetailsFragment detailsFragment = this.fragment;
        Intrinsics.checkNotNullExpressionValue(track, "track");
        VotingHelper.vote(context, track, -1, vote, detailsFragment.createVoteCallback(track));
    }

    public VoteClickListener(ContestAdapter adapter, ContestDetailsFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Row items are cast to ContestTrack; the adapter is expected to deliver only those.
        this.onVoteClicked(view, (ContestTrack) item);
    }
}
