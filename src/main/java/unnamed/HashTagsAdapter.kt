/*
 * Fills a discovery card's title and subtitle from a HashTag.
 */
package unnamed

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.HashTag

/** The trending hashtags of a discovery section: "#name" and how many posts carry it. */
class HashTagsAdapter : DiscoveryCardAdapter<HashTag>() {
    override fun bind(holder: CardHolder, item: HashTag) {
        holder.title.text = "#" + item.name.orEmpty()
        // A null name still shows "#"; the count is the argument of the template string.
        holder.subtitle.text = ResourceHelper.getString(R.string.discovery_hashtag_items_template, item.allTimeContentCount)
    }
}
