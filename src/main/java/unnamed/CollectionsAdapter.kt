/*
 * Keeps its own list of the collections from a ListResource and binds each to a row that loads the
 * image and reports taps to the current listener. setResource replaces the whole list and redraws
 * every row; a null resource or null data leaves the strip empty.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo

/** Written for the recovered code, whose copy was lost: the strip of beat collections; a tap opens one. */
class CollectionsAdapter : RecyclerView.Adapter<CollectionsAdapter.CollectionViewHolder>() {

    private val items = ArrayList<BeatCollectionInfo>()
    private var onItemClickListener: BeatItemListener<BeatCollectionInfo>? = null

    fun setOnItemClickListener(listener: BeatItemListener<BeatCollectionInfo>?) {
        onItemClickListener = listener
    }

    fun setResource(resource: ListResource<BeatCollectionInfo>?) {
        items.clear()
        // The items are added to the adapter's own list, so later changes to the resource's list
        // show only after setResource runs again.
        resource?.data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder =
        CollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_beat_collection, parent, false))

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.name
        ImageLoader.loadBeatImage(holder.itemView.context, holder.image, item.imgUrl)
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, item) }
    }

    class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivCollectionImage)
        val title: TextView = view.findViewById(R.id.tvCollectionTitle)
    }
}
