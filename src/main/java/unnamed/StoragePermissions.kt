package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment

/** Another name of the storage permission check: hands on to [PermissionChecker]. */
object StoragePermissions {

    @JvmStatic
    fun checkWritePermission(self: StoragePermissions?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        PermissionChecker.checkStoragePermissionDefault(null, activity, fragment, mask, marker)
}
