/*
 * Implements the Kotlin function type (Intent, String) -> String?, so it can be passed wherever
 * such a function is expected.
 */
package unnamed

import android.content.Intent

/** Reads a string from an intent's extra; null when it is absent. */
object StringExtraGetter : (Intent, String) -> String? {
    override fun invoke(intent: Intent, key: String): String? = intent.getStringExtra(key)
}
