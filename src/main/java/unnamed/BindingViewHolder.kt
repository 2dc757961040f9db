/*
 * Keeps the binding whose root is the row view, so adapters reach the row's views through
 * getBinding. Implementations of bind must accept a null item.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Written for the recovered code, whose copy was lost: a list row kept by its view binding; bind
 * shows one item at a position.
 */
abstract class BindingViewHolder<T, B : ViewBinding>(private val binding: B) : RecyclerView.ViewHolder(binding.root) {

    fun getBinding(): B = binding

    abstract fun bind(position: Int, item: T?)
}
