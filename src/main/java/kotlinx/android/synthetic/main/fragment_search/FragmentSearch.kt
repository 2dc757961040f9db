// The view properties that the Kotlin Android Extensions plugin made for layout fragment_search
// (the plugin is gone): each looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_search

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.SearchView

/**
 * Typed as the app's own SearchView, while fragment_select_users declares Fragment.searchView as
 * the AppCompat SearchView. The two packages cannot both be star-imported in a file that reads
 * searchView.
 */
val Fragment.searchView: SearchView get() = requireView().findViewById(R.id.searchView)
/**
 * Throws IllegalStateException through requireView() when the fragment has no view.
 */
val Fragment.tabLayoutSearch: TabLayout get() = requireView().findViewById(R.id.tabLayoutSearch)
val Fragment.searchPager: ViewPager2 get() = requireView().findViewById(R.id.searchPager)
