/*
 * Request body carrying the uids of playlist items as a list.
 */
package com.zenratra.battleme.v2.model.rest.request

data class PlaylistUpdateItems(val uids: List<String>)
