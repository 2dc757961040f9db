/*
 * Builds content URIs under the authority formed by the package name plus ".fileprovider". A file
 * outside the shared folders gives null instead of an exception.
 */
package unnamed

import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

/** content:// addresses of the app's files through its FileProvider (res/xml/file_paths.xml), for other apps to open. */
object FileUriHelper {
    /** The address of [file], null when it lies outside the provider's folders. */
    fun getUriForFile(file: File): Uri? {
        val context = ResourceHelper.context
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Log.w("FileUriHelper", "not shared by the file provider: $file")
            null
        }
    }
}
