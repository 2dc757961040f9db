/*
 * The views of res/layout/my_activity_tabs_fragment.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.my_activity_tabs_fragment.*`.
 */
package kotlinx.android.synthetic.main.my_activity_tabs_fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager

/**
 * requireView() throws IllegalStateException when the fragment has no view, before onCreateView
 * returns or after onDestroyView, so these may only be read while the view exists. Each read
 * searches again.
 */
val Fragment.viewPagerFeeds: CustomViewPager
    get() = requireView().findViewById(R.id.viewPagerFeeds)

val Fragment.tabLayoutFeeds: TabLayout
    get() = requireView().findViewById(R.id.tabLayoutFeeds)

val Fragment.ivSettings: ImageView
    get() = requireView().findViewById(R.id.ivSettings)
