/*
 * Every read and write goes through db(), which opens one shared SQLiteOpenHelper lazily.
 * Multi-step changes run in inTransaction so they commit or roll back together. Rows are Gson JSON
 * written with this class's naming rule and read back by fromJson, which drops a row it cannot
 * parse. Each feed section is ordered by a REAL position column: a refresh takes positions below
 * the section's minimum, a next page takes positions above its maximum, and loadFeeds pages from
 * an item's position. Saving feeds also stores their users, and saving a feed skin rewrites that
 * user in every cached feed.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.lang.reflect.Modifier
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.PackType
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.FeedSection
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.rest.response.GetFeedsResponse

/**
 * The app's local store (SQLite through SQLiteOpenHelper, every value bound as a parameter): the
 * user's drafts, the beats kept on the device, the cached feed of each section (so a section shows
 * at once, before the server answers), the users seen in them and the skins the user picked.
 *
 * [openDatabase] opens (creates or upgrades) the database off the main thread and then sends the
 * local broadcast [ACTION_DATABASE_OPENED] that PreloadActivity waits for; any other member opens
 * it on first use. Feeds, drafts and beats are kept as the JSON of their models.
 */
object DraftRepository {

    private const val TAG = "DraftRepository"
    private const val DATABASE_NAME = "battleme.db"
    private const val DATABASE_VERSION = 1

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get it.
     */
    const val ACTION_DATABASE_OPENED = "com.zenratra.battleme.action.DATABASE_OPENED"

    private const val T_DRAFTS = "drafts"
    private const val T_BEATS = "beats"
    private const val T_FEEDS = "feeds"
    private const val T_SKINS = "skins"
    private const val T_USERS = "users"

    /** The kinds of feed that the cache keeps, by the name stored with each row. */
    private val feedTypes: Map<String, Class<out Feed>> = linkedMapOf(
        "battle" to Battle::class.java,
        "track" to Track::class.java,
        "photo" to Photo::class.java,
        "news" to News::class.java,
        "invite" to Invite::class.java,
        "user" to User::class.java,
    )

    /**
     * The cache's own JSON. A model field that hides a field of the same name in a superclass
     * (User's uid hides Feed's) is written under its class's name, so that both are kept.
     */
    internal val gson: Gson = GsonBuilder()
        .setFieldNamingStrategy { field ->
            var type: Class<*>? = field.declaringClass.superclass
            var hides = false
            // Walks every superclass of the field's class; a non-static field with the same name
            // anywhere above marks this field as hiding one.
            while (type != null && !hides) {
                hides = type.declaredFields.any { it.name == field.name && !Modifier.isStatic(it.modifiers) }
                type = type.superclass
            }
            // For example, User's uid is written as "User.uid" while Feed's stays "uid". Gson
            // refuses a class with two fields under one JSON name, and this naming avoids that.
            // Renaming a model class changes the key, so rows written before the rename would lose
            // that field.
            if (hides) "${field.declaringClass.simpleName}.${field.name}" else field.name
        }
        .create()

    /**
     * Volatile so that a thread skipping the lock in db() still sees a fully built helper.
     */
    @Volatile
    private var helper: Helper? = null

    /** This store (the callers reach it as a singleton under these names). */
    @JvmField
    val instance: DraftRepository = this

    @JvmStatic
    fun getInstance(): DraftRepository = this

    fun instance(): DraftRepository = this

    /** This store under the name CircleFeedView reaches it by. */
    @JvmField
    val tempDraftRepositoryToOMDB: DraftRepository = this

    // region database

