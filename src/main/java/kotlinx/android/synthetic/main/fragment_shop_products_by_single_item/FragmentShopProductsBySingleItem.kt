/*
 * The views of res/layout/fragment_shop_products_by_single_item.xml by id, as the
 * kotlin-android-extensions plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_shop_products_by_single_item.*`.
 */
package kotlinx.android.synthetic.main.fragment_shop_products_by_single_item

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.viewpagerindicator.CirclePageIndicator
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.pager.LoopViewPager

/**
 * Each read calls requireView(), which throws IllegalStateException when there is no view, and
 * searches the tree again.
 */
val Fragment.vpShopProducts: LoopViewPager
    get() = requireView().findViewById(R.id.vpShopProducts)

/**
 * Finding the indicator does not bind it to vpShopProducts; that link must be made separately.
 */
val Fragment.viewPageIndicator: CirclePageIndicator
    get() = requireView().findViewById(R.id.viewPageIndicator)

val Fragment.containerArrows: View
    get() = requireView().findViewById(R.id.containerArrows)

/**
 * The left and right arrows are looked up separately from containerArrows, so hiding the container
 * does not change their own visibility values.
 */
val Fragment.ivArrowLeft: ImageView
    get() = requireView().findViewById(R.id.ivArrowLeft)

val Fragment.ivArrowRight: ImageView
    get() = requireView().findViewById(R.id.ivArrowRight)
