/*
 * Holds one named user flag with an optional string value, plus the flag names the app uses as
 * keys.
 */
package com.zenratra.battleme.v2.model.user

data class UserFlag(
        val name: String,
        val value: String?
) {
    companion object {

        const val FLAG_IS_PAYER = "Is Payer"
        const val FLAG_HAS_UPLOADED_NON_LIBRARY_TRACK = "Uploaded non-library track"
        const val FLAG_SHOW_OTHER_USERS_STATISTICS = "Show other users statistics"
    }
}
