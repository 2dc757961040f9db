/*
 * The views of res/layout/view_image_and_text_horizontal.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.view_image_and_text_horizontal.view.*`.
 */
package kotlinx.android.synthetic.main.view_image_and_text_horizontal.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * Both getters cast findViewById's result, so a missing id or a view of another class throws at
 * the read. tvTitle shares its name with three other layout packages.
 */
val View.tvTitle: TextView
    get() = findViewById<View>(R.id.tvTitle) as TextView

val View.ivIcon: ImageView
    get() = findViewById<View>(R.id.ivIcon) as ImageView
