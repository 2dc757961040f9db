/*
 * The views of res/layout/fragment_effect_crop.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.fragment_effect_crop.*`.
 */
@file:JvmName("FragmentEffectCrop")

package kotlinx.android.synthetic.main.fragment_effect_crop

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.RangeSeekBarLong
import unnamed.SyntheticViewFinder

val Fragment.tvDescription
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvDescription)

val Fragment.seekBarRangeVoiceOne
    get() = SyntheticViewFinder.find<RangeSeekBarLong>(this, R.id.seekBarRangeVoiceOne)

val Fragment.tvRemove
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvRemove)

/**
 * fragment_effect_settings also declares tvApply and tvDescription on Fragment, so star-importing
 * both packages makes these names ambiguous unless one is imported explicitly.
 */
val Fragment.tvApply
    get() = SyntheticViewFinder.find<TextView>(this, R.id.tvApply)
