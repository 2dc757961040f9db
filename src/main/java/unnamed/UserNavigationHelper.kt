/*
 * Two entry points onto ProfileNavigator.openProfile; both take a nullable context and user and
 * pass them on unchanged.
 */
package unnamed

import android.content.Context
import android.view.View
import com.zenratra.battleme.v2.model.User

/** Opening a user's profile from a user list: hands on to ProfileNavigator. */
object UserNavigationHelper {
    @JvmStatic
    fun openProfile(context: Context?, user: User?) = ProfileNavigator.openProfile(context, user)

    /**
     * Same as openProfile, but sharedView is passed on to ProfileNavigator as well.
     */
    @JvmStatic
    fun openProfileWithTransition(context: Context?, user: User?, sharedView: View?) =
        ProfileNavigator.openProfile(context, user, sharedView)
}
