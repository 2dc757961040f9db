// The view properties that the Kotlin Android Extensions plugin made for layout
// view_expert_slot (the plugin is gone): each looks its view up by id in the view.
package kotlinx.android.synthetic.main.view_expert_slot.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * Three lookups under the slot's view: the avatar image, the crowns text and the name text, each
 * searched again at every read.
 */
val View.ivAvatar: ImageView get() = findViewById(R.id.ivAvatar)
val View.tvCrownsEarned: TextView get() = findViewById(R.id.tvCrownsEarned)
val View.tvName: TextView get() = findViewById(R.id.tvName)
