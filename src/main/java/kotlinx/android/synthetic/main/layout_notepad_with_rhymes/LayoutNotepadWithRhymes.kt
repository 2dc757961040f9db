/*
 * The views of res/layout/layout_notepad_with_rhymes.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.layout_notepad_with_rhymes.*`.
 */
@file:JvmName("LayoutNotepadWithRhymes")

package kotlinx.android.synthetic.main.layout_notepad_with_rhymes

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.section.notepad.NotepadEditText
import unnamed.SyntheticViewFinder

/**
 * These extend Fragment rather than View and hand the fragment and the id to
 * SyntheticViewFinder.find, with the widget class as its type argument. The property type is
 * whatever find returns, so find alone decides the result for a missing id or an absent fragment
 * view.
 */
val Fragment.tvHeaderAdditional
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvHeaderAdditional)

val Fragment.containerActionsTop
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerActionsTop)

val Fragment.tvRhymeTapHintTop
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvRhymeTapHintTop)

val Fragment.ivDeleteAll
    get() = SyntheticViewFinder.find<ImageView>(this, R.id.ivDeleteAll)

val Fragment.tvSaveLyrics
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvSaveLyrics)

val Fragment.etNotepad
    get() = SyntheticViewFinder.find<NotepadEditText>(this, R.id.etNotepad)

/**
 * tvRhymeTapHint and tvRhymeTapHintTop are separate ids, so text or visibility set on one leaves
 * the other as it was.
 */
val Fragment.tvRhymeTapHint
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvRhymeTapHint)
