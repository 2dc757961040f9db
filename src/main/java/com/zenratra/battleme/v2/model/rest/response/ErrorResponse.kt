package com.zenratra.battleme.v2.model.rest.response

/**
 * Error body of a failed backend call (missing from the first commit; written from its callers).
 * errorCode is the server's code (5003, 5038, 5043, ...), null when the body has none; userMsg is
 * the text shown to the user. NoConnectionResponse passes (0, null, message).
 */
open class ErrorResponse(val errorCode: Int? = null, val devMsg: String? = null, val userMsg: String? = null)
