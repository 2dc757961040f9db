/*
 * Reports zero or one item from isLoading and binds nothing, so the row appears and disappears
 * only through the setter's notifications.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/** One progress row at the end of a list (put it after the list's adapter in a ConcatAdapter) while isLoading. */
class LoadingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isLoading: Boolean = false
        set(value) {
            // Setting the same value again returns early; a second insert or remove notice without
            // a count change would put RecyclerView out of step with getItemCount.
            if (field == value) return
            field = value
            if (value) notifyItemInserted(0) else notifyItemRemoved(0)
        }

    override fun getItemCount() = if (isLoading) 1 else 0

    /**
     * The layout id is used as the view type, one value for the single row kind.
     */
    override fun getItemViewType(position: Int) = R.layout.item_loading_footer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading_footer, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

    /** The row view, for adapters that add it themselves. */
    companion object {
        fun inflate(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_loading_footer, parent, false)
    }
}
