/*
 * The screen kinds passed to ScreenTracker.track, which keeps the last one as the current screen
 * and logs it.
 */
package unnamed

/** The screens that ScreenTracker tells apart (BaseFragment maps its fragments to them). */
enum class ScreenType {
    FEED,
    DISCOVER,
    TOP,
    TOURNAMENT,
    HASHTAG,
    RADIO,
    VIDEO,
    STUDIO,
    UPLOAD_STUDIO_TRACK,
    DRAFTS,
    PROFILE,
    MY_PROFILE,
    MY_ACTIVITY,
    SETTINGS,
    EXPERT,
    PLUS_BUTTON,
    EASY_MIX,
    SHOP,
    PLAYLIST,
    ONBOARDING_DEMO_VIDEOS,
    ONBOARDING_STUDIO_TRACK
}
