/*
 * Builds a Firestore query for user-made public group rooms, ranked by activity.
 */
package unnamed

import com.google.firebase.firestore.Query

/**
 * Public chats to suggest on the public chats page: the most active user-made public groups of
 * the user's region ([ownRegion]) or of any region.
 */
fun suggestedRoomsQuery(ownRegion: Boolean): Query {
    var query: Query = MessengerHelper.Reference.rooms()
        .whereEqualTo("type", "groupPublic")
        .whereEqualTo("visibility", "public")
        .whereEqualTo("contentType", "user")
    if (ownRegion) {
        // When ownRegion is false no region filter is added, so rooms of every region compete.
        query = query.whereEqualTo("region", AppSettings2.region())
    }
    // Keeps the 30 highest activity.score values, highest first.
    return query.orderBy("activity.score", Query.Direction.DESCENDING).limit(30)
}
