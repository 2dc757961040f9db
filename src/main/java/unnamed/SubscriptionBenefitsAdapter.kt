/*
 * A RecyclerView ListAdapter with one text row per benefit. submitList hands in the list, and Diff
 * compares the old and new lists to decide which rows to rebind.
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
import com.zenratra.battleme.domain.model.subscription.SubscriptionBenefit

/** Written for the recovered code, whose copy was lost: the paywall's list of what premium gives. */
class SubscriptionBenefitsAdapter : ListAdapter<SubscriptionBenefit, SubscriptionBenefitsAdapter.Holder>(Diff) {

    /**
     * Looks up the text view once per row view, not on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.textViewBenefit)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_benefit, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Shows only the benefit's text.
        holder.text.text = getItem(position).text
    }

    /**
     * Both checks use equality, so a benefit whose text changes counts as one removed and one
     * inserted, not as an updated row.
     */
    private object Diff : DiffUtil.ItemCallback<SubscriptionBenefit>() {
        override fun areItemsTheSame(oldItem: SubscriptionBenefit, newItem: SubscriptionBenefit) = oldItem == newItem
        override fun areContentsTheSame(oldItem: SubscriptionBenefit, newItem: SubscriptionBenefit) = oldItem == newItem
    }
}
