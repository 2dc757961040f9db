/*
 * Fills a discovery card from a Playlist: the cover loads from imgUrl through ImageLoader, and
 * itemsCount is formatted into a string template for the subtitle.
 */
package unnamed

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.playlist.Playlist

/** The playlists of a discovery section: cover, name and track count. */
class PlaylistsAdapter : DiscoveryCardAdapter<Playlist>() {
    override fun bind(holder: CardHolder, item: Playlist) {
        ImageLoader.loadImage(holder.itemView.context, holder.image, item.imgUrl)
        holder.title.text = item.name
        holder.subtitle.text = ResourceHelper.getString(R.string.discovery_playlist_items_template, item.itemsCount)
    }
}
