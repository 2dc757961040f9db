package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.comment.Comment;
import com.zenratra.battleme.v2.model.news.Feed;

/**
 * Activity about a comment; getParentComment may return null for a top-level comment.
 */
public abstract class CommentActivityDto extends ActivityDto {
    public abstract Comment getComment();

    public abstract Feed getParent();

    public abstract Comment getParentComment();

    public CommentActivityDto(Integer num) {
        super(num);
    }
}
