/*
 * Holds an error code plus separate developer and user messages, defaulting to zero and null.
 */
package com.zenratra.battleme.v2.model

data class RestError(val errorCode: Int = 0,
                     val devMsg: String? = null,
                     val userMsg: String? = null)
