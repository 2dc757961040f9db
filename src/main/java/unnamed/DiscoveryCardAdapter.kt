/*
 * Keeps its own copy of the items, which setItems (or submitList) replaces as a whole. Each bind
 * first clears the card picture, then lets the subclass's bind fill the holder, then wires the tap
 * on the whole card. The click listener is read only when a card is tapped, so a listener set
 * after the items are bound still reaches every card.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/**
 * A horizontal list of cards (picture, title, subtitle) of a discovery section; the subclass tells
 * what a card of its item shows. A tap on a card goes to the item click listener.
 */
abstract class DiscoveryCardAdapter<T> : RecyclerView.Adapter<DiscoveryCardAdapter.CardHolder>() {

    private val items = mutableListOf<T>()
    private var itemClickListener: BeatItemListener<in T>? = null

    open fun setItems(newItems: List<T>?) {
        items.clear()
        // A null list empties the adapter, and null items are dropped, so positions count only
        // real items.
        newItems?.filterNotNull()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** Another name of [setItems] (list adapters). */
    fun submitList(newItems: List<T>?) = setItems(newItems)

    /**
     * This is the adapter's own list, not a copy, so it changes on the next setItems.
     */
    fun getItems(): List<T> = items

    fun setOnItemClickListener(listener: BeatItemListener<in T>?) {
        itemClickListener = listener
    }

    protected abstract fun bind(holder: CardHolder, item: T)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val item = items[position]
        // Cleared before bind so that a recycled card does not keep the previous item's picture
        // when the subclass sets none.
        holder.image.setImageDrawable(null)
        holder.image.background = null
        bind(holder, item)
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, item) }
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivCardImage)
        val title: TextView = view.findViewById(R.id.tvCardTitle)
        val subtitle: TextView = view.findViewById(R.id.tvCardSubtitle)
    }
}
