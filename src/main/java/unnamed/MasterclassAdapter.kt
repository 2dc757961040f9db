/*
 * Holds its own list of masterclasses, which submitData replaces whole, and binds each row from
 * it; a tap goes to the BeatItemListener with the item bound to that row. The playback flag
 * affects only row 0, so setPlaybackEnabled refreshes that row alone.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.masterclass.Masterclass

/**
 * Written for the recovered code, whose copy was lost: the masterclasses as cards (horizontal,
 * for a pager) or rows; a tap opens one. With playback enabled the first card hints at its demo.
 */
class MasterclassAdapter(private val horizontal: Boolean) : RecyclerView.Adapter<MasterclassAdapter.MasterclassViewHolder>() {

    private val items = ArrayList<Masterclass>()
    private var itemListener: BeatItemListener<Masterclass>? = null
    private var playbackEnabled = false

    fun setItemListener(listener: BeatItemListener<Masterclass>?) {
        itemListener = listener
    }

    fun submitData(data: PagedItems<Masterclass>?) {
        items.clear()
        // A null page or a null item list leaves the adapter empty.
        data?.items?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setPlaybackEnabled(enabled: Boolean) {
        // An unchanged value triggers no rebind, and an empty list has no row 0 to refresh.
        if (playbackEnabled == enabled) return
        playbackEnabled = enabled
        if (items.isNotEmpty()) notifyItemChanged(0)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterclassViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_masterclass, parent, false)
        // Horizontal cards take the parent's full width and height, so each one fills its page;
        // rows keep the layout's own sizes.
        if (horizontal) view.layoutParams = view.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return MasterclassViewHolder(view)
    }

    override fun onBindViewHolder(holder: MasterclassViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.author.text = item.author?.userName.orEmpty()
        holder.records.text = ResourceHelper.getString(R.string.masterclass_records_template, item.recordsCount)
        // Set on every bind, because a recycled holder may have shown the hint before.
        holder.demo.visibility = if (playbackEnabled && position == 0) View.VISIBLE else View.GONE
        ImageLoader.loadBeatImage(holder.itemView.context, holder.image, item.imgUrl)
        // The listener is read at tap time, so a listener set later still gets taps; the item is
        // the one bound here.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(it, item) }
    }

    class MasterclassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivMasterclassImage)
        val name: TextView = view.findViewById(R.id.tvMasterclassName)
        val author: TextView = view.findViewById(R.id.tvMasterclassAuthor)
        val records: TextView = view.findViewById(R.id.tvMasterclassRecords)
        val demo: View = view.findViewById(R.id.tvMasterclassDemo)
    }
}
