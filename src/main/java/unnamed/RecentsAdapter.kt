/*
 * Shows recent search queries as text rows, and assigning items redraws the whole list. Each row
 * hands its own query to onSelected on a tap, or to onCleared on the remove icon. The adapter
 * removes nothing itself: a row goes away only when a new list is assigned.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/** The recent search queries: a tap searches it again, the cross removes it. */
class RecentsAdapter(
    private val onSelected: (String) -> Unit,
    private val onCleared: (String) -> Unit
) : RecyclerView.Adapter<RecentsAdapter.RecentHolder>() {

    var items: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentHolder =
        RecentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_recent, parent, false))

    override fun onBindViewHolder(holder: RecentHolder, position: Int) {
        val query = items[position]
        holder.query.text = query
        // Listeners are set on every bind so a recycled holder reports the query it shows now.
        holder.itemView.setOnClickListener { onSelected(query) }
        holder.remove.setOnClickListener { onCleared(query) }
    }

    class RecentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val query: TextView = view.findViewById(R.id.tvRecentQuery)
        val remove: View = view.findViewById(R.id.ivRecentRemove)
    }
}
