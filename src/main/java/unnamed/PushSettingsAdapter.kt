/*
 * Binds the three kinds of push settings row into one layout by hiding every optional view and
 * then showing only the ones the row's kind uses. A category row gets an arrow, the pause toggle
 * gets a description and a switch, and the system hint gets a description and an icon. Every row,
 * and the switch too, hands its item to onItemClick, so the screen decides what a tap means.
 * submit swaps in the whole list and redraws it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.settings.model.PushSettingCategory

/**
 * The rows of the push settings screen: a category opens its subcategories, the toggle pauses all
 * notifications, the info row leads to the system settings. A tap on any row goes to [onItemClick].
 */
class PushSettingsAdapter(private val onItemClick: (PushSettingCategory) -> Unit) :
    RecyclerView.Adapter<PushSettingsAdapter.ViewHolder>() {

    private var items: List<PushSettingCategory> = emptyList()

    /** Shows [list]; [onCommitted] runs once the rows are laid out. */
    fun submit(list: List<PushSettingCategory>, onCommitted: () -> Unit) {
        items = list
        notifyDataSetChanged()
        onCommitted()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_setting_category, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        private val switchToggle: SwitchCompat = view.findViewById(R.id.switchToggle)
        private val ivArrow: ImageView = view.findViewById(R.id.ivArrow)

        fun bind(item: PushSettingCategory) {
            // Views are reset first because holders are recycled: a holder that last showed the
            // toggle would otherwise keep its switch visible on a category row.
            ivIcon.isVisible = false
            tvDescription.isVisible = false
            switchToggle.isVisible = false
            ivArrow.isVisible = false
            when (item) {
                is PushSettingCategory.Item -> {
                    tvName.text = item.name
                    ivArrow.isVisible = true
                }
                is PushSettingCategory.Toggle -> {
                    tvName.text = item.name
                    tvDescription.isVisible = true
                    tvDescription.text = item.description
                    switchToggle.isVisible = true
                    // Setting isChecked here is not a click, so it reaches no click listener; only
                    // a user's click on the switch calls onItemClick.
                    switchToggle.isChecked = item.isChecked
                }
                is PushSettingCategory.Info -> {
                    tvName.text = item.name
                    tvDescription.isVisible = true
                    tvDescription.text = item.description
                    ivIcon.isVisible = true
                    ivIcon.setImageResource(item.iconRes)
                }
            }
            // The listeners are set on every bind so they capture the item shown now, not the one
            // the holder showed before.
            itemView.setOnClickListener { onItemClick(item) }
            // The switch only shows the state; the row's tap decides (a pause asks for its length).
            switchToggle.setOnClickListener { onItemClick(item) }
        }
    }
}
