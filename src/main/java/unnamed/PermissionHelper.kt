/*
 * Forwards storage permission checks to PermissionChecker under more names, and every function
 * here checks storage only.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment

/** Another name of the permission checks: hands on to [PermissionChecker]. */
object PermissionHelper {

    @JvmStatic
    fun checkStoragePermission(activity: Activity?, fragment: Fragment?) =
        PermissionChecker.checkStoragePermission(activity, fragment)

    /**
     * Passes null as self and hands the marker on unchanged; the mask alone decides which of
     * activity and fragment reach the check.
     */
    @JvmStatic
    @JvmName("checkStoragePermission\$default")
    fun checkStoragePermissionDefault(self: PermissionHelper?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        PermissionChecker.checkStoragePermissionDefault(null, activity, fragment, mask, marker)

    @JvmStatic
    fun checkPermission(activity: Activity? = null, fragment: Fragment? = null) =
        PermissionChecker.checkStoragePermission(activity, fragment)

    /**
     * Write permission here means WRITE_EXTERNAL_STORAGE, which the checker treats as granted from
     * Android 10.
     */
    @JvmStatic
    fun checkWritePermission(activity: Activity? = null, fragment: Fragment? = null) =
        PermissionChecker.checkStoragePermission(activity, fragment)
}
