/*
 * A RecyclerView adapter over a fixed list of effect tiles that keeps one selected position. A tap
 * or a preset assignment goes through select, which moves the selection and tells the listener.
 * setSelectedPosition moves it without telling anyone, and refresh reads the provider's current
 * item and then redraws every tile. The active and premium marks are worked out at bind time, so
 * they change only when a tile is rebound.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxItem

/**
 * Written for the recovered code, whose copy was lost: the row of effect tiles on the mixing
 * screen. A tile shows the effect's picture and name, marks the selected one and the ones in use
 * (a voice is active), and a tap selects it. The selection follows the host's current effect when
 * the adapter is refreshed.
 */
class EffectsHorizontalAdapter(private val items: List<FxItem>) : RecyclerView.Adapter<EffectsHorizontalAdapter.TileHolder>() {

    interface OnTileSelectedListener {
        fun onTileSelected(fx: FxItem, fromAutoSelection: Boolean)
    }

    interface SelectedItemProvider {
        fun getSelectedItem(): FxItem?
    }

    var onTileSelectedListener: OnTileSelectedListener? = null
    var selectedItemProvider: SelectedItemProvider? = null

    private var selectedPosition = 0

    /** The tile selected now. */
    val selectedItem: FxItem
        get() = items[selectedPosition.coerceIn(0, items.lastIndex)]

    /** Selects the tile of a preset, as if it was tapped. */
    var preset: EffectType?
        get() = items.getOrNull(selectedPosition)?.preset
        set(value) {
            // A preset that no tile has changes nothing and calls no listener; a match is reported
            // with fromAutoSelection true.
            val index = items.indexOfFirst { it.preset == value }
            if (index >= 0) select(index, true)
        }

    /** Selects a tile without telling the listener. */
    fun setSelectedPosition(position: Int) {
        // An out-of-range position is ignored and the old selection stays.
        if (position !in items.indices) return
        val old = selectedPosition
        selectedPosition = position
        // Both tiles are redrawn so the old one loses its selected look; when the two positions
        // are the same, that tile is redrawn twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    /** Follows the host's current effect and redraws the tiles. */
    fun refresh() {
        selectedItemProvider?.getSelectedItem()?.let { current ->
            val index = items.indexOfFirst { it.preset == current.preset }
            if (index >= 0) selectedPosition = index
        }
        notifyDataSetChanged()
    }

    private fun select(position: Int, fromAutoSelection: Boolean) {
        setSelectedPosition(position)
        onTileSelectedListener?.onTileSelected(items[position], fromAutoSelection)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder =
        TileHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_effect_tile, parent, false))

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.preset.iconRes)
        holder.title.setText(item.preset.titleRes)
        holder.itemView.isSelected = position == selectedPosition
        holder.activeMark.visibility = if (item.hasEnabledVoice()) View.VISIBLE else View.INVISIBLE
        // The premium mark shows only for a premium effect while the user is not subscribed, as
        // checked at bind time.
        holder.premiumMark.visibility = if (item.preset.isPremium && !SubscriptionManager.isPremium()) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so taps stay
            // right after rows move; NO_POSITION drops the tap.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) select(current, false)
        }
    }

    class TileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivEffectIcon)
        val title: TextView = view.findViewById(R.id.tvEffectTitle)
        val activeMark: View = view.findViewById(R.id.ivEffectActive)
        val premiumMark: View = view.findViewById(R.id.ivEffectPremium)
    }
}
