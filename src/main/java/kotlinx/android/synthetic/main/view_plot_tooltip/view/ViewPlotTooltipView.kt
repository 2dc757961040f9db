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

/**
 * All seven getters cast findViewById's result and throw when the receiver holds no view with the
 * id, or one of another class.
 */
val View.containerLabel: LinearLayout
    get() = findViewById<View>(R.id.containerLabel) as LinearLayout

val View.xLabel: TextView
    get() = findViewById<View>(R.id.xLabel) as TextView

val View.yLabel: TextView
    get() = findViewById<View>(R.id.yLabel) as TextView

val View.tvSendToHotPromo: TextView
    get() = findViewById<View>(R.id.tvSendToHotPromo) as TextView

/**
 * tooltipArrow and tooltipTopArrow are two ImageViews with their own ids, so the visibility of
 * each is set on its own.
 */
val View.tooltipArrow: ImageView
    get() = findViewById<View>(R.id.tooltipArrow) as ImageView

val View.tooltipTopArrow: ImageView
    get() = findViewById<View>(R.id.tooltipTopArrow) as ImageView

val View.dot: ImageView
    get() = findViewById<View>(R.id.dot) as ImageView
