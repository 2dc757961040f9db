/*
 * Turns a file address into a File, throwing when the address has no path.
 */
package unnamed

import android.net.Uri
import java.io.File

object UriUtils {
    /** The file a file:// address names. */
    @JvmStatic
    fun toFile(uri: Uri): File = File(requireNotNull(uri.path) { "no path in $uri" })
}
