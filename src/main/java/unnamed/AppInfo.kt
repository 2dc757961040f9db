/*
 * Reads the installed package's version from the package manager and builds the HTTP user agent
 * from that version and the device's build fields. It also resolves media folder paths under the
 * app's files directory. Every call asks the package manager or the storage again, so nothing is
 * cached and a failed lookup is retried next time.
 */
package unnamed

import android.os.Build
import com.zenratra.battleme.BattleMeApplication
import java.io.File

/** Facts about the installed app: its version, the user agent it sends, and its media folders. */
object AppInfo {

    /** The installed version code, or [default] when the package manager doesn't know it. */
    @JvmStatic
    @JvmOverloads
    @Suppress("DEPRECATION")
    fun getVersionCode(default: Int = 0): Int {
        val app = BattleMeApplication.getInstance()
        return try {
            // A version code of 0 or below counts as unknown, like a failed lookup, and yields the
            // default; for example, 0 with a default of 5 gives 5.
            app.packageManager.getPackageInfo(app.packageName, 0).versionCode.takeIf { it > 0 } ?: default
        } catch (e: Exception) {
            default
        }
    }

    @JvmStatic
    fun getVersionName(): String {
        val app = BattleMeApplication.getInstance()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** "BattleMe/<version> (Android <release>; <maker> <model>)" */
    @JvmStatic
    fun getUserAgent(): String =
        "BattleMe/${getVersionName()} (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"

    /** Recorded tracks. */
    @JvmStatic
    val TRACKS_DIR: String
        get() = mediaDir("tracks")

    /** Downloaded beats. */
    @JvmStatic
    val BEATS_DIR: String
        get() = mediaDir("beats")

    /** Files that live only while a track is made. */
    @JvmStatic
    val TEMP_DIR: String
        get() = mediaDir("temp")

    private fun mediaDir(name: String): String {
        val app = BattleMeApplication.getInstance()
        // Falls back to internal storage when external storage is unavailable. This only builds
        // the path; the folder isn't created here.
        return File(app.getExternalFilesDir(null) ?: app.filesDir, name).path
    }
}
