/*
 * The views of res/layout/fragment_select_skin.xml by id, as the kotlin-android-extensions plugin
 * (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_select_skin.*`.
 */
package kotlinx.android.synthetic.main.fragment_select_skin

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R

/**
 * Each read calls requireView(), which throws IllegalStateException when there is no view, and
 * searches the tree anew.
 */
val Fragment.containerCustomBg: View
    get() = requireView().findViewById(R.id.containerCustomBg)

val Fragment.tvCustomBgPrice: TextView
    get() = requireView().findViewById(R.id.tvCustomBgPrice)

/**
 * Also declared in fragment_upload_song, so star-importing both packages makes etDescription
 * ambiguous.
 */
val Fragment.etDescription: EditText
    get() = requireView().findViewById(R.id.etDescription)

val Fragment.lvItems: ListView
    get() = requireView().findViewById(R.id.lvItems)

/**
 * A Kotlin member or local named progress shadows this extension, so inside such a scope the bare
 * name no longer reaches this view.
 */
val Fragment.progress: ProgressBar
    get() = requireView().findViewById(R.id.progress)
