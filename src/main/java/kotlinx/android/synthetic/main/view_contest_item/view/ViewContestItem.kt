// The view properties that the Kotlin Android Extensions plugin made for layout view_contest_item
// (the plugin is gone): each looks its view up by id under the view that inflated the layout.
package kotlinx.android.synthetic.main.view_contest_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * containerRoot is a plain View. The others get their class from the declared type through the
 * generic findViewById, searched anew at every read.
 */
val View.containerRoot: View get() = findViewById(R.id.containerRoot)
val View.ivBackground: ImageView get() = findViewById(R.id.ivBackground)
val View.ivType: ImageView get() = findViewById(R.id.ivType)
val View.tvType: TextView get() = findViewById(R.id.tvType)
/**
 * tvTitle and ivShare also exist in other packages here. Star-importing two of them makes the name
 * ambiguous in Kotlin, so a file imports one package or uses an alias.
 */
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val View.tvInfo: TextView get() = findViewById(R.id.tvInfo)
val View.tvState: TextView get() = findViewById(R.id.tvState)
val View.tvPrize: TextView get() = findViewById(R.id.tvPrize)
val View.ivShare: ImageView get() = findViewById(R.id.ivShare)
val View.tvReview: TextView get() = findViewById(R.id.tvReview)
val View.tvDetails: TextView get() = findViewById(R.id.tvDetails)
