/*
 * Maps the prefix of a uid to a content type and back. splitUid parses both parts in one pass, the
 * two getters each keep one half of its result, and generateUidFromId builds the string that
 * splitUid reads.
 */
package com.zenratra.battleme.v2.model.content

/**
 * The kind of content that a uid names. A uid is "<prefix>:<id>", e.g. "tr:12" for track 12 or
 * "u:5" for user 5; more ":" parts may follow the id. A uid whose prefix is no known one is
 * UNKNOWN, and an id that is missing or not a number reads as 0.
 */
enum class UidContentType(val prefix: String) {
    USER("u"),
    USER_STAR("us"),
    TRACK("tr"),
    BATTLE("ba"),
    INVITE("in"),
    PHOTO("ph"),
    NEWS("nw"),
    COMMENT_COMMON("cm"),
    COMMENT_NEWS("cn"),
    TOURNAMENT_ROUND("to"),
    EMBEDDED_VIDEO("ev"),
    BEAT("be"),
    UNKNOWN("");

    companion object {

        fun splitUid(uid: String?): Pair<UidContentType, Int> {
            val parts = uid?.split(':').orEmpty()
            val prefix = parts.getOrNull(0)
            val type = values().firstOrNull { it != UNKNOWN && it.prefix == prefix } ?: UNKNOWN
            // E.g. "tr:12:x" gives (TRACK, 12), "tr:abc" gives (TRACK, 0), and null gives
            // (UNKNOWN, 0), since orEmpty yields no parts.
            return Pair(type, parts.getOrNull(1)?.toIntOrNull() ?: 0)
        }

        fun getContentTypeFromUid(uid: String?): UidContentType = splitUid(uid).first

        fun getIdFromUid(uid: String?): Int = splitUid(uid).second

        fun generateUidFromId(type: UidContentType, id: Int): String = "${type.prefix}:$id"
    }
}
