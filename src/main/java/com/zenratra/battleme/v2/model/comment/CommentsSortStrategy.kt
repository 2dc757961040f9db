/*
 * Plain constants with no fields; each names one server-side order for a comment list.
 */
package com.zenratra.battleme.v2.model.comment

/** The orders in which a comment list can be asked for (GET comments?sortingStrategy=). */
enum class CommentsSortStrategy {
    RELEVANCE,
    NEWEST_FIRST,
    OLDEST_FIRST,
    SMART_NEWEST_FIRST
}
