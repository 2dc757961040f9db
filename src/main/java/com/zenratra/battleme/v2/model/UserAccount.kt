/*
 * Holds a numeric account id with optional social id and type strings.
 */
package com.zenratra.battleme.v2.model

data class UserAccount(

        val accountId: Int = 0,

        val socialId: String? = null,

        val type:  String? = null
)
