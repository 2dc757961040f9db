/*
 * The views of res/layout/layout_circle_small_view.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.layout_circle_small_view.view.*`.
 */
package kotlinx.android.synthetic.main.layout_circle_small_view.view

import android.view.View
import com.zenratra.battleme.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Searches the receiver and its subtree. With several copies of this layout under one parent, the
 * first in traversal order comes back, so call it on the copy's own root.
 */
val View.ivCircleAvatar: CircleImageView
    get() = findViewById<View>(R.id.ivCircleAvatar) as CircleImageView
