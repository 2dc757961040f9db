/*
 * Immutable record of one event: id, optional text, links, display colors and a closed flag.
 */
package com.zenratra.battleme.v2.model.helper

data class OngoingEvent (
    val id: Int,
    val text: String? = null,
    val textColor: String? = "2F2F2F",
    val url: String? = null,
    val deepLink: String? = null,
    val backgroundColor: String? = "F5CB3E",
    val isClosed: Boolean = false
)
