/*
 * Reads the debuggable flag of the app's ApplicationInfo once, on the first access of isDebug, and
 * keeps that value for the life of the process.
 */
package unnamed

import android.content.pm.ApplicationInfo

/** Facts about the running build: a debug build is one whose application is marked debuggable. */
object BuildUtil {

    @JvmStatic
    val isDebug: Boolean by lazy {
        ResourceHelper.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
