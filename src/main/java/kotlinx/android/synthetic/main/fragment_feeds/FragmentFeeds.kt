// The view properties that the Kotlin Android Extensions plugin made for layout fragment_feeds
// (the plugin is gone): each looks its view up by id in the fragment's view, or in the activity
// that shows the fragment (the feed toolbar becomes the activity's action bar).
package kotlinx.android.synthetic.main.fragment_feeds

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager

/**
 * Each Fragment property calls requireView(), so it throws IllegalStateException when the fragment
 * has no view, and it searches the tree on every read.
 */
val Fragment.appBarLayout: AppBarLayout get() = requireView().findViewById(R.id.appBarLayout)
val Fragment.containerOngoingEvent: LinearLayout get() = requireView().findViewById(R.id.containerOngoingEvent)
val Fragment.tvBannerText: TextView get() = requireView().findViewById(R.id.tvBannerText)
val Fragment.ivBannerClose: ImageView get() = requireView().findViewById(R.id.ivBannerClose)
val Fragment.tabLayoutFeeds: TabLayout get() = requireView().findViewById(R.id.tabLayoutFeeds)
val Fragment.viewPagerFeeds: CustomViewPager get() = requireView().findViewById(R.id.viewPagerFeeds)

/**
 * Activity.findViewById searches the whole window, so this works from any fragment through
 * requireActivity() once a view with this id is attached there. Before that, the non-null type
 * makes the read throw.
 */
val Activity.toolbarFeed: Toolbar get() = findViewById(R.id.toolbarFeed)