    private class Helper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        /**
         * SQLiteOpenHelper calls this once, when the database file does not exist yet.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $T_DRAFTS (id TEXT PRIMARY KEY, user_id INTEGER, updated_at INTEGER, media_local_path TEXT, json TEXT NOT NULL)")
            db.execSQL("CREATE TABLE $T_BEATS (id INTEGER PRIMARY KEY, saved_at INTEGER, is_custom INTEGER, json TEXT NOT NULL)")
            // Feeds are keyed by (section, uid), so one item can sit in several sections, once in
            // each; position orders the rows within a section.
            db.execSQL(
                "CREATE TABLE $T_FEEDS (section TEXT NOT NULL, uid TEXT NOT NULL, order_id TEXT, position REAL NOT NULL, " +
                    "type TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (section, uid))"
            )
            // One skin per user and pack type: saving another replaces the old one.
            db.execSQL("CREATE TABLE $T_SKINS (user_id INTEGER NOT NULL, pack_type TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (user_id, pack_type))")
            db.execSQL("CREATE TABLE $T_USERS (user_id INTEGER PRIMARY KEY, json TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Only version 1 exists so far.
        }
    }

    private fun db(): SQLiteDatabase {
        // Double-checked: the lock is taken only while no helper exists, and the second check
        // keeps two threads from building two helpers.
        val current = helper ?: synchronized(this) {
            // The application context keeps the long-lived helper from holding an activity; the
            // plain context is used when there is no application context.
            helper ?: Helper(ResourceHelper.context.applicationContext ?: ResourceHelper.context).also { helper = it }
        }
        // writableDatabase opens, creates or upgrades the file on first use and can block on disk.
        return current.writableDatabase
    }

    /**
     * Opens the database (creating it on the first launch) and tells the app through the local
     * broadcast [ACTION_DATABASE_OPENED]. Runs on the caller's thread: call it off the main thread.
     */
    @JvmStatic
    fun openDatabase() {
        // Called only to open the file, so the broadcast means the database is ready.
        db()
        Log.d(TAG, "database opened")
        LocalBroadcastManager.getInstance(ResourceHelper.context).sendBroadcast(Intent(ACTION_DATABASE_OPENED))
    }

    /** Closes the database; the next call opens it again. */
    @JvmStatic
    fun closeDatabase() {
        synchronized(this) {
            // Nulled under the same lock that db() uses, so the next db() builds a new helper.
            helper?.close()
            helper = null
        }
    }

