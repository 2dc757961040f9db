/*
 * The views of res/layout/fragment_beats.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.fragment_beats.*`.
 */
@file:JvmName("FragmentBeats")

package kotlinx.android.synthetic.main.fragment_beats

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import unnamed.SyntheticViewFinder

val Fragment.tabLayoutSections
    get() = SyntheticViewFinder.find<TabLayout>(this, R.id.tabLayoutSections)

val Fragment.viewPagerSections
    get() = SyntheticViewFinder.find<ViewPager>(this, R.id.viewPagerSections)
