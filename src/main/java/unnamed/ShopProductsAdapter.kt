/*
 * Shows the shop's products in a RecyclerView grid and reports taps on them. setItems replaces the
 * whole list and redraws every row. onBindViewHolder fills each row from the product at its
 * position. The click listener is read at tap time, so setting it after rows are bound still
 * works.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.shop.ShopProduct

/**
 * The shop's grid of products: per product its picture (the server's, else its type's icon), name,
 * description and discount; a tap goes to the item click listener.
 */
class ShopProductsAdapter : RecyclerView.Adapter<ShopProductsAdapter.ViewHolder>() {
    /**
     * The adapter's own list: setItems copies the items in, so later changes to the caller's list
     * are not shown.
     */
    private val products = ArrayList<ShopProduct>()
    private var onItemClickListener: BeatItemListener<ShopProduct>? = null

    fun setOnItemClickListener(listener: BeatItemListener<ShopProduct>?) {
        onItemClickListener = listener
    }

    /**
     * Returns the backing list itself, so it reflects later setItems calls.
     */
    fun getItems(): List<ShopProduct> = products

    fun setItems(items: List<ShopProduct>?) {
        products.clear()
        // Passing null leaves the grid empty.
        if (items != null) products.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shop_product, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        holder.tvName.text = product.name
        holder.tvDescription.text = product.description
        holder.tvDescription.visibility = if (product.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only discounts above 0 are shown; the text is still set on hidden rows.
        holder.tvDiscount.visibility = if (product.discount > 0) View.VISIBLE else View.GONE
        holder.tvDiscount.text = ResourceHelper.getString(R.string.shop_product_discount_template, product.discount)
        holder.tvBought.visibility = if (product.isBought) View.VISIBLE else View.GONE
        // The type icon is set first so a recycled row never keeps the previous product's picture;
        // a non-empty URL then loads over it.
        holder.ivIcon.setImageResource(product.productType.iconRes)
        if (!product.previewImageUrl.isNullOrEmpty()) {
            ImageLoader.loadImage(holder.itemView.context, holder.ivIcon, product.previewImageUrl)
        }
        holder.itemView.setOnClickListener { view -> onItemClickListener?.onItemClick(view, product) }
    }

    /**
     * Each view is looked up once per holder, not on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivShopProductIcon)
        val tvName: TextView = view.findViewById(R.id.tvShopProductName)
        val tvDescription: TextView = view.findViewById(R.id.tvShopProductDescription)
        val tvDiscount: TextView = view.findViewById(R.id.tvShopProductDiscount)
        val tvBought: TextView = view.findViewById(R.id.tvShopProductBought)
    }
}
