/*
 * The views of res/layout/layout_feed_avatars.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.layout_feed_avatars.view.*`.
 */
package kotlinx.android.synthetic.main.layout_feed_avatars.view

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.BigAvatarView

/**
 * Each getter runs findViewById on its receiver at every read, searching that view and its
 * descendants without keeping the result, so code that reads a view many times can hold it in a
 * local. The cast throws when no view has the id or when the view found is of another class.
 */
val View.viewAvatar1: BigAvatarView
    get() = findViewById<View>(R.id.viewAvatar1) as BigAvatarView

/**
 * The ids ending in 1 and 2 come in matching sets: avatar, play icon, controller icons and
 * container, track name, video icon and player container. Code for the second avatar uses the same
 * names with 2.
 */
val View.viewAvatar2: BigAvatarView
    get() = findViewById<View>(R.id.viewAvatar2) as BigAvatarView

val View.ivPlay1: ImageView
    get() = findViewById<View>(R.id.ivPlay1) as ImageView

val View.ivPlay2: ImageView
    get() = findViewById<View>(R.id.ivPlay2) as ImageView

val View.ivControllerPlay1: ImageView
    get() = findViewById<View>(R.id.ivControllerPlay1) as ImageView

val View.ivControllerPlay2: ImageView
    get() = findViewById<View>(R.id.ivControllerPlay2) as ImageView

val View.ivControllerForward1: ImageView
    get() = findViewById<View>(R.id.ivControllerForward1) as ImageView

val View.ivControllerForward2: ImageView
    get() = findViewById<View>(R.id.ivControllerForward2) as ImageView

val View.ivControllerBackward1: ImageView
    get() = findViewById<View>(R.id.ivControllerBackward1) as ImageView

val View.ivControllerBackward2: ImageView
    get() = findViewById<View>(R.id.ivControllerBackward2) as ImageView

val View.containerController1: RelativeLayout
    get() = findViewById<View>(R.id.containerController1) as RelativeLayout

val View.containerController2: RelativeLayout
    get() = findViewById<View>(R.id.containerController2) as RelativeLayout

/**
 * includedProgress is a ProgressBar here, while ActivityEditLyricsDraftBinding casts the view with
 * the same id to FrameLayout. Each layout sets the class, so each package's type fits only its own
 * layout.
 */
val View.includedProgress: ProgressBar
    get() = findViewById<View>(R.id.includedProgress) as ProgressBar

val View.containerAvatarOne: FrameLayout
    get() = findViewById<View>(R.id.containerAvatarOne) as FrameLayout

val View.containerAvatarTwo: FrameLayout
    get() = findViewById<View>(R.id.containerAvatarTwo) as FrameLayout

/**
 * seekBarFeedPlayback is a SeekBar, which takes drags from the user as well as showing progress.
 */
val View.seekBarFeedPlayback: SeekBar
    get() = findViewById<View>(R.id.seekBarFeedPlayback) as SeekBar

val View.tvRecommendationTop: TextView
    get() = findViewById<View>(R.id.tvRecommendationTop) as TextView

val View.tvTrackName1: TextView
    get() = findViewById<View>(R.id.tvTrackName1) as TextView

val View.tvTrackName2: TextView
    get() = findViewById<View>(R.id.tvTrackName2) as TextView

val View.ivVideo1: ImageView
    get() = findViewById<View>(R.id.ivVideo1) as ImageView

val View.ivVideo2: ImageView
    get() = findViewById<View>(R.id.ivVideo2) as ImageView

val View.ivPin: ImageView
    get() = findViewById<View>(R.id.ivPin) as ImageView

val View.ivTournament: ImageView
    get() = findViewById<View>(R.id.ivTournament) as ImageView

val View.containerExoPlayerView1: FrameLayout
    get() = findViewById<View>(R.id.containerExoPlayerView1) as FrameLayout

val View.containerExoPlayerView2: FrameLayout
    get() = findViewById<View>(R.id.containerExoPlayerView2) as FrameLayout
