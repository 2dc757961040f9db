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

val View.containerButton: ConstraintLayout
    get() = findViewById<ConstraintLayout>(R.id.containerButton)

val View.ivCrown: ImageView
    get() = findViewById<ImageView>(R.id.ivCrown)

val View.tvTitle: TextView
    get() = findViewById<TextView>(R.id.tvTitle)

val View.tvSubTitle: TextView
    get() = findViewById<TextView>(R.id.tvSubTitle)

val View.tvPromo: TextView
    get() = findViewById<TextView>(R.id.tvPromo)

val View.tvDiscount: TextView
    get() = findViewById<TextView>(R.id.tvDiscount)
