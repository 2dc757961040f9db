/*
 * Sign-out entry point that passes the activity straight to AuthHelper.logout.
 */
package unnamed

import android.app.Activity

/** Another name of the sign-out: hands on to AuthHelper. */
object AuthManager {
    @JvmStatic
    fun logout(activity: Activity?) = AuthHelper.logout(activity)
}
