/*
 * The views of res/layout/fragment_upload_song.xml by id, as the kotlin-android-extensions plugin
 * (gone since Kotlin 1.8) made them for a Fragment: `import kotlinx.android.synthetic.main.fragment_upload_song.*`.
 */
package kotlinx.android.synthetic.main.fragment_upload_song

import androidx.fragment.app.Fragment
import com.zenratra.battleme.R

/**
 * Types are written fully qualified instead of imported. Each read calls requireView(), so it
 * throws IllegalStateException when there is no view, and the non-null type makes a missing id
 * throw too.
 */
val Fragment.toolbar: androidx.appcompat.widget.Toolbar
    get() = requireView().findViewById(R.id.toolbar)

/**
 * etAuthor and the other names shared with fragment_upload_beat_for_public are looked up here
 * through findViewById, not through SyntheticViewFinder. Star-importing both packages makes the
 * shared names ambiguous.
 */
val Fragment.etAuthor: android.widget.EditText
    get() = requireView().findViewById(R.id.etAuthor)

val Fragment.etDescription: android.widget.EditText
    get() = requireView().findViewById(R.id.etDescription)

/**
 * Returns only the EditText; its text is not checked here.
 */
val Fragment.etIswc: android.widget.EditText
    get() = requireView().findViewById(R.id.etIswc)

val Fragment.etSongName: android.widget.EditText
    get() = requireView().findViewById(R.id.etSongName)

val Fragment.ivAddPhoto: android.widget.ImageView
    get() = requireView().findViewById(R.id.ivAddPhoto)

val Fragment.ivCloseImage: android.widget.ImageView
    get() = requireView().findViewById(R.id.ivCloseImage)

val Fragment.ivCloseSong: android.widget.ImageView
    get() = requireView().findViewById(R.id.ivCloseSong)

/**
 * ivPlayPause and seekBarPlayback also clash with fragment_video_recorder_v2 and fragment_notepad,
 * so import the wanted one explicitly.
 */
val Fragment.ivPlayPause: android.widget.ImageView
    get() = requireView().findViewById(R.id.ivPlayPause)

val Fragment.seekBarPlayback: android.widget.SeekBar
    get() = requireView().findViewById(R.id.seekBarPlayback)

val Fragment.tvAddPhoto: android.widget.TextView
    get() = requireView().findViewById(R.id.tvAddPhoto)

val Fragment.tvAddSong: android.widget.TextView
    get() = requireView().findViewById(R.id.tvAddSong)

val Fragment.tvSubmit: android.widget.TextView
    get() = requireView().findViewById(R.id.tvSubmit)

val Fragment.tvUploadAgreeTerms: android.widget.TextView
    get() = requireView().findViewById(R.id.tvUploadAgreeTerms)

val Fragment.tvUploadSongWarn: android.widget.TextView
    get() = requireView().findViewById(R.id.tvUploadSongWarn)

/**
 * The three containers are typed as View, so no class mismatch can make these reads fail, but
 * callers get only View members.
 */
val Fragment.containerAddPhoto: android.view.View
    get() = requireView().findViewById(R.id.containerAddPhoto)

val Fragment.containerAddSong: android.view.View
    get() = requireView().findViewById(R.id.containerAddSong)

val Fragment.containerSongPlayback: android.view.View
    get() = requireView().findViewById(R.id.containerSongPlayback)