    private inline fun <T> inTransaction(block: SQLiteDatabase.() -> T): T {
        val db = db()
        db.beginTransaction()
        try {
            val result = db.block()
            // Reached only if block returns normally. A throw skips this line, and endTransaction
            // then rolls back every change.
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /**
     * A corrupt row yields null, and callers skip it, so one bad row does not break a whole list.
     */
    private fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        Log.w(TAG, "unreadable ${type.simpleName} row dropped", e)
        null
    } catch (e: RuntimeException) {
        Log.w(TAG, "unreadable ${type.simpleName} row dropped", e)
        null
    }

    // endregion

    // region drafts

    /**
     * Saves [draft] (insert or replace by id) and stamps it with the time of this save
     * (updatedAt). A draft without an id gets a new one first, so the caller can read it right
     * after saving.
     */
    fun save(draft: DraftItem?) {
        draft ?: return
        if (draft.id.isNullOrEmpty()) draft.id = DraftItem.generateUuid()
        // updatedAt is also written into the caller's object; it drives the newest-first order of
        // getDrafts and getDraft.
        draft.updatedAt = System.currentTimeMillis()
        val values = ContentValues().apply {
            put("id", draft.id)
            put("user_id", draft.userId)
            put("updated_at", draft.updatedAt)
            put("media_local_path", draft.mediaLocalPath)
            put("json", gson.toJson(draft))
        }
        // Replace removes any row with the same id first, so every column comes from this draft.
        db().insertWithOnConflict(T_DRAFTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun saveDraft(draft: DraftItem?) = save(draft)

    fun updateDraft(draft: DraftItem?) = save(draft)

    fun getDraftById(id: String?): DraftItem? {
        id ?: return null
        db().query(T_DRAFTS, arrayOf("json"), "id = ?", arrayOf(id), null, null, null).use { c ->
            return if (c.moveToFirst()) fromJson(c.getString(0), DraftItem::class.java) else null
        }
    }

    /** The draft whose recording is the file at [mediaLocalPath], or null. */
    fun getDraft(mediaLocalPath: String?): DraftItem? {
        if (mediaLocalPath.isNullOrEmpty()) return null
        // Several drafts can share a path; the newest by updated_at wins.
        db().query(T_DRAFTS, arrayOf("json"), "media_local_path = ?", arrayOf(mediaLocalPath), null, null, "updated_at DESC", "1").use { c ->
            return if (c.moveToFirst()) fromJson(c.getString(0), DraftItem::class.java) else null
        }
    }

    /**
     * The drafts of the signed-in user, newest first: only the lyrics drafts (no recording) when
     * [lyricsOnly] is true, only the recorded ones when it is false, all of them when it is null.
     */
    @JvmOverloads
    fun getDrafts(lyricsOnly: Boolean? = null): List<DraftItem> {
        val drafts = ArrayList<DraftItem>()
        // Only drafts saved under the signed-in user's id are returned; drafts of other users stay
        // in the table but never show here.
        db().query(T_DRAFTS, arrayOf("json"), "user_id = ?", arrayOf(AppSettings.getUserId().toString()), null, null, "updated_at DESC").use { c ->
            while (c.moveToNext()) {
                val draft = fromJson(c.getString(0), DraftItem::class.java) ?: continue
                // With lyricsOnly true, drafts that are not media drafts are kept; with false,
                // media drafts are kept. For example, a recorded draft (isMediaDraft true) passes
                // only for false or null.
                if (lyricsOnly == null || lyricsOnly != DraftItem.isMediaDraft(draft)) drafts += draft
            }
        }
        return drafts
    }

    fun deleteDraft(draft: DraftItem?) {
        // A null draft, or a draft without an id, deletes nothing.
        deleteDraftById(draft?.id)
    }

    fun deleteDraftById(id: String?) {
        id ?: return
        db().delete(T_DRAFTS, "id = ?", arrayOf(id))
    }

    // endregion

    // region beats

    /** Keeps [beat] (a beat that is on the device) by its id. */
    fun saveBeat(beat: Beat?) {
        beat ?: return
        val values = ContentValues().apply {
            put("id", beat.id)
            // Saving a beat again refreshes saved_at, which moves it to the front of
            // getLocalBeats.
            put("saved_at", System.currentTimeMillis())
            put("is_custom", if (beat.isCustom) 1 else 0)
            put("json", gson.toJson(beat))
        }
        db().insertWithOnConflict(T_BEATS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getBeat(id: Int): Beat? {
        // json must come first and is_custom second, because readBeat reads them by those indexes;
        // getLocalBeats uses the same order.
        db().query(T_BEATS, arrayOf("json", "is_custom"), "id = ?", arrayOf(id.toString()), null, null, null).use { c ->
            return if (c.moveToFirst()) readBeat(c) else null
        }
    }

    /** isCustom is left out of a beat's JSON (transient), so it has a column of its own. */
    private fun readBeat(c: android.database.Cursor): Beat? =
        fromJson(c.getString(0), Beat::class.java)?.also { it.isCustom = c.getInt(1) != 0 }

    fun getBeatById(id: Int): Beat? = getBeat(id)

    /** The beats kept on the device, the last saved first. */
    @JvmOverloads
    fun getLocalBeats(@Suppress("UNUSED_PARAMETER") unused: Boolean = false): List<Beat> {
        val beats = ArrayList<Beat>()
        db().query(T_BEATS, arrayOf("json", "is_custom"), null, null, null, null, "saved_at DESC").use { c ->
            while (c.moveToNext()) readBeat(c)?.let { beats += it }
        }
        return beats
    }

    fun deleteBeat(id: Int) {
        db().delete(T_BEATS, "id = ?", arrayOf(id.toString()))
    }

    // endregion

    // region feeds

    private fun typeOf(feed: Feed): String? = feedTypes.entries.firstOrNull { it.value == feed.javaClass }?.key
        ?: feedTypes.entries.firstOrNull { it.value.isInstance(feed) }?.key

    /**
     * Stores the feeds of [response] in the cache of the section whose table is [table], in the
     * order of the response's ids (uids or order ids; items it does not name follow in list
     * order). On a [refresh] they go before the rows already cached, otherwise after them; an item
     * that was cached already is replaced.
     */
    fun saveFeeds(table: String, response: GetFeedsResponse?, refresh: Boolean) {
        response ?: return
        // Items are collected as battles, tracks, photos, news, then invites. Null lists and null
        // items are skipped, and this order breaks ties in the sort.
        val all = ArrayList<Feed>()
        listOf(response.battles, response.tracks, response.photos, response.news, response.invites).forEach { list ->
            list?.filterNotNullTo(all)
        }
        // Without ids, every key is Int.MAX_VALUE, so the items keep their collected order.
        val ids = response.ids.orEmpty()
        // The sort key is the index of the item's uid in ids, else the index of its orderId, else
        // last; ties keep collected order. For example, ids [b, a] with items a, x, b gives b, a,
        // x.
        val ordered = all.withIndex().sortedWith(compareBy({ entry ->
            val feed = entry.value
            ids.indexOf(feed.uid).takeIf { it >= 0 } ?: ids.indexOf(feed.orderId).takeIf { it >= 0 } ?: Int.MAX_VALUE
        }, { it.index })).map { it.value }
        saveFeedList(table, ordered, refresh)
    }

    /** Stores [feeds] in this order in the cache of [table], before ([refresh]) or after the rows there. */
    fun saveFeedList(table: String, feeds: List<Feed>, refresh: Boolean) {
        inTransaction {
            // Old rows with these uids are deleted first, so the edge positions below ignore them
            // and each item ends up in the section exactly once.
            for (feed in feeds) delete(T_FEEDS, "section = ? AND uid = ?", arrayOf(table, feed.uid))
            // On a refresh, a section whose top is 0.0 gets 3 items at -3, -2 and -1. On an
            // append, a bottom of 9.0 puts them at 10, 11 and 12. An empty section starts at -n
            // for a refresh or at 0 for an append.
            val start = if (refresh) (edgePosition(this, table, "MIN") ?: 0.0) - feeds.size else (edgePosition(this, table, "MAX") ?: -1.0) + 1
            // The users of each feed (a battle's users come through its tracks) are stored in the
            // same transaction.
            feeds.forEach { feed -> usersOf(feed).forEach { saveUser(this, it) } }
            feeds.forEachIndexed { index, feed ->
                val type = typeOf(feed) ?: return@forEachIndexed
                val values = ContentValues().apply {
                    put("section", table)
                    put("uid", feed.uid)
                    put("order_id", feed.orderId)
                    put("position", start + index)
                    put("type", type)
                    put("json", gson.toJson(feed))
                }
                insertWithOnConflict(T_FEEDS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /**
     * function is pasted into the SQL text, so it must be an aggregate name such as MIN or MAX.
     * The result is null for a section with no rows.
     */
    private fun edgePosition(db: SQLiteDatabase, table: String, function: String): Double? =
        db.rawQuery("SELECT $function(position) FROM $T_FEEDS WHERE section = ?", arrayOf(table)).use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getDouble(0) else null
        }

    /**
     * Reads the first row with that order id in the section, or returns null when the item is not
     * cached there.
     */
    private fun positionOf(db: SQLiteDatabase, table: String, orderId: String): Double? =
        db.query(T_FEEDS, arrayOf("position"), "section = ? AND order_id = ?", arrayOf(table, orderId), null, null, null).use { c ->
            if (c.moveToFirst()) c.getDouble(0) else null
        }

    /**
     * Up to [limit] cached feeds of the section whose table is [table], in feed order. Without
     * [orderId] they start at the top; with it, a [refresh] starts at that item and a next page
     * starts right after it (a page after an item that is not cached is empty).
     */
    fun loadFeeds(table: String, refresh: Boolean, orderId: String?, limit: Int): List<Feed> {
        val db = db()
        var selection = "section = ?"
        val args = arrayListOf(table)
        if (orderId != null) {
            val anchor = positionOf(db, table, orderId)
            // A refresh from an uncached item falls back to the top of the section; a next page
            // after an uncached item has nowhere to start.
            if (anchor == null) {
                if (!refresh) return emptyList()
            } else {
                // For example, with positions 0 to 9 and the item at 4, a refresh starts at 4 and
                // a next page starts at 5.
                selection += if (refresh) " AND position >= ?" else " AND position > ?"
                // Bound as text; the column's REAL affinity makes SQLite compare it as a number.
                args += anchor.toString()
            }
        }
        val feeds = ArrayList<Feed>()
        // limit caps the rows read, and rows of unknown type or with bad JSON are skipped
        // afterwards, so a page can come back shorter than limit.
        db.query(T_FEEDS, arrayOf("type", "json"), selection, args.toTypedArray(), null, null, "position ASC", limit.toString()).use { c ->
            while (c.moveToNext()) {
                val type = feedTypes[c.getString(0)] ?: continue
                fromJson(c.getString(1), type)?.let { feeds += it }
            }
        }
        return feeds
    }

    fun loadFeeds(section: FeedSection, refresh: Boolean, orderId: String?, limit: Int): List<Feed> =
        loadFeeds(section.sectionTableName, refresh, orderId, limit)

    fun saveFeeds(section: FeedSection, response: GetFeedsResponse?, refresh: Boolean) =
        saveFeeds(section.sectionTableName, response, refresh)

    /** Moves the cached feed with [orderId] to the top of [section] (a feed the user favorited). */
    fun saveFeedPosition(section: FeedSection, orderId: String?) {
        orderId ?: return
        val table = section.sectionTableName
        inTransaction {
            // For example, a top of -3.0 moves the item to -4.0. An empty section ends the lambda
            // without change, and an orderId not cached there updates no row.
            val top = edgePosition(this, table, "MIN") ?: return@inTransaction
            val values = ContentValues().apply { put("position", top - 1) }
            update(T_FEEDS, values, "section = ? AND order_id = ?", arrayOf(table, orderId))
        }
    }

    /** Drops the cached feeds of [section]. */
    fun deleteOldFeeds(section: FeedSection) {
        db().delete(T_FEEDS, "section = ?", arrayOf(section.sectionTableName))
    }

    /** Drops every cached feed (on sign-out). */
    fun clearFeeds() {
        db().delete(T_FEEDS, null, null)
    }

    /**
     * Rewrites the cached rows of every section whose feed is [feed] or holds it (a track of a
     * battle), so the cache shows what the server last said about it (votes, comments...).
     */
    fun saveFeed(feed: Feed?) {
        feed ?: return
        val uid = feed.uid
        if (uid.isEmpty()) return
        inTransaction {
            val updates = ArrayList<Pair<Long, String>>()
            // Reads every cached row of every section, so the cost grows with the whole cache.
            query(T_FEEDS, arrayOf("rowid", "type", "json", "uid"), null, null, null, null, null).use { c ->
                while (c.moveToNext()) {
                    if (c.getString(3) == uid) {
                        // A row with this uid but of another kind is left as it is.
                        if (typeOf(feed) == c.getString(1)) updates += c.getLong(0) to gson.toJson(feed)
                    } else if (feed is Track && c.getString(1) == "battle") {
                        val battle = fromJson(c.getString(2), Battle::class.java) ?: continue
                        val tracks = battle.tracks ?: continue
                        val index = tracks.indexOfFirst { it?.uid == uid }
                        if (index >= 0) {
                            val list = ArrayList<Track>(tracks)
                            list[index] = feed
                            battle.tracks = list
                            updates += c.getLong(0) to gson.toJson(battle)
                        }
                    }
                }
            }
            // Writes wait until the cursor is closed, so no row is rewritten while the query still
            // walks the table.
            for ((rowId, json) in updates) {
                update(T_FEEDS, ContentValues().apply { put("json", json) }, "rowid = ?", arrayOf(rowId.toString()))
            }
        }
    }

    fun saveTrack(track: Track?) = saveFeed(track)

    fun saveBattle(battle: Battle?) = saveFeed(battle)

    fun savePhoto(photo: Photo?) = saveFeed(photo)

    fun saveNews(news: News?) = saveFeed(news)

    // endregion

    // region users

    private fun usersOf(feed: Feed): List<User> = when (feed) {
        is Track -> listOfNotNull(feed.user)
        is Battle -> feed.tracks.orEmpty().mapNotNull { it?.user }
        is Photo -> listOfNotNull(feed.user)
        is User -> listOf(feed)
        else -> emptyList()
    }

    private fun saveUser(db: SQLiteDatabase, user: User) {
        // Users without a positive id are not stored.
        if (user.userId <= 0) return
        db.insertWithOnConflict(T_USERS, null, UserRecords.fromUser(user), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Keeps a user's row (UserRecords), replacing the copy kept before, or else keeping that one. */
    fun saveUser(record: ContentValues, replace: Boolean) {
        // With replace false, an existing row for that user is kept and this record is dropped.
        db().insertWithOnConflict(T_USERS, null, record, if (replace) SQLiteDatabase.CONFLICT_REPLACE else SQLiteDatabase.CONFLICT_IGNORE)
    }

    /** Keeps [user] (the last copy seen of each user; the cached feeds keep theirs too). */
    fun saveUser(user: User?) {
        saveUser(db(), user ?: return)
    }

    /** The last copy of user [userId] that the store got (from a feed or a profile), or null. */
    fun getUserById(userId: Int): User? {
        db().query(T_USERS, arrayOf("json"), "user_id = ?", arrayOf(userId.toString()), null, null, null).use { c ->
            return if (c.moveToFirst()) fromJson(c.getString(0), User::class.java) else null
        }
    }

    /** User [userId] as kept here, wearing the skin of [packType] that they picked on this device. */
    fun loadUser(userId: Int, packType: PackType): User? {
        val user = getUserById(userId) ?: return null
        // The skin is set on the returned copy only; the stored user row is not changed.
        getSkin(userId, packType)?.let { user.skin = it }
        return user
    }

    // endregion

    // region skins

    /**
     * Keeps [skin] as the skin of [packType] that user [userId] picked; a feed skin is also shown
     * at once on that user in the cached feeds.
     */
    fun saveSkin(userId: Int, skin: Skin?, packType: PackType) {
        skin ?: return
        inTransaction {
            val values = ContentValues().apply {
                put("user_id", userId)
                put("pack_type", packType.name)
                put("json", gson.toJson(skin))
            }
            insertWithOnConflict(T_SKINS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            // Done in the same transaction as the skin row, so both change or neither does.
            if (packType == PackType.FEED) applySkinToCachedFeeds(this, userId, skin)
        }
    }

    fun saveSkin(userId: Int?, skin: Skin?, packType: PackType) {
        // A null user id stores nothing.
        saveSkin(userId ?: return, skin, packType)
    }

    /** The skin of [packType] that user [userId] picked on this device, or null. */
    fun getSkin(userId: Int, packType: PackType): Skin? {
        db().query(T_SKINS, arrayOf("json"), "user_id = ? AND pack_type = ?", arrayOf(userId.toString(), packType.name), null, null, null).use { c ->
            return if (c.moveToFirst()) fromJson(c.getString(0), Skin::class.java) else null
        }
    }

    private fun applySkinToCachedFeeds(db: SQLiteDatabase, userId: Int, skin: Skin) {
        val updates = ArrayList<Pair<Long, String>>()
        db.query(T_FEEDS, arrayOf("rowid", "type", "json"), null, null, null, null, null).use { c ->
            while (c.moveToNext()) {
                val type = feedTypes[c.getString(1)] ?: continue
                val feed = fromJson(c.getString(2), type) ?: continue
                // usersOf returns the feed's own User objects, so setting the skin on them changes
                // the feed that is written back. In a battle, every track of that user changes.
                val users = usersOf(feed).filter { it.userId == userId }
                if (users.isNotEmpty()) {
                    users.forEach { it.skin = skin }
                    updates += c.getLong(0) to gson.toJson(feed)
                }
            }
        }
        // As in saveFeed, the writes run only after the cursor is closed.
        for ((rowId, json) in updates) {
            db.update(T_FEEDS, ContentValues().apply { put("json", json) }, "rowid = ?", arrayOf(rowId.toString()))
        }
    }

    // endregion
}
