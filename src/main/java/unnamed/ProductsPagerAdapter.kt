/*
 * Builds one shop product page per list entry; the count is the real list size, and
 * LoopPagerAdapter maps the looping pager's position into range before the list is indexed.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenratra.battleme.section.shop.item.ui.ShopProductSinglePageFragment
import com.zenratra.battleme.v2.model.shop.ShopProduct

/**
 * Written for the recovered code, whose copy was lost: the pages of the shop's products, one
 * ShopProductSinglePageFragment for each. The pager it serves goes round (LoopViewPager), so the
 * position it gets is the inner one of LoopPagerAdapter, taken to the real product here.
 */
class ProductsPagerAdapter(fragmentManager: FragmentManager, private val products: List<ShopProduct>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Fragment =
        ShopProductSinglePageFragment.newInstance(products[LoopPagerAdapter.toRealPosition(position, products.size)])
}
