/*
 * Turns SharedPreferences change callbacks into a cold Flow. Each collection registers its own
 * listener, forwards only changes to the given key, and unregisters when the collector stops.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The values [read] gives each time the preference [key] changes (not its current value), for as
 * long as the flow is collected.
 */
fun <T> AppPreferences.observeChanges(key: String, read: () -> T): Flow<T> = callbackFlow {
    // sharedPreferences() is read once per collection, so the listener is added to and removed
    // from the same instance.
    val prefs = sharedPreferences()
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) trySend(read())
    }
    // SharedPreferences holds its listeners weakly, but the awaitClose lambda keeps a strong
    // reference to this one for as long as the flow is collected.
    prefs.registerOnSharedPreferenceChangeListener(listener)
    // Suspends until the collector cancels; without it the producer block would finish and close
    // the flow at once.
    awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
}
