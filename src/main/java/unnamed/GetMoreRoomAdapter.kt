/*
 * Shows one row, or none, at position 0 of its own list. setVisible switches between the two and
 * tells the RecyclerView exactly which row appeared or went away.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.section.messenger.room.search.RoomSearchActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/**
 * The "more chats" row of the public chats page, above the suggested chats (setVisible); a tap
 * opens the chat search. [inflate] makes its binding.
 */
class GetMoreRoomAdapter(
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> LayoutListItemGetMoreRoomBinding
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var visible = false

    fun setVisible(visible: Boolean) {
        // Returning early when nothing changes avoids announcing an insert or removal that the
        // item count does not show.
        if (this.visible == visible) return
        this.visible = visible
        // Count goes 0 to 1 on insert and 1 to 0 on removal, always at position 0.
        if (visible) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    override fun getItemCount() = if (visible) 1 else 0

    /**
     * The view type is the row's layout resource id, the same for the only row.
     */
    override fun getItemViewType(position: Int) = com.zenratra.battleme.R.layout.layout_list_item_get_more_room

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = inflate(LayoutInflater.from(parent.context), parent, false)
        // The click listener is set once, when the holder is created, and takes its context from
        // the clicked view.
        binding.root.setOnClickListener {
            BattleMeIntent.startIntent(it.context, RoomSearchActivity.Companion().createIntent(it.context))
        }
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    /**
     * Binding does nothing because the row carries no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}
