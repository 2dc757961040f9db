// The view properties that the Kotlin Android Extensions plugin made for layout view_vote_progress
// (the plugin is gone): each looks its view up by id under the view that inflated the layout.
package kotlinx.android.synthetic.main.view_vote_progress.view

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.zenratra.battleme.R

val View.ivVoteOne: ImageView get() = findViewById(R.id.ivVoteOne)
val View.ivVoteTwo: ImageView get() = findViewById(R.id.ivVoteTwo)
val View.tvVoteOne: TextView get() = findViewById(R.id.tvVoteOne)
val View.tvVoteProgressOne: TextView get() = findViewById(R.id.tvVoteProgressOne)
val View.tvVoteProgressTwo: TextView get() = findViewById(R.id.tvVoteProgressTwo)
/**
 * pbVoting is a SeekBar rather than a ProgressBar, and a SeekBar also takes touch drags from the
 * user.
 */
val View.pbVoting: SeekBar get() = findViewById(R.id.pbVoting)
/**
 * Typed as plain View, so only View calls such as visibility apply to it without a cast.
 */
val View.groupVoteProgress: View get() = findViewById(R.id.groupVoteProgress)
val View.tvBattleResult: TextView get() = findViewById(R.id.tvBattleResult)
