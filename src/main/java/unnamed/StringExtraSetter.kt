/*
 * Implements (Intent, String, String?) -> Unit, so it can be passed as a plain function; the
 * value, null included, goes straight to putExtra.
 */
package unnamed

import android.content.Intent

/** Writes a string into an intent's extra. */
object StringExtraSetter : (Intent, String, String?) -> Unit {
    override fun invoke(intent: Intent, key: String, value: String?) {
        intent.putExtra(key, value)
    }
}
