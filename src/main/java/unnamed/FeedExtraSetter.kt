/*
 * Usable as a plain function. Pair it with FeedExtraGetter under the same key to read the item
 * back.
 */
package unnamed

import android.content.Intent
import com.zenratra.battleme.v2.model.news.Feed

/** Writes a feed item (Parcelable) into an intent's extra. */
object FeedExtraSetter : (Intent, String, Feed?) -> Unit {
    override fun invoke(intent: Intent, key: String, value: Feed?) {
        intent.putExtra(key, value)
    }
}
