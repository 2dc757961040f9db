/*
 * Shows CareerTask rows through ListAdapter, which compares each submitted list with DIFF so that
 * only changed rows are rebound. Each row takes its icon and texts from the resource ids of the
 * onboarding task, and dims the tasks that are done.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/** The rows of the career list: icon, name and description of each task, a check on the done ones; a tap goes to [listener]. */
class CareerTasksAdapter(private val listener: BeatItemListener<CareerTask>) : ListAdapter<CareerTask, CareerTasksAdapter.ViewHolder>(DIFF) {

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        val ivCompleted: ImageView = view.findViewById(R.id.ivCompleted)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_career_task, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val task = item.task
        // An icon id of 0 skips setImageResource entirely.
        if (task.iconRes != 0) holder.ivIcon.setImageResource(task.iconRes)
        holder.tvTitle.setText(task.nameStringRes)
        // A description id of 0 clears the text, so a reused row shows no description from an
        // earlier item.
        if (task.descriptionStringRes != 0) holder.tvDescription.setText(task.descriptionStringRes) else holder.tvDescription.text = null
        // INVISIBLE rather than GONE, so the check mark keeps its space in the layout whether it
        // shows or not.
        holder.ivCompleted.visibility = if (item.isCompleted) View.VISIBLE else View.INVISIBLE
        // Done rows are drawn at half opacity, and open rows fully.
        holder.itemView.alpha = if (item.isCompleted) 0.5f else 1f
        // The listener receives the tapped row view together with its task.
        holder.itemView.setOnClickListener { listener.onItemClick(it, item) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CareerTask>() {
            // Rows are matched by id, the task's ordinal, so a task keeps its row when its done
            // state flips.
            override fun areItemsTheSame(oldItem: CareerTask, newItem: CareerTask) = oldItem.id == newItem.id
            // Data class equality compares id, task and isCompleted, so completing a task rebinds
            // its row.
            override fun areContentsTheSame(oldItem: CareerTask, newItem: CareerTask) = oldItem == newItem
        }
    }
}
