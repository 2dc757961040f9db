/*
 * The views of res/layout/layout_big_avatar.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.layout_big_avatar.view.*`.
 */
package kotlinx.android.synthetic.main.layout_big_avatar.view

import android.view.View
import android.widget.ImageView
import com.zenratra.battleme.R

/**
 * Looks up a plain View and then casts it; the cast throws when the id is missing under the
 * receiver or names another class.
 */
val View.ivAvatar: ImageView
    get() = findViewById<View>(R.id.ivAvatar) as ImageView

/**
 * The same cast rule applies, and the receiver must contain the view.
 */
val View.ivBadgeSkin: ImageView
    get() = findViewById<View>(R.id.ivBadgeSkin) as ImageView

val View.ivBadgeWinner: ImageView
    get() = findViewById<View>(R.id.ivBadgeWinner) as ImageView
