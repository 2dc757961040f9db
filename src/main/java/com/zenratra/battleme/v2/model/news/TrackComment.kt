/*
 * Stores one comment that is also a Feed and makes it Parcelable with a hand-written,
 * field-by-field encoding. writeToParcel writes values in a fixed order and
 * Creator.createFromParcel reads them back in that same order, so any change to one must be
 * mirrored in the other. Nullable values that are not themselves Parcelable objects are preceded
 * by an int presence flag of 1 or 0.
 */
package com.zenratra.battleme.v2.model.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.comment.CommentLikedRepliedByOwner
import com.zenratra.battleme.v2.model.comment.ExpertScores
import com.zenratra.battleme.v2.model.comment.NewCommentContract

data class TrackComment(
    override val createdAt: Long = 0L,
    override val editedAt: Long? = null,
    @SerializedName("contentOwner") override val isContentOwner: Boolean = false,
    override val replyCount: Int = 0,
    override val voteCount: Int = 0,
    override var text: String? = null,
    override var user: User? = null,
    @SerializedName("voted") override val isVoted: Boolean = false,
    override val commentLikedRepliedByContentOwners: List<CommentLikedRepliedByOwner>? = emptyList(),
    override val expertScores: ExpertScores? = null,
    override val spam: Boolean = false,
    override val markedByMeAsSpam: Boolean = false,
    override val canDelete: Boolean = false,
    override val commentedItem: Feed? = null,
) : Feed(), NewCommentContract, Parcelable {

    /**
     * Declared outside the constructor, so the generated equals, hashCode and copy ignore it, and
     * the parcel code never writes it, so a restored instance has track null.
     */
    var track: Track? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createdAt)
        // A null editedAt writes only a 0, and the reader then skips readLong; otherwise 1 is
        // followed by the long.
        if (editedAt != null) {
            parcel.writeInt(1)
            parcel.writeLong(editedAt)
        } else parcel.writeInt(0)
        // Booleans travel as ints 1 or 0 and are read back with != 0.
        parcel.writeInt(if (isContentOwner) 1 else 0)
        parcel.writeInt(replyCount)
        parcel.writeInt(voteCount)
        parcel.writeString(text)
        parcel.writeParcelable(user, flags)
        parcel.writeInt(if (isVoted) 1 else 0)
        // Layout is flag, size, then each element: two owners give 1, 2, owner, owner. An empty
        // list writes 1, 0 and restores as an empty list, while null writes only 0 and restores as
        // null.
        if (commentLikedRepliedByContentOwners != null) {
            parcel.writeInt(1)
            parcel.writeInt(commentLikedRepliedByContentOwners.size)
            for (commentLikedRepliedByOwner in commentLikedRepliedByContentOwners) {
                commentLikedRepliedByOwner.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        if (expertScores != null) {
            parcel.writeInt(1)
            expertScores.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        parcel.writeInt(if (spam) 1 else 0)
        parcel.writeInt(if (markedByMeAsSpam) 1 else 0)
        parcel.writeInt(if (canDelete) 1 else 0)
        // writeParcelable records the object's class name, so reading needs that runtime class's
        // CREATOR to be reachable through the class loader passed on read.
        parcel.writeParcelable(commentedItem, flags)
    }

    /**
     * Each read consumes exactly what the matching write produced; a missed or extra read shifts
     * every later field.
     */
    class Creator : Parcelable.Creator<TrackComment> {
        override fun createFromParcel(parcel: Parcel): TrackComment {
            val createdAt = parcel.readLong()
            val editedAt = if (parcel.readInt() != 0) parcel.readLong() else null
            val isContentOwner = parcel.readInt() != 0
            val replyCount = parcel.readInt()
            val voteCount = parcel.readInt()
            val text = parcel.readString()
            val user = parcel.readParcelable<User>(TrackComment::class.java.classLoader)
            val isVoted = parcel.readInt() != 0
            var commentLikedRepliedByOwner: MutableList<CommentLikedRepliedByOwner>? = null
            // A non-zero flag precedes the list size when the list is present
            if (parcel.readInt() != 0) {
                val commentLikedRepliedByOwnerSize = parcel.readInt()
                // Pre-sized with the count read from the parcel.
                commentLikedRepliedByOwner = ArrayList(commentLikedRepliedByOwnerSize)
                for (element in 0 until commentLikedRepliedByOwnerSize) {
                    commentLikedRepliedByOwner.add(CommentLikedRepliedByOwner.CREATOR.createFromParcel(parcel))
                }
            }
            val expertScores =
                if (parcel.readInt() != 0) ExpertScores.CREATOR.createFromParcel(parcel) else null
            val spam = parcel.readInt() != 0
            val markedByMeAsSpam = parcel.readInt() != 0
            val canDelete = parcel.readInt() != 0
            // TrackComment's class loader resolves whichever Feed subclass name was written.
            val commentedItem =
                parcel.readParcelable<Feed>(TrackComment::class.java.classLoader)
            return TrackComment(
                createdAt,
                editedAt, isContentOwner,
                replyCount,
                voteCount,
                text,
                user, isVoted,
                commentLikedRepliedByOwner,
                expertScores,
                spam,
                markedByMeAsSpam, canDelete,
                commentedItem
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays; slots start null.
         */
        override fun newArray(size: Int): Array<TrackComment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackComment> = Creator()
    }
}
