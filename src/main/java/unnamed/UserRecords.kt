/*
 * Builds a ContentValues row holding the user id and the whole user as JSON.
 */
package unnamed

import android.content.ContentValues
import com.zenratra.battleme.v2.model.User

/** The row of DraftRepository's users table that keeps a user: its id and its JSON. */
object UserRecords {

    /**
     * The column names user_id and json have to match the users table's columns.
     */
    fun fromUser(user: User): ContentValues = ContentValues().apply {
        put("user_id", user.userId)
        put("json", DraftRepository.gson.toJson(user))
    }
}
