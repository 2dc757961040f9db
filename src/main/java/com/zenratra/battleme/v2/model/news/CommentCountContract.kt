/*
 * Lets code read a comment count from any feed item that has one, without knowing the item's type.
 */
package com.zenratra.battleme.v2.model.news

/**
 * Implemented by feed items that show a comment count.
 */
interface CommentCountContract {
    val commentCount: Int
}
