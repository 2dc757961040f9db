// The view properties that the Kotlin Android Extensions plugin made for layout layout_feed_footer
// (the plugin is gone): each looks its view up by id under the view that inflated the layout.
package kotlinx.android.synthetic.main.layout_feed_footer.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.VoteProgressView

/**
 * Each getter runs findViewById under the receiver at every read. The generic findViewById takes
 * the view class from the declared type, so no cast is written, and the non-null type makes a
 * missing id throw instead of giving null.
 */
val View.viewProgressVoting: VoteProgressView get() = findViewById(R.id.viewProgressVoting)
val View.tvFeedInitComment: TextView get() = findViewById(R.id.tvFeedInitComment)
val View.btnFooterFavorite: ImageView get() = findViewById(R.id.btnFooterFavorite)
val View.tvComments: TextView get() = findViewById(R.id.tvComments)
val View.ibtnShare: ImageView get() = findViewById(R.id.ibtnShare)
/**
 * ibtnHot is typed TextView, unlike ibtnShare and ibtnMore, which are ImageViews.
 */
val View.ibtnHot: TextView get() = findViewById(R.id.ibtnHot)
val View.tvTimeSince: TextView get() = findViewById(R.id.tvTimeSince)
val View.tvPlaybacks: TextView get() = findViewById(R.id.tvPlaybacks)
val View.ibtnMore: ImageView get() = findViewById(R.id.ibtnMore)
