/*
 * The views of res/layout/layout_single_subproduct.xml by id, as the kotlin-android-extensions
 * plugin (gone since Kotlin 1.8) made them for a View that holds that layout:
 * `import kotlinx.android.synthetic.main.layout_single_subproduct.view.*`.
 */
package kotlinx.android.synthetic.main.layout_single_subproduct.view

import android.view.View
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * Each getter looks its TextView up under the receiver at every read. tvDiscount has the same
 * name, id and class in view_purchase_oval_button, so on one receiver either package's property
 * returns the same view.
 */
val View.tvDiscount: TextView
    get() = findViewById(R.id.tvDiscount)

val View.tvAmount: TextView
    get() = findViewById(R.id.tvAmount)

val View.tvAmountType: TextView
    get() = findViewById(R.id.tvAmountType)

val View.tvPrice: TextView
    get() = findViewById(R.id.tvPrice)
