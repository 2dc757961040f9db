// The view properties that the Kotlin Android Extensions plugin made for layout view_rap_fame_tv_item
// (the plugin is gone): each looks its view up by id under the view that inflated the layout.
package kotlinx.android.synthetic.main.view_rap_fame_tv_item.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * containerVideo is a FrameLayout, so callers can add and remove child views in it.
 */
val View.containerVideo: FrameLayout get() = findViewById(R.id.containerVideo)
val View.ivThumbnail: ImageView get() = findViewById(R.id.ivThumbnail)
val View.ivPlayYoutubeVideo: ImageView get() = findViewById(R.id.ivPlayYoutubeVideo)
val View.tvDescription: TextView get() = findViewById(R.id.tvDescription)
/**
 * tvComments shares its id and class with layout_feed_footer, and ivShare with view_contest_item,
 * so on one receiver either package returns the same view.
 */
val View.tvComments: TextView get() = findViewById(R.id.tvComments)
val View.tvLikes: TextView get() = findViewById(R.id.tvLikes)
val View.ivShare: ImageView get() = findViewById(R.id.ivShare)
