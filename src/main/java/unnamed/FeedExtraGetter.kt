/*
 * Usable as a plain function. The extra's type is inferred from the Feed? return type, and a
 * missing key gives null.
 */
package unnamed

import android.content.Intent
import com.zenratra.battleme.v2.model.news.Feed

/** Reads a feed item (Parcelable) from an intent's extra; null when it is absent. */
object FeedExtraGetter : (Intent, String) -> Feed? {
    @Suppress("DEPRECATION")
    override fun invoke(intent: Intent, key: String): Feed? = intent.getParcelableExtra(key)
}
