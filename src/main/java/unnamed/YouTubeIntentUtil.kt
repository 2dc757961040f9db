/*
 * Builds an explicit intent for the fullscreen video activity; the context only names the package.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.section.discovery.section.rapfametv.FullscreenRapFameTvActivity

/**
 * The intent that plays a RapFame TV video in the app's own YouTube player screen
 * (FullscreenRapFameTvActivity, which reads the video id from EXTRA_VIDEO_ID).
 */
object YouTubeIntentUtil {

    /**
     * putExtra returns the same intent, so the whole build is one expression.
     */
    @JvmStatic
    fun createVideoIntent(context: Context, videoId: String): Intent =
        Intent(context, FullscreenRapFameTvActivity::class.java).putExtra("EXTRA_VIDEO_ID", videoId)
}
