/*
 * Each method maps one destination either to MainTabActivity.selectTab, with a Bundle built by
 * bundleOf under the key the target fragment reads, or to BattleMeIntent.start for a separate
 * activity. RemoteSettings.isChatEnabled decides, on every call, whether the chat list or the
 * mentions list sits in the tab, and the other one opens as an activity.
 */
package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf
import com.zenratra.battleme.section.ChatsActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.myactivity.MyActivityActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.TabSection
import com.zenratra.battleme.v2.model.news.FeedSection
import com.zenratra.battleme.v2.model.profile.ProfileSection

/**
 * Opens a screen of the main tabs from MainTabActivity's screen keys: it selects the tab and hands
 * it the arguments that the tab's fragment reads. The chat tab and the mentions tab share a slot
 * (RemoteSettings.isChatEnabled): the one that has no tab opens as its own screen.
 */
object MainNavigator {

    /** The own profile's tab on [section]; DRAFTS shows its drafts in place of its published tabs. */
    @JvmStatic
    @JvmOverloads
    fun openProfile(activity: MainTabActivity, section: ProfileSection, smoothScrollToContent: Boolean = false) {
        // The section travels as a Bundle value, so ProfileSection must be a type bundleOf
        // accepts, such as Serializable or Parcelable; for any other type bundleOf throws.
        activity.selectTab(
            TabSection.PROFILE,
            bundleOf("ARG_TAB_SECTION_TO_OPEN" to section, "ARG_SMOOTH_SCROLL_TO_CONTENT" to smoothScrollToContent)
        )
    }

    @JvmStatic
    fun openChats(activity: MainTabActivity) {
        // With chat enabled, chats live in a tab and only the tab is selected; otherwise
        // ChatsActivity opens on top.
        if (RemoteSettings.isChatEnabled()) {
            activity.selectTab(TabSection.CHAT)
        } else {
            BattleMeIntent.start(activity, ChatsActivity.createIntent(activity))
        }
    }

    @JvmStatic
    fun openMentions(activity: MainTabActivity) {
        if (RemoteSettings.isChatEnabled()) {
            // Here the shared slot holds chat, so the mentions list opens as MyActivityActivity
            // instead.
            BattleMeIntent.start(activity, MyActivityActivity.companion.createIntent(activity, 0))
        } else {
            activity.selectTab(TabSection.MENTIONS)
        }
    }

    @JvmStatic
    fun openFeed(activity: MainTabActivity, section: FeedSection) {
        activity.selectTab(TabSection.FEED, bundleOf("EXTRA_SELECTED_SECTION" to section))
    }

    @JvmStatic
    fun openDiscover(activity: MainTabActivity, params: Bundle?) {
        activity.selectTab(TabSection.DISCOVER, params)
    }

    /** No screen key: the first tab, with whatever parameters came along. */
    @JvmStatic
    fun openMain(activity: MainTabActivity, params: Bundle?) {
        activity.selectTab(TabSection.FEED, params)
    }
}
