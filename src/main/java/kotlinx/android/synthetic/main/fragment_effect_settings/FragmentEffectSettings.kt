/*
 * The views of res/layout/fragment_effect_settings.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.fragment_effect_settings.*`.
 */
@file:JvmName("FragmentEffectSettings")

package kotlinx.android.synthetic.main.fragment_effect_settings

import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import unnamed.SyntheticViewFinder

/**
 * Types are inferred from each SyntheticViewFinder.find call, and Java callers use
 * FragmentEffectSettings.getTvDescription(fragment). Every read is one call into the finder, which
 * owns any caching and the missing-id behaviour.
 */
val Fragment.tvDescription
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvDescription)

/**
 * Value groups One to Four each pair a container, a value label and a seek bar. Groups One to
 * Three also have a bottom label, and group Four does not.
 */
val Fragment.containerValueOne
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerValueOne)

val Fragment.tvValueOne
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvValueOne)

/**
 * The SeekBar found here holds its own progress; anything that turns that progress into an effect
 * value happens outside this file.
 */
val Fragment.seekBarValueOne
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarValueOne)

val Fragment.tvBottomValueOne
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvBottomValueOne)

/**
 * Second group, with the same container, value label, seek bar and bottom label shape under its
 * own ids.
 */
val Fragment.containerValueTwo
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerValueTwo)

val Fragment.tvValueTwo
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvValueTwo)

val Fragment.seekBarValueTwo
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarValueTwo)

val Fragment.tvBottomValueTwo
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvBottomValueTwo)

val Fragment.containerValueThree
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerValueThree)

val Fragment.tvValueThree
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvValueThree)

val Fragment.seekBarValueThree
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarValueThree)

val Fragment.tvBottomValueThree
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvBottomValueThree)

val Fragment.containerValueFour
    get() = SyntheticViewFinder.find<LinearLayout>(this, R.id.containerValueFour)

val Fragment.tvValueFour
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvValueFour)

val Fragment.seekBarValueFour
    get() = SyntheticViewFinder.find<SeekBar>(this, R.id.seekBarValueFour)

val Fragment.tvManualApplyWarn
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvManualApplyWarn)

/**
 * Same name as tvApply in fragment_effect_crop, so a file that star-imports both packages cannot
 * read tvApply without an explicit import that chooses one.
 */
val Fragment.tvApply
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvApply)
