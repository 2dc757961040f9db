/*
 * Turns each page request, an optional upper timestamp plus a span of days, into a Firestore query
 * over the current user's personal and group rooms. For every upstream element, the time window
 * ends at the given timestamp, or at now when it is null, and starts limitDays earlier. The query
 * keeps rooms whose member ids contain the user and whose type is one of three values, bounds
 * lastMessage.createdAt to the window, and sorts newest first. Emission happens inside the
 * upstream collect, so requests are handled one at a time and in order.
 */
package com.zenratra.battleme.section.messenger

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.AppSettings2
import unnamed.MessengerHelper
import unnamed.plusDays

internal class PagedQueryFlow(
    private val source: Flow<Pair<Timestamp?, Int>>
) : Flow<Triple<Query, Timestamp, Int>> {

    override suspend fun collect(
        collector: FlowCollector<Triple<Query, Timestamp, Int>>
    ) {
        source.collect { (lastMessageCreatedAt, limitDays) ->
            val lastInterval = lastMessageCreatedAt ?: Timestamp.now()
            // The lower bound is limitDays before the upper one; with limitDays 30 and no
            // timestamp, the window covers the last 30 days up to now.
            val firstInterval = plusDays(lastInterval, -limitDays)

            Logger.debug("NEXT PAGE ----> ${lastMessageCreatedAt?.toDate()} ${limitDays} ${lastInterval.toDate()} - ${firstInterval.toDate()}")
            val ref = MessengerHelper.Reference.rooms()
                .whereArrayContains("usersMeta.ids", "${AppSettings2.userId()}")
                .whereIn(
                    "type", listOf(
                        "personal",
                        "group",
                        "groupPrivate"
                    )
                )
                .let { query ->
                    if (lastMessageCreatedAt != null) {
                        // The upper bound is strict, so a window that ends where the previous page
                        // began with its inclusive lower bound does not return the same rooms
                        // twice.
                        query.whereLessThan("lastMessage.createdAt", lastInterval)
                    } else {
                        query
                    }
                }
                .whereGreaterThanOrEqualTo("lastMessage.createdAt", firstInterval)
                .orderBy("lastMessage.createdAt", Query.Direction.DESCENDING)

            // The middle element is the window's lower bound, not a message time; the caller uses
            // it as the next page's upper bound.
            val result = Triple(ref, firstInterval, limitDays)
            collector.emit(result)
        }
    }
}
