/*
 * Keeps the messenger's sign-in state as a token fetched from the backend. connect needs a
 * logged-in user: it asks the web API for the token, stores it, and on success saves the current
 * user's profile through MessengerHelper. reconnect runs connect on a main-thread scope and
 * reports the outcome. isConnected only reflects whether a token is held, and signOut just drops
 * it.
 */
package unnamed

import android.app.Activity
import com.google.firebase.firestore.FirebaseFirestore
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * The messenger's connection to Firestore (here the in-memory stand-in in stubs/): the database,
 * and the sign-in of the current user, which asks the backend for the custom token of its
 * Firebase account (integrations/firebase/custom-token) and then keeps the user's messenger
 * profile (users/{id}) up to date so that rooms can show it.
 */
object FirebaseHelper {

    /**
     * The SupervisorJob keeps one failed reconnect from cancelling the scope for later ones.
     * Dispatchers.Main makes the callbacks run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The custom token of the signed-in user; null while not signed in. */
    @Volatile
    var authToken: String? = null
        private set

    val isConnected: Boolean
        get() = authToken != null

    fun getFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    /** Signs the current user in again; [callback] gets whether it worked, on the main thread. */
    fun reconnect(callback: ((Boolean) -> Unit)?) {
        scope.launch {
            callback?.invoke(connect())
        }
    }

    /** Signs the current user in (when logged in); true when connected. */
    suspend fun connect(): Boolean {
        if (!AppSettings2.isLoggedIn()) return false
        return try {
            // A reply with a null result counts as a failed sign-in and leaves the token null.
            val token = WebApiManager.getWebApi().getFirebaseAuthToken().await().result
            authToken = token
            if (token != null) {
                MessengerHelper.saveUser(currentUser())
            }
            token != null
        } catch (e: Exception) {
            Logger.warn("messenger sign-in failed: $e")
            // Any failure also clears an earlier token, so isConnected turns false.
            authToken = null
            false
        }
    }

    fun signOut() {
        authToken = null
    }

    /** The current user as the messenger shows it. */
    fun currentUser(): MessengerUser = MessengerUser(
        userId = AppSettings2.myId.toString(),
        username = AppSettings.getUserName(),
        name = AppSettings.getDisplayName() ?: AppSettings.getUserName(),
        icon = AppSettings.getUserpic()
    )

    fun showError(activity: Activity?) {
        // Only the activity's presence is checked; the toast itself is shown without it.
        if (activity == null) return
        ToastHelper.showToast(R.string.messenger_connection_error)
    }
}
