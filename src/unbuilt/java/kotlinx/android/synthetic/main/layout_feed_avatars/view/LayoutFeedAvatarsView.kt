/*
 * The views of res/layout/layout_feed_avatars.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.layout_feed_avatars.view.*`.
 */
package kotlinx.android.synthetic.main.layout_feed_avatars.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.BigAvatarView

val View.viewAvatar1: BigAvatarView
    get() = findViewById<BigAvatarView>(R.id.viewAvatar1)

val View.viewAvatar2: BigAvatarView
    get() = findViewById<BigAvatarView>(R.id.viewAvatar2)

val View.ivPlay1: ImageView
    get() = findViewById<ImageView>(R.id.ivPlay1)

val View.ivPlay2: ImageView
    get() = findViewById<ImageView>(R.id.ivPlay2)

val View.ivControllerPlay1: ImageView
    get() = findViewById<ImageView>(R.id.ivControllerPlay1)

val View.ivControllerPlay2: ImageView
    get() = findViewById<ImageView>(R.id.ivControllerPlay2)

val View.ivControllerForward1: ImageView
    get() = findViewById<ImageView>(R.id.ivControllerForward1)

val View.ivControllerForward2: ImageView
    get() = findViewById<ImageView>(R.id.ivControllerForward2)

val View.ivControllerBackward1: ImageView
    get() = findViewById<ImageView>(R.id.ivControllerBackward1)

val View.ivControllerBackward2: ImageView
    get() = findViewById<ImageView>(R.id.ivControllerBackward2)

val View.containerController1: FrameLayout
    get() = findViewById<FrameLayout>(R.id.containerController1)

val View.containerController2: FrameLayout
    get() = findViewById<FrameLayout>(R.id.containerController2)

val View.includedProgress: ProgressBar
    get() = findViewById<ProgressBar>(R.id.includedProgress)

val View.containerAvatarOne: FrameLayout
    get() = findViewById<FrameLayout>(R.id.containerAvatarOne)

val View.containerAvatarTwo: FrameLayout
    get() = findViewById<FrameLayout>(R.id.containerAvatarTwo)

val View.seekBarFeedPlayback: SeekBar
    get() = findViewById<SeekBar>(R.id.seekBarFeedPlayback)

val View.tvRecommendationTop: TextView
    get() = findViewById<TextView>(R.id.tvRecommendationTop)

val View.tvTrackName1: TextView
    get() = findViewById<TextView>(R.id.tvTrackName1)

val View.tvTrackName2: TextView
    get() = findViewById<TextView>(R.id.tvTrackName2)

val View.ivVideo1: ImageView
    get() = findViewById<ImageView>(R.id.ivVideo1)

val View.ivVideo2: ImageView
    get() = findViewById<ImageView>(R.id.ivVideo2)

val View.ivPin: ImageView
    get() = findViewById<ImageView>(R.id.ivPin)

val View.ivTournament: ImageView
    get() = findViewById<ImageView>(R.id.ivTournament)

val View.containerExoPlayerView1: FrameLayout
    get() = findViewById<FrameLayout>(R.id.containerExoPlayerView1)

val View.containerExoPlayerView2: FrameLayout
    get() = findViewById<FrameLayout>(R.id.containerExoPlayerView2)
