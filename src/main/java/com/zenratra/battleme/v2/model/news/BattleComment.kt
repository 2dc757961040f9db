/*
 * Holds one comment on a feed item: its times, counts, author, vote and spam flags, expert scores
 * and the item it was posted on. It also flattens itself to an Android Parcel and back.
 * writeToParcel and CREATOR.createFromParcel must walk the fields in the same order. Nullable
 * values and the owner list are preceded by an int flag, so the reader knows whether a value
 * follows.
 */
package com.zenratra.battleme.v2.model.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.comment.CommentLikedRepliedByOwner
import com.zenratra.battleme.v2.model.comment.ExpertScores
import com.zenratra.battleme.v2.model.comment.NewCommentContract

data class BattleComment(
        override val createdAt: Long = 0L,
        override val editedAt: Long? = null,
        @SerializedName("contentOwner")
        override val isContentOwner: Boolean = false,
        override val replyCount: Int = 0,
        override val voteCount: Int = 0,
        override var text: String? = null,
        override var user: User? = null,
        @SerializedName("voted")
        override val isVoted: Boolean = false,
        override val commentLikedRepliedByContentOwners: List<CommentLikedRepliedByOwner>? = emptyList(),
        override val expertScores: ExpertScores? = null,
        override val spam: Boolean = false,
        override val markedByMeAsSpam: Boolean = false,
        override val canDelete: Boolean = false,
        override val commentedItem: Feed? = null
) : Feed(), NewCommentContract {
    /**
     * Not written by writeToParcel, so a comment restored from a Parcel has battle null until it
     * is set again.
     */
    var battle: Battle? = null

    /**
     * The order of writes here is the wire format: createFromParcel reads the same fields in the
     * same sequence, so adding, removing or moving a write needs the matching change in the
     * reader.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(createdAt)
            // Presence flag: 1 followed by the long, or a lone 0 for null, e.g. editedAt = null
            // writes just 0 and the reader then skips readLong.
            if (editedAt != null) {
                dest.writeInt(1)
                dest.writeLong(editedAt)
            } else {
                dest.writeInt(0)
            }
            // Booleans are written as 1 or 0; the reader treats any nonzero int as true.
            writeInt(if (isContentOwner) 1 else 0)
            writeInt(replyCount)
            writeInt(voteCount)
            writeString(text)
            writeParcelable(user, flags)
            writeInt(if (isVoted) 1 else 0)
            // Writes a flag, then the count, then each element inline. An empty list writes 1 and
            // 0 and comes back as an empty list, while null writes only 0 and comes back null.
            if (commentLikedRepliedByContentOwners != null) {
                dest.writeInt(1)
                dest.writeInt(commentLikedRepliedByContentOwners.size)
                for (commentLikedRepliedByOwner in commentLikedRepliedByContentOwners) {
                    // Elements are written directly rather than with writeParcelable, so no class
                    // name precedes them and the reader must call
                    // CommentLikedRepliedByOwner.CREATOR itself.
                    commentLikedRepliedByOwner.writeToParcel(this, 0)
                }
            } else {
                dest.writeInt(0)
            }
            if (expertScores != null) {
                dest.writeInt(1)
                // Same inline form as the list elements, read back through ExpertScores.CREATOR
                // after the flag.
                expertScores.writeToParcel(this, 0)
            } else {
                dest.writeInt(0)
            }
            writeInt(if (spam) 1 else 0)
            writeInt(if (markedByMeAsSpam) 1 else 0)
            writeInt(if (canDelete) 1 else 0)
            // writeParcelable records the concrete class, so readParcelable can restore whichever
            // Feed subtype was stored here.
            writeParcelable(commentedItem, flags)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<BattleComment> = object : Parcelable.Creator<BattleComment> {
            override fun createFromParcel(parcel: Parcel): BattleComment {
                return BattleComment(
                        createdAt = parcel.readLong(),
                        editedAt = if (parcel.readInt() != 0) parcel.readLong() else null,
                        isContentOwner = parcel.readInt() != 0,
                        replyCount = parcel.readInt(),
                        voteCount = parcel.readInt(),
                        text = parcel.readString(),
                        user = parcel.readParcelable<User?>(BattleComment::class.java.classLoader),
                        isVoted = parcel.readInt() != 0,
                        commentLikedRepliedByContentOwners = if (parcel.readInt() != 0) {
                            // For size 0 the range 0..-1 is empty, so no elements are read and the
                            // list stays empty.
                            val size = parcel.readInt()
                            ArrayList<CommentLikedRepliedByOwner>(size).apply {
                                for (i in 0..size - 1) {
                                    add(CommentLikedRepliedByOwner.CREATOR.createFromParcel(parcel))
                                }
                            }
                        } else null,
                        expertScores = if (parcel.readInt() != 0) ExpertScores.CREATOR.createFromParcel(parcel) else null,
                        spam = parcel.readInt() != 0,
                        markedByMeAsSpam = parcel.readInt() != 0,
                        canDelete = parcel.readInt() != 0,
                        commentedItem = parcel.readParcelable<Feed?>(BattleComment::class.java.classLoader))
            }

            override fun newArray(size: Int) = arrayOfNulls<BattleComment>(size)
        }
    }
}
