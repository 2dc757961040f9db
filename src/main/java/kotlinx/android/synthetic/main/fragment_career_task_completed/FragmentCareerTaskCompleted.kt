/*
 * The views of res/layout/fragment_career_task_completed.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_career_task_completed.*`.
 */
package kotlinx.android.synthetic.main.fragment_career_task_completed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R

val Fragment.ivClose: ImageView
    get() = requireView().findViewById(R.id.ivClose)

val Fragment.tvContinue: TextView
    get() = requireView().findViewById(R.id.tvContinue)

val Fragment.tvOpenCareer: TextView
    get() = requireView().findViewById(R.id.tvOpenCareer)

val Fragment.ivIcon: ImageView
    get() = requireView().findViewById(R.id.ivIcon)

val Fragment.tvHeader: TextView
    get() = requireView().findViewById(R.id.tvHeader)

val Fragment.tvSubTitle: TextView
    get() = requireView().findViewById(R.id.tvSubTitle)

val Fragment.containerIcon: View
    get() = requireView().findViewById(R.id.containerIcon)

val Fragment.ivBackground1: ImageView
    get() = requireView().findViewById(R.id.ivBackground1)

val Fragment.ivBackground2: ImageView
    get() = requireView().findViewById(R.id.ivBackground2)
