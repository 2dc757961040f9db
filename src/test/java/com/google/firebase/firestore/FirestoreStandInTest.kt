/*
 * Exercises an in-memory FirebaseFirestore with the messenger's Room and message models. It covers
 * queries with filters, ordering and limits, object mapping with FieldValue sentinels, snapshot
 * listeners, and the FirebaseUI recycler adapter. Every test starts from an emptied database and
 * reads task results directly.
 */
package com.google.firebase.firestore

import org.robolectric.RuntimeEnvironment
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.messenger.firestore.RoomMessage
import com.zenratra.battleme.v2.model.messenger.firestore.TextMessage
import com.zenratra.battleme.v2.model.messenger.firestore.UsersMeta
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import org.robolectric.shadows.ShadowLooper
import unnamed.ResourceHelper
import java.util.Date

/** The in-memory Firestore stand-in of the messenger, with the messenger's own models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirestoreStandInTest {
    private lateinit var db: FirebaseFirestore

    @Before
    fun setUp() {
        // Gives ResourceHelper the Robolectric application as its context before any model is
        // built.
        ResourceHelper.context = RuntimeEnvironment.getApplication()
        db = FirebaseFirestore.getInstance()
        // Runs before every test; the listener test expects exactly three rooms, so data left by
        // another test would break it.
        db.clearPersistence()
    }

    private fun room(id: String, type: String, ids: List<String>, last: Long?) {
        val doc = mutableMapOf<String, Any?>("type" to type, "region" to "US", "usersMeta" to mapOf("ids" to ids))
        // A null last leaves lastMessage out entirely, which is how room e lacks the ordering
        // field.
        if (last != null) doc["lastMessage"] = mapOf("type" to "text", "createdAt" to Timestamp(Date(last)))
        db.collection("rooms").document(id).set(doc)
    }

    @Test
    fun queriesFilterOrderAndLimit() {
        room("a", "personal", listOf("1", "2"), 1000)
        room("b", "groupPublic", listOf("1"), 3000)
        room("c", "personal", listOf("2", "3"), 2000)
        room("d", "group", listOf("1", "3"), 5000)
        room("e", "personal", listOf("1", "4"), null)

        // Reading .result directly requires that the task has already completed; Task.getResult
        // throws otherwise.
        val mine = db.collection("rooms")
            .whereArrayContains("usersMeta.ids", "1")
            .whereIn("type", listOf("personal", "group", "groupPrivate"))
            .orderBy("lastMessage.createdAt", Query.Direction.DESCENDING)
            .get().result.documents.map { it.id }
        // e has no last message, so ordering by it leaves it out, as Firestore does.
        assertEquals(listOf("d", "a"), mine)

        // Rooms c (2000) and b (3000) fall in the range from 2000 up to but excluding 5000;
        // ascending order puts c first, and limit 1 keeps only c.
        val window = db.collection("rooms")
            .whereGreaterThanOrEqualTo("lastMessage.createdAt", Timestamp(Date(2000)))
            .whereLessThan("lastMessage.createdAt", Timestamp(Date(5000)))
            .orderBy("lastMessage.createdAt")
            .limit(1)
            .get().result.documents.map { it.id }
        assertEquals(listOf("c"), window)

        // The rooms come back in the order b, e, even though e has no lastMessage.
        val byId = db.collection("rooms").whereIn(FieldPath.documentId(), listOf("b", "e")).get().result.documents.map { it.id }
        assertEquals(listOf("b", "e"), byId)
    }

    @Test
    fun objectsRoundTripWithSentinels() {
        val ref = db.collection("rooms").document()
        ref.set(Room(id = ref.id, name = "Crew talk", type = Room.Type.GROUP_PRIVATE, region = "US",
            usersMeta = UsersMeta(ids = listOf("7"), ownerId = "7")))
        // arrayUnion appends only values that are missing, so ["7"] with "8" and "7" becomes ["7",
        // "8"].
        ref.update("usersMeta.ids", FieldValue.arrayUnion("8", "7"), "muted", true)

        val room = ref.get().result.toObject(Room::class.java)!!
        assertEquals(ref.id, room.id)
        assertEquals("Crew talk", room.name)
        assertEquals(listOf("7", "8"), room.usersMeta.ids)
        assertTrue(room.isMuted)
        assertNotNull("the server fills the creation time", room.createdAt)

        val messages = ref.collection("messages")
        messages.document("m1").set(TextMessage(messageId = "m1", senderId = "7", text = "hello"))
        val read = RoomMessage.toObject(messages.document("m1").get().result) as TextMessage
        assertEquals("hello", read.payload.text)
        assertNotNull(read.createdAt)
        assertFalse(read.isDeleted)

        // This update to an existing room is not asserted; only the update of the missing document
        // below must fail.
        ref.update("missing.field", 1)
        assertFalse(db.collection("rooms").document("nope").update("x", 1).isSuccessful)
    }

    @Test
    fun listenersAndTheAdapterFollowWrites() {
        val seen = mutableListOf<Int>()
        val registration = db.collection("rooms").whereEqualTo("type", "personal")
            .addSnapshotListener { value, _ -> seen += value!!.size() }
        ShadowLooper.idleMainLooper()
        room("a", "personal", listOf("1"), 1)
        room("b", "group", listOf("1"), 2)
        ShadowLooper.idleMainLooper()
        registration.remove()
        room("c", "personal", listOf("1"), 3)
        ShadowLooper.idleMainLooper()
        // The first snapshot is empty. Later ones count only a, because b is not a personal room
        // and c is written after remove().
        assertEquals(listOf(0, 1, 1), seen)

        val options = FirestoreRecyclerOptions.Builder<Room>().setQuery(db.collection("rooms"), Room::class.java).build()
        var changes = 0
        // onDataChanged is counted to check how often the adapter reports a finished update.
        val adapter = object : FirestoreRecyclerAdapter<Room, RecyclerView.ViewHolder>(options) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, model: Room) = Unit
            override fun onDataChanged() {
                changes++
            }
        }
        assertEquals(0, adapter.itemCount)
        adapter.startListening()
        ShadowLooper.idleMainLooper()
        // The adapter queries all of rooms, so it sees a, b and c written by the listener part
        // above.
        assertEquals(3, adapter.itemCount)
        db.collection("rooms").document("a").delete()
        ShadowLooper.idleMainLooper()
        assertEquals(2, adapter.itemCount)
        assertEquals(listOf("b", "c"), adapter.snapshots.map { it.id })
        // One change is the initial load after startListening; the other is the delete.
        assertEquals(2, changes)
        adapter.stopListening()
    }
}
