package com.zenratra.battleme.v2.model.comment;

import com.zenratra.battleme.v2.model.UidContract;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.List;

import unnamed.ApiField;

/**
 * Data contract for a comment as delivered by the API. Derived flags are defined in
 * NewCommentContractKt.
 */
public interface NewCommentContract extends UidContract {
    boolean getCanDelete();

    List<CommentLikedRepliedByOwner> getCommentLikedRepliedByContentOwners();

    Feed getCommentedItem();

    long getCreatedAt();

    /**
     * Null means the comment was never edited. isEdited treats null as 0.
     */
    Long getEditedAt();

    /**
     * Non-null scores mark an expert comment, which also makes the comment non-editable.
     */
    ExpertScores getExpertScores();

    boolean getMarkedByMeAsSpam();

    int getReplyCount();

    boolean getSpam();

    String getText();

    User getUser();

    int getVoteCount();

    boolean isContentOwner();

    /**
     * The JSON field is named "voted".
     */
    @ApiField("voted")
    boolean isVoted();

    void setText(String str);

    void setUser(User user);
}
