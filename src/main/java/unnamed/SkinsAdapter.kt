package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.v2.model.Skin

/**
 * The backgrounds of one skin pack (SelectSkinBackgroundFragment): a grid of square pictures
 * [itemSize] pixels wide; a tap on one hands its skin to the click listener.
 */
class SkinsAdapter(private val context: Context?, private val itemSize: Int) : RecyclerView.Adapter<SkinsAdapter.Holder>() {

    fun interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    private val items = mutableListOf<Skin>()
    private var onItemClickListener: OnItemClickListener<Skin>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<Skin>?) {
        onItemClickListener = listener
    }

    /** Replaces the skins (a null list leaves none); the caller tells the list of the change. */
    fun setItems(list: List<Skin>?) {
        items.clear()
        list?.let { items.addAll(it) }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val skin = items[position]
        ImageLoader.loadImage(context ?: holder.imageView.context, holder.imageView, skin.url)
        holder.imageView.setOnClickListener { onItemClickListener?.onItemClick(skin) }
    }

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
