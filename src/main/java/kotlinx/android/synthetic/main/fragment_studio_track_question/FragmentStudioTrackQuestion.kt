/*
 * The views of res/layout/fragment_studio_track_question.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_studio_track_question.*`.
 */
package kotlinx.android.synthetic.main.fragment_studio_track_question

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R

/**
 * Every read calls requireView(), which throws IllegalStateException when there is no view.
 * containerRoot also exists in fragment_shop_product_single_page, so star-importing both packages
 * makes it ambiguous.
 */
val Fragment.containerRoot: View
    get() = requireView().findViewById(R.id.containerRoot)

/**
 * containerMainWithIcon and containerMainThreeButtons are separate views with their own ids, and
 * nothing here keeps only one of them visible.
 */
val Fragment.containerMainWithIcon: View
    get() = requireView().findViewById(R.id.containerMainWithIcon)

val Fragment.containerMainThreeButtons: View
    get() = requireView().findViewById(R.id.containerMainThreeButtons)

val Fragment.tvSubTitle: TextView
    get() = requireView().findViewById(R.id.tvSubTitle)

val Fragment.tvUploadBeat: TextView
    get() = requireView().findViewById(R.id.tvUploadBeat)

val Fragment.tvUploadTrack: TextView
    get() = requireView().findViewById(R.id.tvUploadTrack)

val Fragment.tvRecordTrack: TextView
    get() = requireView().findViewById(R.id.tvRecordTrack)

/**
 * The three ...Second containers stand beside tvUploadBeat, tvUploadTrack and tvRecordTrack under
 * other ids, so a click listener set on one view of a pair does not reach the other.
 */
val Fragment.containerUploadBeatSecond: View
    get() = requireView().findViewById(R.id.containerUploadBeatSecond)

val Fragment.containerUploadTrackSecond: View
    get() = requireView().findViewById(R.id.containerUploadTrackSecond)

val Fragment.containerRecordTrackSecond: View
    get() = requireView().findViewById(R.id.containerRecordTrackSecond)

val Fragment.tvSubTitleSecond: TextView
    get() = requireView().findViewById(R.id.tvSubTitleSecond)

val Fragment.ivClose: ImageView
    get() = requireView().findViewById(R.id.ivClose)
