/*
 * Binds one TopSection to a discovery card. A non-zero colour resource fills the image background,
 * and a non-zero icon is drawn centred without scaling. A title resource gives the title, and the
 * subtitle is always cleared.
 */
package unnamed

import com.zenratra.battleme.v2.model.top.TopSection

/** The charts of the discovery "top charts" section: each chart's colour, icon and title. */
class TopChartsAdapter : DiscoveryCardAdapter<TopSection>() {
    override fun bind(holder: CardHolder, item: TopSection) {
        if (item.bgColorResId != 0) holder.image.setBackgroundColor(AndroidUtils.getColor(item.bgColorResId))
        if (item.discoveryIconResId != 0) holder.image.setImageResource(item.discoveryIconResId)
        holder.image.scaleType = android.widget.ImageView.ScaleType.CENTER
        holder.title.text = if (item.sectionTitleResId != 0) ResourceHelper.getString(item.sectionTitleResId) else ""
        holder.subtitle.text = ""
    }
}
