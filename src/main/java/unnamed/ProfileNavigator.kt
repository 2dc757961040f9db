/*
 * Every entry point ends in startIntent, and a null context or user makes it return without
 * starting anything. The user forms build a ProfileActivity intent with both trailing flags false.
 * The section forms all funnel into openSection, which maps the section to a main-screen key with
 * screenKeyOf and reuses a running main screen.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.ui.activity.section.ProfileActivity

/**
 * Opens profiles: a user's profile screen (ProfileActivity; the own id opens one's own profile
 * there), or a tab of one's own profile in the main screen (MainTabActivity's profile tab, by its
 * screen key).
 */
object ProfileNavigator {

    /** The profile of this user (by its id); the User, when given, shows at once while it loads. */
    @JvmStatic
    fun openProfile(context: Context?, userId: Int, user: User?) {
        // A null context starts nothing; the id is enough, so user may be null.
        context ?: return
        BattleMeIntent.startIntent(context, ProfileActivity.createIntent(context, userId, user, false, false))
    }

    @JvmStatic
    fun openProfile(context: Context?, user: User?) {
        // Without a user there is no id to open, so nothing starts.
        user ?: return
        openProfile(context, user.userId, user)
    }

    /** The profile of this user, with a shared-element transition from sharedView (its avatar). */
    @JvmStatic
    fun openProfile(context: Context?, user: User?, sharedView: View?) {
        context ?: return
        user ?: return
        val intent = ProfileActivity.createIntent(context, user.userId, user, false, false)
        // A null view falls back to a plain start without the transition.
        if (sharedView != null) {
            BattleMeIntent.startIntent(context, intent, sharedView)
        } else {
            BattleMeIntent.startIntent(context, intent)
        }
    }

    /** One's own profile in the main screen, on this tab. */
    @JvmStatic
    fun openProfile(context: Context?, section: ProfileSection) = openSection(context, section)

    /** Java's default-argument form of openProfile(context, section, requestCode). */
    @JvmStatic
    fun openProfile(navigator: ProfileNavigator?, context: Context?, section: ProfileSection, requestCode: Int, mask: Int, marker: Any?) =
        openSection(context, section)

    /**
     * Another entry to openSection with the same arguments.
     */
    @JvmStatic
    fun openProfileSection(context: Context?, section: ProfileSection) = openSection(context, section)

    /** One's own profile in the main screen (brought to front, above it cleared), on this tab. */
    @JvmStatic
    fun openSection(context: Context?, section: ProfileSection) {
        context ?: return
        val intent = MainTabActivity.buildIntent(context, screenKeyOf(section))
        // CLEAR_TOP with SINGLE_TOP closes the activities above a running MainTabActivity and
        // delivers this intent to it through onNewIntent, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        BattleMeIntent.startIntent(context, intent)
    }

    /** The main screen's key of a profile tab (MainTabActivity reads "screen_key"). */
    @JvmStatic
    fun screenKeyOf(section: ProfileSection): String = when (section) {
        // Four sections have their own key; every other ProfileSection falls to profile_key.
        ProfileSection.BATTLES -> "profile_screen_battles_key"
        ProfileSection.PHOTOS -> "profile_screen_photos_key"
        ProfileSection.INVITES -> "profile_screen_invites_key"
        ProfileSection.DRAFTS -> "drafts_screen_key"
        else -> "profile_key"
    }
}
