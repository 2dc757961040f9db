/*
 * Supplies Firebase identifiers on demand. pushToken waits for the messaging token task on the IO
 * dispatcher, so the calling coroutine suspends rather than blocking its thread. Any failure is
 * logged and becomes null. instanceId always returns null.
 */
package unnamed

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app's Firebase ids, for the settings' hidden copy option. */
object FirebaseIds {

    /**
     * The Firebase installation id: Firebase installations are not in the build (not served at the
     * version the messaging library asks for), so there is none: null.
     */
    suspend fun instanceId(): String? = null

    /** This device's push token (null when Firebase cannot give one). */
    suspend fun pushToken(): String? = withContext(Dispatchers.IO) {
        try {
            Tasks.await(FirebaseMessaging.getInstance().token)
        } catch (e: Exception) {
            Logger.log("push token not available: $e")
            null
        }
    }
}
