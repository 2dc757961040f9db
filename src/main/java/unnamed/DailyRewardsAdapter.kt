/*
 * Shows DailyRewardItem rows in a RecyclerView. DiffUtil matches rows by day, so when a new list
 * arrives only the days whose fields changed are rebound, e.g. after a claim only today's row.
 */
package unnamed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/** The days of the daily reward dialog, in a row: day, icon and benjis; today's day stands out, taken days are dimmed. */
class DailyRewardsAdapter : ListAdapter<DailyRewardItem, DailyRewardsAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvDay: TextView = view.findViewById(R.id.tvDay)
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvBenjis: TextView = view.findViewById(R.id.tvBenjis)

        fun bind(item: DailyRewardItem) {
            tvDay.text = item.dayText
            // The typeface is set both ways because a recycled row keeps the style of its previous
            // bind.
            tvDay.setTypeface(null, if (item.isCurrent) Typeface.BOLD else Typeface.NORMAL)
            ivIcon.setImageResource(item.iconRes)
            tvBenjis.text = item.benjisText
            // Selected state and alpha are also set on every bind, so a recycled row drops the
            // look of the day it showed before.
            itemView.isSelected = item.isCurrent
            // Today stays fully opaque even once claimed; only earlier taken days are faded to
            // half.
            itemView.alpha = if (item.isClaimed && !item.isCurrent) 0.5f else 1f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_daily_reward, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<DailyRewardItem>() {
            // Day is the row's identity, so the same day with a new claim flag counts as a changed
            // row, not a new one.
            override fun areItemsTheSame(oldItem: DailyRewardItem, newItem: DailyRewardItem) = oldItem.day == newItem.day
            // Data-class equality compares every field, the icon and both flags included.
            override fun areContentsTheSame(oldItem: DailyRewardItem, newItem: DailyRewardItem) = oldItem == newItem
        }
    }
}
