/*
 * Opens a user's profile through ProfileNavigator, passing context and user on unchanged.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.v2.model.User

/** Opening a user's profile: hands on to ProfileNavigator. */
object UserNavigator {
    @JvmStatic
    fun openProfile(context: Context?, user: User?) = ProfileNavigator.openProfile(context, user)
}
