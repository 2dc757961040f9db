/*
 * Handles the reply to a single vote request for one track, created through createVoteCallback. On
 * success it copies the server's vote flag and count onto the track and redraws its row. On
 * failure it sends the track through VotingHelper again and redraws it. Each handler returns at
 * once if the fragment is no longer added.
 */
package com.zenratra.battleme.section.contest.details;

import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.rest.response.VoteForFeedResponse;
import com.zenratra.battleme.v2.model.rest.response.VotingResponse;
import com.zenratra.battleme.v2.model.tournament.ContestTrack;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import kotlin.collections.CollectionsKt;
import unnamed.ContestAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.VotingHelper;

public final class VoteCallback extends ApiCallback<VoteForFeedResponse> {
    public final ContestDetailsFragment fragment;
    public final ContestTrack track;

    @Override
    public void onSuccess(VoteForFeedResponse response, ApiResponse<VoteForFeedResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(apiResponse, "response");
        if (!this.fragment.isAdded()) {
            return;
        }
        if (response != null) {
            List<VotingResponse> result = response.getResult();
            if (result != null) {
                VotingResponse votingResponse = CollectionsKt.firstOrNull(result);
                if (votingResponse != null) {
                    ContestAdapter adapter = this.fragment.adapter;
                    if (adapter != null) {
                        ContestTrack votedTrack = this.track;
                        // The server values overwrite whatever the local update set when the vote
                        // was clicked.
                        votedTrack.setVoted(votingResponse.isVoted());
                        votedTrack.setVoteCount(votingResponse.getVoteCount());
                        Unit unit = Unit.INSTANCE;
                        adapter.updateTrack(votedTrack);
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable error, boolean silent) {
    }

    @Override
    public void onComplete(boolean success) {
        if (!this.fragment.isAdded()) {
            return;
        }
        // A failed vote rolls the optimistic vote count back
        if (!success) {
            ContestAdapter adapter = this.fragment.adapter;
            if (adapter != null) {
                Track updatedTrack = VotingHelper.updateVotesAndGet(this.track);
                Intrinsics.checkNotNullExpressionValue(updatedTrack, "VotingHelper.updateVotesAndGet(track)");
                adapter.updateTrack((ContestTrack) updatedTrack);
            }
        }
    }

    public VoteCallback(ContestDetailsFragment fragment, ContestTrack track) {
        this.fragment = fragment;
        this.track = track;
    }
}
