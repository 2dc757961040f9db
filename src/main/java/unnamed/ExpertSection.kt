/*
 * Lists the start points of a judge session, with a lookup by constant name that returns null
 * where valueOf would throw.
 */
package unnamed

/** Where a judge (expert) session was started from; passed by name in "ARG_START_SECTION". */
enum class ExpertSection {
    UNKNOWN,
    FEED_NAVBAR,
    JUDGE_AGAIN,
    ACTIVITY,
    PROFILE_OWN_DIAMONDS_POPUP,
    PROFILE_OTHERS_DIAMONDS_POPUP,
    SHOP,
    TOP,
    MENTIONS_FIRST_TIME;

    companion object {
        /** The value of that name, or null for null or an unknown name. */
        @JvmStatic
        fun fromName(name: String?): ExpertSection? = values().firstOrNull { it.name == name }
    }
}
