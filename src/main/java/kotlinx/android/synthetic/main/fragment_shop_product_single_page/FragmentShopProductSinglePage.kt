/*
 * The views of res/layout/fragment_shop_product_single_page.xml by id, as the
 * kotlin-android-extensions plugin (gone since Kotlin 1.8) made them for a Fragment:
 * `import kotlinx.android.synthetic.main.fragment_shop_product_single_page.*`.
 */
package kotlinx.android.synthetic.main.fragment_shop_product_single_page

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.section.shop.item.SubproductSelectViewLayout

/**
 * Every read calls requireView(), which throws IllegalStateException when there is no view.
 * containerRoot, tvTitle and tvDescription share names with other packages, so star-import only
 * one of those packages per file.
 */
val Fragment.containerRoot: View
    get() = requireView().findViewById(R.id.containerRoot)

/**
 * ImageView comes from the declared type, so another class at this id makes the read throw
 * ClassCastException.
 */
val Fragment.ivIcon: ImageView
    get() = requireView().findViewById(R.id.ivIcon)

val Fragment.tvTitle: TextView
    get() = requireView().findViewById(R.id.tvTitle)

val Fragment.tvDescription: TextView
    get() = requireView().findViewById(R.id.tvDescription)

val Fragment.tvExtra: TextView
    get() = requireView().findViewById(R.id.tvExtra)

val Fragment.containerPreview: View
    get() = requireView().findViewById(R.id.containerPreview)

val Fragment.ivPreview: ImageView
    get() = requireView().findViewById(R.id.ivPreview)

val Fragment.viewSubproductsSelection: SubproductSelectViewLayout
    get() = requireView().findViewById(R.id.viewSubproductsSelection)

val Fragment.containerAlreadyHaveIt: View
    get() = requireView().findViewById(R.id.containerAlreadyHaveIt)

val Fragment.tvAlreadyHaveItExpiration: TextView
    get() = requireView().findViewById(R.id.tvAlreadyHaveItExpiration)

/**
 * Typed as View. The View-receiver properties of fragment_shop_product_single_page.view, such as
 * tvActionMain, can be read on it for views inside it, because View.findViewById searches the
 * receiver's subtree.
 */
val Fragment.includedButtons: View
    get() = requireView().findViewById(R.id.includedButtons)
