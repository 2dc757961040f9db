/*
 * The views of res/layout/fragment_upload_beat_for_public.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.fragment_upload_beat_for_public.*`.
 */
@file:JvmName("FragmentUploadBeatForPublic")

package kotlinx.android.synthetic.main.fragment_upload_beat_for_public

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import unnamed.SyntheticViewFinder

val Fragment.toolbar
    get() = SyntheticViewFinder.find<Toolbar>(this, R.id.toolbar)

val Fragment.containerAddBeat
    get() = SyntheticViewFinder.find<FrameLayout>(this, R.id.containerAddBeat)

val Fragment.tvAddBeat
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvAddBeat)

/**
 * ivPlayPause and seekBarPlayback below also exist in fragment_upload_song, fragment_notepad or
 * fragment_video_recorder_v2, so a file that star-imports two of these packages must import them
 * explicitly.
 */
val Fragment.containerBeatPlayback
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerBeatPlayback)

val Fragment.ivPlayPause
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivPlayPause)

val Fragment.seekBarPlayback
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarPlayback)

val Fragment.ivCloseBeat
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivCloseBeat)

val Fragment.containerAddPhoto
    get() = SyntheticViewFinder.find<FrameLayout>(this, R.id.containerAddPhoto)

val Fragment.tvAddPhoto
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvAddPhoto)

val Fragment.ivAddPhoto
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivAddPhoto)

val Fragment.ivCloseImage
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivCloseImage)

/**
 * Names shared with fragment_upload_song, such as etAuthor, ivAddPhoto, tvSubmit and
 * tvUploadAgreeTerms, resolve there through requireView().findViewById and here through the
 * finder, so the two lookups follow different code paths.
 */
val Fragment.etBeatName
    get() = SyntheticViewFinder.find<EditText>(this, R.id.etBeatName)

val Fragment.etAuthor
    get() = SyntheticViewFinder.find<EditText>(this, R.id.etAuthor)

/**
 * etBpm is an EditText, so its text is whatever was typed; this property does no parsing.
 */
val Fragment.etBpm
    get() = SyntheticViewFinder.find<EditText>(this, R.id.etBpm)

val Fragment.containerHashtags
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerHashtags)

val Fragment.etHashtags
    get() = SyntheticViewFinder.find<EditText>(this, R.id.etHashtags)

/**
 * These are three fixed hashtag labels, so a fourth would need both a layout id and a property
 * here.
 */
val Fragment.tvHashtag1
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvHashtag1)

val Fragment.tvHashtag2
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvHashtag2)

val Fragment.tvHashtag3
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvHashtag3)

/**
 * containerHashtagsEdit is a separate view from containerHashtags, and nothing here keeps them in
 * step.
 */
val Fragment.containerHashtagsEdit
    get() = SyntheticViewFinder.find<FrameLayout>(this, R.id.containerHashtagsEdit)

val Fragment.tvUploadAgreeTerms
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvUploadAgreeTerms)

val Fragment.tvSubmit
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvSubmit)
