/*
 * Reports the notification permission from the application context, without requesting anything.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.zenratra.battleme.BattleMeApplication

/** Whether the app may post notifications (always so before Android 13, where no permission is asked). */
object PermissionStatus {

    /**
     * 33 is Android 13 (TIRAMISU); below it the check is skipped and true is returned.
     */
    @JvmStatic
    fun isGranted(): Boolean = Build.VERSION.SDK_INT < 33 ||
        ContextCompat.checkSelfPermission(BattleMeApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED
}
