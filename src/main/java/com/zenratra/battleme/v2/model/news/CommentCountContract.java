package com.zenratra.battleme.v2.model.news;

/**
 * Implemented by feed items that show a comment count.
 */
public interface CommentCountContract {
    int getCommentCount();
}
