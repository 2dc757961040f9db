/*
 * The views of res/layout/fragment_dialog_onboarding_level.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_dialog_onboarding_level.*`.
 */
package kotlinx.android.synthetic.main.fragment_dialog_onboarding_level

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R

/**
 * Every read calls requireView() and searches the tree again, so it throws IllegalStateException
 * outside the span from onCreateView to onDestroyView. A caller that touches one view many times
 * may keep it in a local while the view lives.
 */
val Fragment.containerBlurRoot: View
    get() = requireView().findViewById(R.id.containerBlurRoot)

/**
 * Typed as plain View, so no class mismatch can make this read fail, but callers get only View
 * members without a cast.
 */
val Fragment.containerTaskCompleted: View
    get() = requireView().findViewById(R.id.containerTaskCompleted)

val Fragment.containerLevelCompleted: View
    get() = requireView().findViewById(R.id.containerLevelCompleted)

/**
 * The generic findViewById takes ImageView from the declared type, so if the layout puts another
 * class at this id, the read throws ClassCastException.
 */
val Fragment.ivOnboardingDoneBackground: ImageView
    get() = requireView().findViewById(R.id.ivOnboardingDoneBackground)

val Fragment.ivLevelUp: ImageView
    get() = requireView().findViewById(R.id.ivLevelUp)

val Fragment.ivOnboardingDone: ImageView
    get() = requireView().findViewById(R.id.ivOnboardingDone)

val Fragment.ivOnboardingLevelNumberFirework: ImageView
    get() = requireView().findViewById(R.id.ivOnboardingLevelNumberFirework)

val Fragment.tvOnboardingLevelNumber: TextView
    get() = requireView().findViewById(R.id.tvOnboardingLevelNumber)

val Fragment.tvOnboardingLevelTasksTitle: TextView
    get() = requireView().findViewById(R.id.tvOnboardingLevelTasksTitle)

val Fragment.tvLevelBenjisValue: TextView
    get() = requireView().findViewById(R.id.tvLevelBenjisValue)

val Fragment.tvCongratsTitle: TextView
    get() = requireView().findViewById(R.id.tvCongratsTitle)

val Fragment.tvCompletedDescription: TextView
    get() = requireView().findViewById(R.id.tvCompletedDescription)

val Fragment.tvOnboardingGotIt: TextView
    get() = requireView().findViewById(R.id.tvOnboardingGotIt)

/**
 * First of three parallel groups, each made of a name, a cross line, a completed icon and a
 * container. The Second and Third groups repeat the same four types under their own ids, and
 * nothing here picks a group by number.
 */
val Fragment.tvTaskFirstName: TextView
    get() = requireView().findViewById(R.id.tvTaskFirstName)

val Fragment.viewTaskFirstCrossLine: View
    get() = requireView().findViewById(R.id.viewTaskFirstCrossLine)

val Fragment.ivTaskFirstCompleted: ImageView
    get() = requireView().findViewById(R.id.ivTaskFirstCompleted)

val Fragment.containerTaskFirst: View
    get() = requireView().findViewById(R.id.containerTaskFirst)

/**
 * Second group: the same shape as the First, reading the Second group's ids.
 */
val Fragment.tvTaskSecondName: TextView
    get() = requireView().findViewById(R.id.tvTaskSecondName)

val Fragment.viewTaskSecondCrossLine: View
    get() = requireView().findViewById(R.id.viewTaskSecondCrossLine)

val Fragment.ivTaskSecondCompleted: ImageView
    get() = requireView().findViewById(R.id.ivTaskSecondCompleted)

val Fragment.containerTaskSecond: View
    get() = requireView().findViewById(R.id.containerTaskSecond)

/**
 * Third group: the same four lookups again, under its own ids.
 */
val Fragment.tvTaskThirdName: TextView
    get() = requireView().findViewById(R.id.tvTaskThirdName)

val Fragment.viewTaskThirdCrossLine: View
    get() = requireView().findViewById(R.id.viewTaskThirdCrossLine)

val Fragment.ivTaskThirdCompleted: ImageView
    get() = requireView().findViewById(R.id.ivTaskThirdCompleted)

val Fragment.containerTaskThird: View
    get() = requireView().findViewById(R.id.containerTaskThird)
