/*
 * Forwards checkPermissions to the storage check only, not to the studio pair that
 * PermissionChecker.checkPermissions asks for.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment

/** Another name of the permission checks: hands on to [PermissionChecker]. */
object PermissionsHelper {

    @JvmStatic
    fun checkPermissions(activity: Activity? = null, fragment: Fragment? = null) =
        PermissionChecker.checkStoragePermission(activity, fragment)
}
