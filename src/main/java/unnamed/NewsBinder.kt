/*
 * Fills a news layout's views, each looked up by id and skipped when the layout lacks it, so one
 * binder serves layouts that have only some of these views. The header, description and picture
 * hide when empty. The footer hides on isHideFooter but is bound either way. openNews tries the
 * first deep link, then the redirect address, then the content address, and does nothing when none
 * is set.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.FeedFooterView
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.news.News

/**
 * Shows a news item in a news container (header, description, picture, footer). A tap on the
 * picture goes to [onImageClick], or else opens the news' deep link or address.
 */
object NewsBinder {

    @JvmStatic
    fun bind(container: View, news: News, onImageClick: View.OnClickListener?, openedFromChatId: String?) {
        container.findViewById<TextView>(R.id.tvNewsHeader)?.apply {
            text = news.header
            visibility = if (news.header.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        container.findViewById<TextView>(R.id.tvNewsDescription)?.apply {
            text = news.description
            visibility = if (news.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        container.findViewById<ImageView>(R.id.ivNewsImage)?.let { image ->
            image.visibility = if (news.img.isNullOrEmpty()) View.GONE else View.VISIBLE
            ImageLoader.loadImage(container.context, image, news.img)
            // Each bind sets the listener anew, so a reused view never keeps the previous item's
            // tap; a given listener replaces the default opening.
            image.setOnClickListener(onImageClick ?: View.OnClickListener { openNews(it, news) })
        }
        container.findViewById<FeedFooterView>(R.id.viewFeedFooter)?.apply {
            visibility = if (news.isHideFooter) View.GONE else View.VISIBLE
            bindFeed(news, false, IntArray(0), null)
        }
        // The chat id is only logged here.
        if (openedFromChatId != null) {
            Logger.debug("news %s opened from chat %s", news.uid, openedFromChatId)
        }
    }

    private fun openNews(view: View, news: News) {
        // firstOrNull makes an empty or null list of deep links fall through to the addresses.
        val deeplink = news.deeplinks?.firstOrNull()
        when {
            deeplink != null -> DeepLinkOpener.open(view.context, deeplink)
            !news.redirectUrl.isNullOrEmpty() -> BattleMeIntent.openUrl(view.context, news.redirectUrl)
            !news.contentUrl.isNullOrEmpty() -> BattleMeIntent.openUrl(view.context, news.contentUrl)
        }
    }
}
