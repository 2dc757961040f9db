// The view properties that the Kotlin Android Extensions plugin made for layout activity_main_tab
// (the plugin is gone): each looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_main_tab

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.media.MediaPlayerView

val Activity.containerRoot: FrameLayout get() = findViewById(R.id.containerRoot)
val Activity.viewPagerContent: ViewPager get() = findViewById(R.id.viewPagerContent)
val Activity.containerAddScreen: FrameLayout get() = findViewById(R.id.containerAddScreen)
val Activity.tvConnectionLost: TextView get() = findViewById(R.id.tvConnectionLost)
val Activity.viewMediaPlayer: MediaPlayerView get() = findViewById(R.id.viewMediaPlayer)
val Activity.tabLayoutMain: TabLayout get() = findViewById(R.id.tabLayoutMain)
val Activity.ivTabAdd: ImageView get() = findViewById(R.id.ivTabAdd)
val Activity.includedProgressMain: View get() = findViewById(R.id.includedProgressMain)
