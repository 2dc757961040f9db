/*
 * The views of res/layout/view_plot_tooltip.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.view_plot_tooltip.view.*`.
 */
package kotlinx.android.synthetic.main.view_plot_tooltip.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenratra.battleme.R

val View.containerLabel: LinearLayout
    get() = findViewById<LinearLayout>(R.id.containerLabel)

val View.xLabel: TextView
    get() = findViewById<TextView>(R.id.xLabel)

val View.yLabel: TextView
    get() = findViewById<TextView>(R.id.yLabel)

val View.tvSendToHotPromo: TextView
    get() = findViewById<TextView>(R.id.tvSendToHotPromo)

val View.tooltipArrow: ImageView
    get() = findViewById<ImageView>(R.id.tooltipArrow)

val View.tooltipTopArrow: ImageView
    get() = findViewById<ImageView>(R.id.tooltipTopArrow)

val View.dot: ImageView
    get() = findViewById<ImageView>(R.id.dot)
