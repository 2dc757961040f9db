/*
 * Names preference keys for user flags. Each key is "flag_" followed by the UserFlag constant's
 * value, so that value must stay stable for saved flags to be found again.
 */
package unnamed

import com.zenratra.battleme.v2.model.user.UserFlag

/**
 * The user flags (UserFlag names) that the app keeps in its preferences under [key], each as an
 * int of bits; each launch keeps only bit 2 of them (PreloadActivity).
 */
enum class FlagType(val key: String) {
    IS_PAYER("flag_" + UserFlag.FLAG_IS_PAYER),
    HAS_UPLOADED_NON_LIBRARY_TRACK("flag_" + UserFlag.FLAG_HAS_UPLOADED_NON_LIBRARY_TRACK),
    SHOW_OTHER_USERS_STATISTICS("flag_" + UserFlag.FLAG_SHOW_OTHER_USERS_STATISTICS)
}
