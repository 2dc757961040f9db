/*
 * The views of res/layout/fragment_onboarding_demos_page.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_onboarding_demos_page.*`.
 */
package kotlinx.android.synthetic.main.fragment_onboarding_demos_page

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import com.zenratra.battleme.R

/**
 * Reads call requireView() and throw IllegalStateException when there is no view. tvTitle and
 * tvDescription also exist in fragment_shop_product_single_page, so star-importing both packages
 * makes them ambiguous.
 */
val Fragment.tvTitle: TextView
    get() = requireView().findViewById(R.id.tvTitle)

val Fragment.tvDescription: TextView
    get() = requireView().findViewById(R.id.tvDescription)

/**
 * Finding the PlayerView does not attach a player to it; the player is set separately.
 */
val Fragment.videoView: PlayerView
    get() = requireView().findViewById(R.id.videoView)
