/*
 * Holds an online flag and a lastUpdated value that the database server replaces with its own
 * timestamp on write.
 */
package com.zenratra.battleme.v2.model.messenger.db

import com.google.firebase.database.ServerValue

data class UserPresence(
    val online: Boolean = false,
    val lastUpdated: Map<String, String> = ServerValue.TIMESTAMP
)
