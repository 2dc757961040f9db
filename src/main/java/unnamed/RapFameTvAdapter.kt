/*
 * Holds the videos in one list and adds an optional loading row after them as one extra position:
 * positions below the list size are videos, and the one at the size is the footer. submitPage
 * clears the list for a first page and appends otherwise, and a null page adds nothing. updateItem
 * finds a video by uid and redraws only its row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.discovery.section.rapfametv.RapFameTvItemView
import com.zenratra.battleme.v2.model.RapFameTvItem

/**
 * The RapFame TV list: one RapFameTvItemView per video, and a loading row at the end while the next
 * page loads; taps go to the actions listener. An item that changed (a vote) is rebound in place.
 */
class RapFameTvAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<RapFameTvItem>()
    private var actionsClickListener: RapFameTvItemView.OnActionsClickListener? = null
    private var loadingFooter = false

    fun setOnActionsClickListener(listener: RapFameTvItemView.OnActionsClickListener?) {
        actionsClickListener = listener
    }

    /** Shows [page]: in place of the list when [firstPage], else after it. */
    fun submitPage(page: List<RapFameTvItem>?, firstPage: Boolean) {
        if (firstPage) items.clear()
        page?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun updateItem(item: RapFameTvItem) {
        val index = items.indexOfFirst { it.uid == item.uid }
        // A uid that is not in the list is ignored.
        if (index < 0) return
        items[index] = item
        notifyItemChanged(index)
    }

    fun showLoadingFooter(show: Boolean) {
        if (loadingFooter == show) return
        loadingFooter = show
        // The footer's position is always the list size, so it is inserted or removed there; e.g.
        // with 20 videos it is position 20, and the early return above keeps it from being
        // inserted twice.
        if (show) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    override fun getItemCount(): Int = items.size + if (loadingFooter) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ITEM else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_ITEM) {
            object : RecyclerView.ViewHolder(RapFameTvItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}
        } else {
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading_footer, parent, false)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders carry no data, so binding them returns at once, and the list is read only
        // for video rows.
        val view = holder.itemView as? RapFameTvItemView ?: return
        val item = items[position]
        view.onActionsClickListener = actionsClickListener
        view.bind(item)
    }

    private companion object {
        const val TYPE_ITEM = 0
        const val TYPE_FOOTER = 1
    }
}
