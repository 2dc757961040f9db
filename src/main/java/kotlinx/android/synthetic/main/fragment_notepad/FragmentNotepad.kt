/*
 * The views of res/layout/fragment_notepad.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.fragment_notepad.*`.
 */
@file:JvmName("FragmentNotepad")

package kotlinx.android.synthetic.main.fragment_notepad

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import unnamed.SyntheticViewFinder

val Fragment.containerPlayerMasterclass
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerPlayerMasterclass)

val Fragment.ivPlayPauseMasterclass
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivPlayPauseMasterclass)

val Fragment.tvMasterclassTitle
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvMasterclassTitle)

/**
 * The masterclass player has its own progress bar and seek bar, separate from progressTrackTime
 * and seekBarPlayback below, so updating one pair leaves the other untouched.
 */
val Fragment.progressMasterclassPlayback
    get() = SyntheticViewFinder.find<ProgressBar>(this, R.id.progressMasterclassPlayback)

val Fragment.seekBarPlaybackMasterclass
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarPlaybackMasterclass)

val Fragment.ivMic
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivMic)

/**
 * Updating this and progressTrackTime on every playback tick makes two finder calls per tick. A
 * caller may keep the views in locals while the fragment's view lives.
 */
val Fragment.tvTrackCurrentTime
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvTrackCurrentTime)

val Fragment.progressTrackTime
    get() = SyntheticViewFinder.find<ProgressBar>(this, R.id.progressTrackTime)

/**
 * fragment_upload_beat_for_public and fragment_upload_song also declare Fragment.seekBarPlayback,
 * so a file that star-imports two of these packages must import one explicitly.
 */
val Fragment.seekBarPlayback
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarPlayback)

val Fragment.tvGetPremium
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvGetPremium)

val Fragment.containerBeatPlayPause
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerBeatPlayPause)

val Fragment.ivBeatPlayPause
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivBeatPlayPause)

val Fragment.tvBeatPlayPause
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvBeatPlayPause)

val Fragment.containerRestart
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerRestart)

val Fragment.containerRecordResumePause
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerRecordResumePause)

val Fragment.ivRecordResumePause
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivRecordResumePause)

val Fragment.tvRecordResumePause
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvRecordResumePause)

/**
 * containerNext and containerNextDisabled are two views with their own ids, and nothing here keeps
 * their visibility in step.
 */
val Fragment.containerNext
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerNext)

val Fragment.containerNextDisabled
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerNextDisabled)
