package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Intents that play a YouTube video in the YouTube app, or in a browser when that app is absent. */
object YouTubeIntentUtil {

    @JvmStatic
    fun createVideoIntent(context: Context, videoId: String): Intent {
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId"))
        if (appIntent.resolveActivity(context.packageManager) != null) return appIntent
        return Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId"))
    }
}
