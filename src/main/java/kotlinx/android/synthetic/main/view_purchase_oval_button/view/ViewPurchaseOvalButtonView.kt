/*
 * The views of res/layout/view_purchase_oval_button.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.view_purchase_oval_button.view.*`.
 */
package kotlinx.android.synthetic.main.view_purchase_oval_button.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenratra.battleme.R

/**
 * containerButton is an androidx ConstraintLayout, and the cast throws if the layout gives that id
 * another class.
 */
val View.containerButton: ConstraintLayout
    get() = findViewById<View>(R.id.containerButton) as ConstraintLayout

val View.ivCrown: ImageView
    get() = findViewById<View>(R.id.ivCrown) as ImageView

val View.tvTitle: TextView
    get() = findViewById<View>(R.id.tvTitle) as TextView

val View.tvSubTitle: TextView
    get() = findViewById<View>(R.id.tvSubTitle) as TextView

val View.tvPromo: TextView
    get() = findViewById<View>(R.id.tvPromo) as TextView

/**
 * tvDiscount reads the same R.id.tvDiscount as layout_single_subproduct, both as TextView, so on
 * one receiver either package's property returns the same view. Importing both packages with star
 * imports makes the name ambiguous.
 */
val View.tvDiscount: TextView
    get() = findViewById<View>(R.id.tvDiscount) as TextView
