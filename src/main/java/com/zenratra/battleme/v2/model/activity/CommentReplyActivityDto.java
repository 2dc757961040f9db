/*
 * Activity DTO for a reply to a comment, tagged with ActivityType.COMMENT_REPLY. getActivityClass
 * turns it into a SpecActivityClass. The avatar is the replying user. The message is a string
 * resource formatted with that user's name and the reply text. The right-hand spec is chosen by
 * the runtime type of the parent feed. Clicking opens the comment thread. Expert score bars are
 * added below only when the reply has scores.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.comment.Comment;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.news.News;
import com.zenratra.battleme.v2.model.tournament.Contest;

import java.util.Date;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CommentReplyActivityDto extends CommentActivityDto {

    private final Date createdAt;
    private final Comment comment;
    private final Feed parent;
    private final Comment parentComment;

    public CommentReplyActivityDto(Date createdAt, Comment comment, Feed parent, Comment parentComment) {
        super(ActivityType.COMMENT_REPLY);
        // createdAt, comment and parent must be non-null; parentComment is not checked and may be
        // null.
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.createdAt = createdAt;
        this.comment = comment;
        this.parent = parent;
        this.parentComment = parentComment;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Comment getComment() {
        return comment;
    }

    public Feed getParent() {
        return parent;
    }

    public Comment getParentComment() {
        return parentComment;
    }

    public ActivityClass<?> getActivityClass() {
        // Builds a new spec graph on every call from the current field values.
        return new SpecActivityClass<>(
                new UserAvatarSpec(getComment().getUser()),
                ActivityTypeKt.singular(
                        com.zenratra.battleme.R.string.activity_commented_replied,
                        it -> CollectionsKt.mutableListOf(new String[]{
                                getComment().getUser().getUserName(),
                                getComment().getText()
                        })
                ),
                getParent() instanceof Photo || getParent() instanceof Track || getParent() instanceof Contest || getParent() instanceof News
                        ? ActivityTypeKt.Square(getParent())
                        : getParent() instanceof Battle
                        ? ActivityTypeKt.BattleSpec((Battle) getParent())
                        : new NoneRight<>(),
                (callbacks, activityDto) -> {
                    Intrinsics.checkNotNullParameter(callbacks, "$receiver");
                    Intrinsics.checkNotNullParameter(activityDto, "activityDto");
                    // The local variable is typed as Feed, and getParentComment returns a Comment,
                    // so the ternary below can yield either a Comment or the parent feed.
                    Feed parentComment = getParentComment();
                    // When the reply has no parent comment, the parent feed is opened instead. The
                    // reply's own uid is passed in both cases.
                    callbacks.openComment(activityDto, parentComment == null ? getParent() : parentComment, getComment().getUid());
                    return Unit.INSTANCE;
                },
                getComment().getExpertScores() != null ? new ExpertBarsBottomSpec(getComment().getExpertScores()) : null
        );
    }

    /**
     * Returns a fixed 5, applied to the reply text of this activity type.
     */
    public int getTextCollapsingMaxLines() {
        return 5;
    }
}
