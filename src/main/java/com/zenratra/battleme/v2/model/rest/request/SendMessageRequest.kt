/*
 * Message body sent under a parent uid, with text allowed to be null.
 */
package com.zenratra.battleme.v2.model.rest.request

data class SendMessageRequest(
        val parentUid: String,
        val text: String?
)
