/*
 * Keeps the videos in a list and creates each page's view when the pager asks for it, tagging the
 * view with the item's uid so updateItem can find it and refresh only its likes. getItemPosition
 * answers POSITION_NONE for every page, so after setItems the pager drops and rebuilds all pages
 * instead of reusing old ones.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.section.discovery.section.rapfametv.RapFameTvItemView
import com.zenratra.battleme.v2.model.RapFameTvItem

/**
 * The RapFame TV videos of the discovery section, one page each (RapFameTvItemView); a page's
 * taps go to the actions listener. An item that changed (a vote) is rebound on its page in place.
 */
class RapFameTvPagerAdapter : PagerAdapter() {

    private val items = mutableListOf<RapFameTvItem>()
    private var actionsClickListener: RapFameTvItemView.OnActionsClickListener? = null

    fun setActionsClickListener(listener: RapFameTvItemView.OnActionsClickListener?) {
        actionsClickListener = listener
    }

    /** [pager] is null when the section is bound before its view exists. */
    fun setItems(newItems: List<*>?, pager: ViewPager?) {
        items.clear()
        // Entries of any other type, and nulls, are dropped from the new list.
        newItems?.filterIsInstance<RapFameTvItem>()?.let { items.addAll(it) }
        notifyDataSetChanged()
        pager?.requestLayout()
    }

    /** Replaces the item of the same uid and rebinds its page if it is shown. */
    fun updateItem(item: RapFameTvItem, pager: ViewPager) {
        val index = items.indexOfFirst { it.uid == item.uid }
        if (index < 0) return
        items[index] = item
        pager.findViewWithTag<RapFameTvItemView>(item.uid)?.bindLikes(item)
    }

    override fun getCount(): Int = items.size

    /**
     * instantiateItem returns the page view itself as the key, so the identity of the two is the
     * test.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view = RapFameTvItemView(container.context)
        view.tag = item.uid
        view.onActionsClickListener = actionsClickListener
        view.bind(item)
        view.setDescriptionCollapsed()
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        (item as? RapFameTvItemView)?.onActionsClickListener = null
        container.removeView(item as View)
    }

    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
