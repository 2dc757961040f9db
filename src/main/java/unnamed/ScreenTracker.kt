/*
 * Stores the last tracked ScreenType in a volatile field that current() and currentScreen() both
 * return, and logs every tracked screen or activity through AnalyticsLog.
 */
package unnamed

import android.app.Activity

/**
 * Keeps the screen in front (BaseFragment reports it, the onboarding checks read it) and logs each
 * screen view; no analytics service is reached.
 */
object ScreenTracker : AnalyticsSource {
    private const val NAME = "ScreenTracker"

    @Volatile
    private var currentType: ScreenType? = null

    /** The profile user id of the screen in front (a profile screen sets it before tracking). */
    @Volatile
    private var viewedUserId: Int = 0

    @JvmStatic
    fun setUserId(id: Int?) {
        // A null id is stored as 0, and that 0 is logged with later screens until another id is
        // set.
        viewedUserId = id ?: 0
    }

    @JvmStatic
    fun track(screen: ScreenType) {
        currentType = screen
        AnalyticsLog.event(NAME, "screen", arrayOf(screen, viewedUserId))
    }

    /**
     * This call only logs; the current screen stays as it was, as it also does for activities.
     */
    @JvmStatic
    fun track(screen: ScreenName) = AnalyticsLog.event(NAME, "screen", arrayOf(screen))

    @JvmStatic
    fun track(activity: Activity) = AnalyticsLog.event(NAME, "activity", arrayOf(activity.javaClass.simpleName))

    /** The type of the screen in front, null before the first tracked screen. */
    @JvmStatic
    fun current(): ScreenType? = currentType

    @JvmStatic
    fun currentScreen(): ScreenType? = currentType
}
