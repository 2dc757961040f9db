/*
 * Binds each discovery card according to the runtime kind of its feed item.
 */
package unnamed

import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed

/** The feed items of a discovery collection (tracks, battles, collabs, videos): picture, name and author(s). */
open class FeedsAdapter : DiscoveryCardAdapter<Feed>() {
    override fun bind(holder: CardHolder, item: Feed) {
        val context = holder.itemView.context
        // Every branch sets both texts, because holders are reused and would otherwise keep an
        // earlier item's text. A battle shows its first track's picture and name and joins the
        // authors with " vs ", skipping tracks without a user: authors A and B give "A vs B". A
        // photo's title is its author's name.
        when (item) {
            is Track -> {
                ImageLoader.loadImage(context, holder.image, item.imgUrl)
                holder.title.text = item.name
                holder.subtitle.text = item.user.displayName
            }
            is Battle -> {
                val tracks = item.tracks
                ImageLoader.loadImage(context, holder.image, tracks.firstOrNull()?.imgUrl)
                holder.title.text = tracks.firstOrNull()?.name
                holder.subtitle.text = tracks.mapNotNull { it.user?.displayName }.joinToString(" vs ")
            }
            is Photo -> {
                ImageLoader.loadImage(context, holder.image, item.img)
                holder.title.text = item.user?.displayName
                holder.subtitle.text = ""
            }
            else -> {
                holder.title.text = ""
                holder.subtitle.text = ""
            }
        }
    }
}
