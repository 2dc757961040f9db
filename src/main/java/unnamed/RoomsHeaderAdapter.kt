/*
 * A RecyclerView adapter of zero or one static row; setVisible shows or hides it and sends the
 * matching insert or remove notification at position 0.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R

/**
 * The row at the end of the private chats (it stays after the pages): it says that older chats
 * are not listed. Shown once there are enough chats (setVisible).
 */
class RoomsHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var visible = false

    fun setVisible(visible: Boolean) {
        // Returning on an unchanged value keeps the notifications in step with getItemCount; a
        // second insert while the count stays 1 would put the adapter out of step.
        if (this.visible == visible) return
        this.visible = visible
        if (visible) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    override fun getItemCount() = if (visible) 1 else 0

    override fun getItemViewType(position: Int) = R.layout.item_rooms_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rooms_header, parent, false)) {}

    /**
     * Nothing is bound because the inflated layout holds fixed content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}
