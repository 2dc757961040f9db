package unnamed

/** Where the user opened the statistics screen from, for the analytics of ProfileStatisticsActivity. */
enum class StartSection {
    BUTTON,
    PROFILE_MENU,
    PUSH_NOTIFICATION,
    UNKNOWN;

    companion object {
        /** The constant of that name; UNKNOWN for a missing or unknown name. */
        @JvmStatic
        fun fromName(name: String?): StartSection = values().firstOrNull { it.name == name } ?: UNKNOWN
    }
}
