/*
 * Ban record: when startTimestamp is null on write, Firestore fills it with the server time, and
 * durationSec is the ban length in seconds.
 */
package com.zenratra.battleme.v2.model.messenger.firestore

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

data class BanDetails(
    @ServerTimestamp val startTimestamp: Timestamp? = null,
    val durationSec: Long = 0L
)
