/*
 * Fetches one feed item synchronously on the loader's background thread. The context must be
 * non-null, because the constructor asserts it with !!. onStartLoading always forces a new load,
 * so a restart never reuses an earlier result. A null uid, an unsuccessful response or any
 * exception ends as null, and exceptions are logged.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.rest.WebApiManager

/** Loads the feed item [uid] from the server ("uid-entities"); null when it cannot be had. */
class FeedLoader(context: Context?, private val uid: String?) : BaseAsyncLoader<Feed>(context!!) {

    override fun onStartLoading() {
        super.onStartLoading()
        forceLoad()
    }

    override fun loadInBackground(): Feed? {
        val itemUid = uid ?: return null
        return try {
            val response = WebApiManager.getWebApi().getFeedByUid(itemUid).execute()
            if (response.isSuccessful) response.body() else null
        } catch (e: Exception) {
            Logger.error(e, "feed $itemUid could not be loaded")
            null
        }
    }
}
