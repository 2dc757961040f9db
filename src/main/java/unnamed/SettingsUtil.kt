package unnamed

/** Written for the recovered code, whose copy was lost: the user's settings that the newer view models change. */
class SettingsUtil {

    /** A premium subscription was bought on this device: the user is premium from now on. */
    fun setPremiumPurchased() {
        AppSettings.setPremium(true)
    }
}
