/*
 * Renders each subcategory as a name, an optional tip and a radio group that is rebuilt from its
 * options on every bind. A user's pick is reported by the option's index in the subcategory's
 * list. updateItems replaces the whole list and redraws every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingSubCategoryDto

/**
 * The subcategories of a push settings category, each with its options as radio buttons (the
 * selected one checked) and its tip; checking an option calls [onOptionChecked] with the
 * subcategory and the option's position.
 */
class PushSettingSubCategoryAdapter(private val onOptionChecked: (PushSettingSubCategoryDto, Int) -> Unit) :
    RecyclerView.Adapter<PushSettingSubCategoryAdapter.ViewHolder>() {

    private var items: List<PushSettingSubCategoryDto> = emptyList()

    fun updateItems(list: List<PushSettingSubCategoryDto>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_setting_subcategory, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvTip: TextView = view.findViewById(R.id.tvTip)
        private val radioGroupOptions: RadioGroup = view.findViewById(R.id.radioGroupOptions)

        fun bind(item: PushSettingSubCategoryDto) {
            tvName.text = item.name
            // A null or empty tip hides the tip view instead of leaving a blank line.
            tvTip.isVisible = !item.tip.isNullOrEmpty()
            tvTip.text = item.tip
            // The old listener is cleared before the group is rebuilt, because the check call
            // below fires it and would report the stored selection as a new pick, maybe for
            // another subcategory if the holder was recycled.
            radioGroupOptions.setOnCheckedChangeListener(null)
            radioGroupOptions.removeAllViews()
            item.options.forEachIndexed { index, option ->
                val button = RadioButton(itemView.context)
                // RadioGroup.check works by id, and a generated id keeps each button's id unique.
                button.id = View.generateViewId()
                button.text = option.name
                // The tag holds the option's index, which is how the listener maps the checked id
                // back to a position.
                button.tag = index
                radioGroupOptions.addView(button)
                if (option.isSelected) radioGroupOptions.check(button.id)
            }
            radioGroupOptions.setOnCheckedChangeListener { group, checkedId ->
                val index = group.findViewById<View>(checkedId)?.tag as? Int ?: return@setOnCheckedChangeListener
                onOptionChecked(item, index)
            }
        }
    }
}
