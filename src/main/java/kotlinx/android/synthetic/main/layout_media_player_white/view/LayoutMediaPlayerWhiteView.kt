/*
 * The views of res/layout/layout_media_player_white.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.layout_media_player_white.view.*`.
 */
package kotlinx.android.synthetic.main.layout_media_player_white.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.CircleStateViewWhite
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every getter here searches the receiver again at each read and casts the result, which throws
 * when the id is missing or the class differs.
 */
val View.btnNextSong: ImageView
    get() = findViewById<View>(R.id.btnNextSong) as ImageView

val View.btnPlayPause: ImageView
    get() = findViewById<View>(R.id.btnPlayPause) as ImageView

val View.progressControls: ProgressBar
    get() = findViewById<View>(R.id.progressControls) as ProgressBar

val View.progressTrackTime: ProgressBar
    get() = findViewById<View>(R.id.progressTrackTime) as ProgressBar

/**
 * seekBarPlayback is also an id in activity_edit_lyrics_draft. Each lookup only sees views under
 * its own receiver, so the two never mix.
 */
val View.seekBarPlayback: SeekBar
    get() = findViewById<View>(R.id.seekBarPlayback) as SeekBar

val View.tvCurrentTrack: TextView
    get() = findViewById<View>(R.id.tvCurrentTrack) as TextView

val View.tvCurrentUser: TextView
    get() = findViewById<View>(R.id.tvCurrentUser) as TextView

val View.tvPlaybackTime: TextView
    get() = findViewById<View>(R.id.tvPlaybackTime) as TextView

val View.tvTrackAvatar: ImageView
    get() = findViewById<View>(R.id.tvTrackAvatar) as ImageView

/**
 * layout_feed_avatars has a viewAvatar1 with the same id, cast to BigAvatarView instead. The
 * import picks which cast runs, and a cast that does not match the receiver's layout throws.
 */
val View.viewAvatar1: CircleStateViewWhite
    get() = findViewById<View>(R.id.viewAvatar1) as CircleStateViewWhite

val View.viewAvatar2: CircleStateViewWhite
    get() = findViewById<View>(R.id.viewAvatar2) as CircleStateViewWhite

/**
 * Typed as plain View, so only View calls such as visibility and click listeners apply without a
 * cast.
 */
val View.viewControlsOverlay: View
    get() = findViewById(R.id.viewControlsOverlay)

/** The avatar inside a performer's CircleStateViewWhite (its layout names it iv_circle_avatar). */
val View.ivCircleAvatar: CircleImageView
    get() = findViewById<View>(R.id.iv_circle_avatar) as CircleImageView
