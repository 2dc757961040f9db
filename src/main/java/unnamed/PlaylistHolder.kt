/*
 * An adapter with zero or one row. setLoading flips the flag and notifies an insertion or removal
 * at position 0. getItemCount counts the row only while the flag is true. The row is a full-width
 * indeterminate ProgressBar, so binding has nothing to fill.
 */
package unnamed

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/** The row after a list that shows while its next page is loading. */
class PlaylistHolder : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var loading = false

    fun setLoading(loading: Boolean) {
        // A repeated call with the same value returns early, so no second insertion or removal is
        // notified that getItemCount would not match.
        if (this.loading == loading) return
        this.loading = loading
        if (loading) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    override fun getItemCount(): Int = if (loading) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ProgressBar(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isIndeterminate = true
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}
