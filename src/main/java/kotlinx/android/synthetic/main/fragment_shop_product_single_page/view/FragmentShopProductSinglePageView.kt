/*
 * The views of res/layout/fragment_shop_product_single_page.xml by id, as the
 * kotlin-android-extensions plugin (gone since Kotlin 1.8) made them for a View of that layout:
 * `import kotlinx.android.synthetic.main.fragment_shop_product_single_page.view.*`.
 */
package kotlinx.android.synthetic.main.fragment_shop_product_single_page.view

import android.view.View
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * View.findViewById searches only the receiver and its descendants. With several copies of this
 * layout under one ancestor it returns the first match in traversal order, so read it on the right
 * copy's root.
 */
val View.tvActionMain: TextView
    get() = findViewById(R.id.tvActionMain)

val View.containerActionExtra: View
    get() = findViewById(R.id.containerActionExtra)

val View.tvActionExtraText1: TextView
    get() = findViewById(R.id.tvActionExtraText1)

val View.tvActionExtraBenji: TextView
    get() = findViewById(R.id.tvActionExtraBenji)
