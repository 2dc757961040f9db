/*
 * A discovery card adapter for top crews: the logo goes into the card image, the name into the
 * title, and the member count through a string template into the subtitle.
 */
package unnamed

import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.top.TopCrewOld

/** The crews of a discovery section: logo, name and member count. */
class CrewsAdapter : DiscoveryCardAdapter<TopCrewOld>() {
    override fun bind(holder: CardHolder, item: TopCrewOld) {
        ImageLoader.loadImage(holder.itemView.context, holder.image, item.icon)
        holder.title.text = item.name
        // item.members fills the template's placeholder.
        holder.subtitle.text = ResourceHelper.getString(R.string.discovery_crew_members_template, item.members)
    }
}
