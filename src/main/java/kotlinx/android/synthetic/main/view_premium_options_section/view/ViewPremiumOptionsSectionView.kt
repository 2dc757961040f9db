/*
 * The views of res/layout/view_premium_options_section.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.view_premium_options_section.view.*`.
 */
package kotlinx.android.synthetic.main.view_premium_options_section.view

import android.view.View
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * tvTitle also appears in view_image_and_text_horizontal, view_purchase_oval_button and
 * view_contest_item, all reading R.id.tvTitle as a TextView. The view returned therefore depends
 * on the receiver's layout, not on the import.
 */
val View.tvTitle: TextView
    get() = findViewById<View>(R.id.tvTitle) as TextView

val View.tvGetPremium: TextView
    get() = findViewById<View>(R.id.tvGetPremium) as TextView

val View.tvSeeAll: TextView
    get() = findViewById<View>(R.id.tvSeeAll) as TextView
