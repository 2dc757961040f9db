/*
 * Shows contests as full-width ContestItemView rows in a RecyclerView, with one trailing progress
 * row while loadingMore is true. setItems takes a Resource: it replaces the list when there is
 * data and ignores a result that carries only an error. Each bind sets the current listener before
 * binding the contest, so a listener change takes effect on the rebind that setActionsListener
 * triggers.
 */
package unnamed

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.section.contest.view.ContestItemView
import com.zenratra.battleme.v2.model.rest.Resource
import com.zenratra.battleme.v2.model.tournament.Contest

/**
 * Contest cards ([ContestItemView]), their taps going to [setActionsListener]'s listener; a progress
 * row follows them while more are loading.
 */
class ContestsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val contests = ArrayList<Contest>()
    private var actionsListener: ContestItemView.ContestActionsListener? = null
    private var loadingMore = false

    fun setActionsListener(listener: ContestItemView.ContestActionsListener?) {
        actionsListener = listener
        // Every row is rebound so cards already on screen pick up the new listener.
        notifyDataSetChanged()
    }

    /** Shows the loaded contests (a failed load keeps those already shown). */
    fun setItems(resource: Resource<List<Contest>>?) {
        // Example: when data is present it replaces the list; with no data but an error, the
        // method returns early and keeps the rows; with no data and no error, or a null resource,
        // the list is emptied.
        val items = resource?.data ?: if (resource?.error != null) return else emptyList()
        contests.clear()
        contests.addAll(items)
        notifyDataSetChanged()
    }

    fun setLoadingMore(loadingMore: Boolean) {
        if (this.loadingMore == loadingMore) return
        this.loadingMore = loadingMore
        // The progress row sits at contests.size, the first position after the cards.
        if (loadingMore) notifyItemInserted(contests.size) else notifyItemRemoved(contests.size)
    }

    override fun getItemCount(): Int = contests.size + if (loadingMore) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < contests.size) TYPE_CONTEST else TYPE_PROGRESS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == TYPE_CONTEST) ContestItemView(parent.context) else ProgressBar(parent.context).apply { isIndeterminate = true }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows are not ContestItemView instances and are skipped.
        val view = holder.itemView as? ContestItemView ?: return
        view.setOnActionsClickListener(actionsListener)
        view.bindContest(contests[position])
    }

    private companion object {
        const val TYPE_CONTEST = 0
        const val TYPE_PROGRESS = 1
    }
}
