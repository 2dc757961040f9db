/*
 * Exposes MY_PROFILE as a static field for Java callers.
 */
package unnamed

/** Another name of the screen types: its values are those of [ScreenType]. */
object Screen {
    @JvmField val MY_PROFILE = ScreenType.MY_PROFILE
}
