/*
 * Holds a comment with its author, text, vote state and timestamps; Gson reads isVoted from the
 * key voted and isExpert from expert. Messages compare and hash by uid alone, so a change in votes
 * never changes equality.
 */
package com.zenratra.battleme.v2.model

import com.google.gson.annotations.SerializedName

class Message(val uid: String, val user: User, val text: String, var voteCount: Int, @SerializedName("voted")
var isVoted: Boolean = false, val createdAt: Long, var messageListLastModifiedAt: Long, @SerializedName("expert")
                   val isExpert: Boolean = false) {

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || javaClass != obj.javaClass) return false

        val message = obj as Message?

        return uid == message!!.uid
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
