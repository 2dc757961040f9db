/*
 * Pages contests in a ViewPager. Each page is a fresh ContestItemView built in instantiateItem and
 * bound to its contest and the current actions listener. The view itself serves as the page's key
 * object.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zenratra.battleme.section.contest.view.ContestItemView
import com.zenratra.battleme.v2.model.tournament.Contest

/** The contests of the discovery section, one page each (ContestItemView); its taps go to the actions listener. */
class ContestsAdapter : PagerAdapter() {

    private val items = mutableListOf<Contest>()
    private var actionsListener: ContestItemView.ContestActionsListener? = null

    fun setItems(newItems: List<*>?) {
        items.clear()
        // Anything in the given list that is not a Contest is dropped, and null clears the pager.
        newItems?.filterIsInstance<Contest>()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setActionsListener(listener: ContestItemView.ContestActionsListener?) {
        actionsListener = listener
    }

    override fun getCount(): Int = items.size

    /**
     * Pages are identified by the view itself, since that is what instantiateItem returns.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ContestItemView(container.context)
        view.bindContest(items[position])
        view.setOnActionsClickListener(actionsListener)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        (item as? ContestItemView)?.setOnActionsClickListener(null)
        container.removeView(item as View)
    }

    /** Pages are rebuilt after a change of the list. */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
