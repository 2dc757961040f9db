/*
 * Builds support ticket request bodies from a type string plus an optional message, name, email
 * and string-valued metadata map. Companion factories fill in the fields each ticket kind uses.
 */
package com.zenratra.battleme.v2.model.rest.request

data class SupportTicketRequest(
    val type: String,
    val message: String? = null,
    val name: String? = null,
    val email: String? = null,
    val metadata: Map<String, String?>? = null
) {
    companion object {
        /**
         * Java callers can call these factories as static methods. A complaint carries its uid
         * only inside metadata, and its name and email stay null.
         */
        @JvmStatic
        fun complaint(
            type: String,
            message: String,
            uid: String
        ) = SupportTicketRequest(
            type = type,
            message = message,
            metadata = mapOf("uid" to uid)
        )

        /**
         * Any metadata value may be null except premium, which the map stores as the text true or
         * false.
         */
        @JvmStatic
        fun feedback(
            type: String,
            message: String,
            email: String,
            androidId: String?,
            sn: String?,
            advertisingId: String?,
            isPremium: Boolean
        ) = SupportTicketRequest(
            type = type,
            message = message,
            email = email,
            metadata = mapOf(
                "androidId" to androidId,
                "sn" to sn,
                "advertisingId" to advertisingId,
                "premium" to isPremium.toString()
            )
        )

        /**
         * Both account requests fix the type and send no message, contact details or metadata.
         */
        @JvmStatic
        fun requestPersonalData() = SupportTicketRequest(type = "ACCOUNT_REQUEST_PERSONAL_DATA")

        @JvmStatic
        fun removeAccount() = SupportTicketRequest(type = "ACCOUNT_DELETE_ACCOUNT")
    }
}
