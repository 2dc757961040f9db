/*
 * Gathers the app's screen openings in one stateless object whose members pass their arguments on.
 * Sign-in goes to AuthHelper, profiles and profile sections to ProfileNavigator, and the judging
 * timer to ExpertTimerFragment. The feed, main, contest and beats screens are built as intents and
 * started through BattleMeIntent. Those intent-building members return without opening anything
 * when the context is null, and the contest and beats ones also when their uid or source is
 * missing.
 */
package unnamed

import android.content.Context
import android.view.View
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.profile.ProfileSection

/**
 * Opens the app's screens from anywhere: sign-in (AuthHelper), profiles (ProfileNavigator). The
 * *$default-shaped members are Kotlin's default-argument calls as Java code makes them.
 */
object Navigator {

    /** The sign-in screen (or dialog); the flags and source go to AuthHelper. */
    @JvmStatic
    fun openAuthorization(navigator: Navigator?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        AuthHelper.show(AuthHelper, context, first, second, source, mask, marker)

    /**
     * Makes the same AuthHelper call as openAuthorization, under the name a Java default-argument
     * call uses.
     */
    @JvmStatic
    fun `openAuth$default`(navigator: Navigator?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        AuthHelper.show(AuthHelper, context, first, second, source, mask, marker)

    /**
     * The profile overloads pass their arguments to ProfileNavigator, nulls included, without
     * checking them here.
     */
    @JvmStatic
    fun openProfile(context: Context?, user: User?) = ProfileNavigator.openProfile(context, user)

    @JvmStatic
    fun openProfile(context: Context?, userId: Int, user: User?) = ProfileNavigator.openProfile(context, userId, user)

    @JvmStatic
    fun openProfile(context: Context?, user: User?, sharedView: View?) = ProfileNavigator.openProfile(context, user, sharedView)

    /**
     * This overload and openSection make the same call, so both open a profile section.
     */
    @JvmStatic
    fun openProfile(context: Context?, section: ProfileSection) = ProfileNavigator.openSection(context, section)

    @JvmStatic
    fun openSection(context: Context?, section: ProfileSection) = ProfileNavigator.openSection(context, section)

    /**
     * A judging session opened from [section]: the ticket and timer dialog, which starts the
     * session when the user goes on ([requestCode] is not used on that path).
     */
    fun openExpertSession(activity: androidx.fragment.app.FragmentActivity?, fragmentManager: androidx.fragment.app.FragmentManager,
                          section: ExpertSection, requestCode: Int) {
        // The dialog goes on the given fragment manager.
        com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment.showDialog(fragmentManager, section)
    }

    /** The main screen on the feed. */
    @JvmStatic
    fun openFeed(context: Context?) {
        // A null context opens nothing.
        if (context == null) return
        // Differs from openMainScreen only by the "feed_key" argument passed to buildIntent.
        com.zenratra.battleme.v2.base.BattleMeIntent.startIntent(
            context, com.zenratra.battleme.section.main.MainTabActivity.buildIntent(context, "feed_key")
        )
    }

    /** The main screen, on its first tab (an onboarding flow that ends on an empty back stack). */
    @JvmStatic
    fun openMainScreen(context: Context?) {
        if (context == null) return
        com.zenratra.battleme.v2.base.BattleMeIntent.startIntent(
            context, com.zenratra.battleme.section.main.MainTabActivity.buildIntent(context)
        )
    }

    /** Java's default-argument form of opening a tournament (contest) page by its uid (the section is not used). */
    @JvmStatic
    fun `openTournament$default`(navigator: Navigator?, context: Context?, tournamentUid: String?, section: Any?, mask: Int, marker: Any?) {
        // A null or empty uid opens nothing; start gets null as its third argument.
        if (context == null || tournamentUid.isNullOrEmpty()) return
        com.zenratra.battleme.section.contest.details.ContestDetailsActivity.start(context, tournamentUid, null)
    }

    /** Java's default-argument form of opening the beats screen (the beat to record on), [args] for its page. */
    @JvmStatic
    fun `openBeats$default`(
        navigator: Navigator?, context: Context?, source: DiscoverySource?, args: android.os.Bundle?, forResult: Boolean, mask: Int, marker: Any?
    ) {
        // Without a context or a discovery source, nothing opens.
        if (context == null || source == null) return
        com.zenratra.battleme.v2.base.BattleMeIntent.startIntent(
            context, com.zenratra.battleme.section.studio.beat.BeatsActivity.launcher.createIntent(context, source, args)
        )
    }
}
