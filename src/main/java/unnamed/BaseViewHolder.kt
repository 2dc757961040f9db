/*
 * Generic RecyclerView holder that keeps its view binding and uses the binding's root as the item
 * view. Subclasses fill the views in bind.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A row of a list that shows items of type [T] through the views of its binding [B]. */
abstract class BaseViewHolder<T, B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(item: T)
}
