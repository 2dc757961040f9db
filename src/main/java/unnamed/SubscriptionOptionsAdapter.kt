/*
 * A RecyclerView ListAdapter for the paywall plans. submitList hands in the plans, and a tap on a
 * row passes its plan to onClick. The adapter never changes the selection itself: the caller calls
 * notifySelectionChange, and only the two affected rows are redrawn.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.subscription.SubscriptionOption

/**
 * Written for the recovered code, whose copy was lost: the paywall's premium plans. A tap hands
 * the plan to [onClick]; the selected plan, set by [notifySelectionChange], is shown selected.
 */
class SubscriptionOptionsAdapter(
    private val onClick: (SubscriptionOption) -> Unit
) : ListAdapter<SubscriptionOption, SubscriptionOptionsAdapter.Holder>(Diff) {

    /**
     * A position in the list, not a plan; -1 selects nothing. After a list with reordered plans is
     * submitted it still marks the same position.
     */
    private var selectedIndex = -1

    /**
     * Looks up both text views once per row view.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.textViewOptionTitle)
        val subtitle: TextView = view.findViewById(R.id.textViewOptionSubtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = getItem(position)
        holder.title.text = option.title
        holder.subtitle.text = option.subtitle
        // Drives the row's selected state, which its background can use to show the choice.
        holder.itemView.isSelected = position == selectedIndex
        // Set on every bind so a reused row view reports the plan it shows now.
        holder.itemView.setOnClickListener { onClick(option) }
    }

    /** Shows the plan at [newIndex] selected instead of the one at [previousIndex] (-1: none). */
    fun notifySelectionChange(previousIndex: Int, newIndex: Int) {
        // Stored before the redraw requests, so the rebinding rows read the new selection.
        selectedIndex = newIndex
        // Out-of-range indexes, -1 included, are skipped. Example: previous 0 and new 2 redraw
        // rows 0 and 2 only.
        if (previousIndex in 0 until itemCount) notifyItemChanged(previousIndex)
        if (newIndex in 0 until itemCount) notifyItemChanged(newIndex)
    }

    private object Diff : DiffUtil.ItemCallback<SubscriptionOption>() {
        /**
         * A plan with the same sku counts as the same row; equality then decides whether it is
         * redrawn.
         */
        override fun areItemsTheSame(oldItem: SubscriptionOption, newItem: SubscriptionOption) = oldItem.sku == newItem.sku
        override fun areContentsTheSame(oldItem: SubscriptionOption, newItem: SubscriptionOption) = oldItem == newItem
    }
}
