/*
 * Models one comment, filled from JSON by Gson (the SerializedName annotations map JSON keys such
 * as "voted" and "pinned") and passed between Android components as a Parcelable. writeToParcel
 * writes the constructor fields in constructor order, and Creator.createFromParcel reads them back
 * in that same order, so the two must change together. Each nullable field is preceded by an int
 * flag: 1 means the value follows, 0 means it is absent. Properties declared in the class body
 * stay out of equals, copy and the parcel layout.
 */
package com.zenratra.battleme.v2.model.comment

import android.os.Parcel
import android.os.Parcelable

import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.CommentCountContract
import com.zenratra.battleme.v2.model.news.Feed

import com.google.gson.annotations.SerializedName

/**
 * Represents comment of different types
 */
data class Comment(

    override var uid: String,
    override val createdAt: Long,
    override val editedAt: Long?,
    @SerializedName("writtenByContentOwner")
    override val isContentOwner: Boolean,
    override var replyCount: Int,
    override var voteCount: Int,
    override var text: String?,
    override var user: User,
    @SerializedName("voted")
    override var isVoted: Boolean,
    override val expertScores: ExpertScores?,
    override var spam: Boolean,
    override var markedByMeAsSpam: Boolean,
    override val canDelete: Boolean,
    override val parentUid: String,
    override val canPin: Boolean,

    @SerializedName("pinned")
    override val isPinned: Boolean

) : Feed(), CommentContract, CommentCountContract {

    /**
     * Declared in the body rather than the constructor, so it is not written to or read from the
     * parcel.
     */
    override var commentLikedRepliedByContentOwners = emptyList<CommentLikedRepliedByOwner>()

    /**
     * Shows if current comment was created for some top-level content rather than for another comment
     */
    val isTopLevel: Boolean
        get() = UidContentType.getContentTypeFromUid(parentUid) != UidContentType.COMMENT_COMMON

    /**
     * Has no storage of its own and always mirrors replyCount, so changing replyCount changes
     * commentCount too.
     */
    override val commentCount: Int
        get() = replyCount

    /**
     * Parcelable implementation
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeLong(createdAt)
        // A flag of 1 followed by the long means a value exists; a lone 0 means editedAt is null.
        if (editedAt != null) {
            parcel.writeInt(1)
            parcel.writeLong(editedAt)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isContentOwner) 1 else 0)
        parcel.writeInt(replyCount)
        parcel.writeInt(voteCount)
        parcel.writeString(text)
        // Read back with Comment's class loader and a non-null assertion, so the user must never
        // be null here.
        parcel.writeParcelable(user, flags)
        parcel.writeInt(if (isVoted) 1 else 0)
        if (expertScores != null) {
            parcel.writeInt(1)
            // Writes the scores inline without a class name; the reader must call
            // ExpertScores.CREATOR directly rather than readParcelable.
            expertScores.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (spam) 1 else 0)
        parcel.writeInt(if (markedByMeAsSpam) 1 else 0)
        parcel.writeInt(if (canDelete) 1 else 0)
        parcel.writeString(parentUid)
        parcel.writeInt(if (canPin) 1 else 0)
        parcel.writeInt(if (isPinned) 1 else 0)
    }

    class Creator : Parcelable.Creator<Comment> {
        /**
         * Each read consumes exactly what the matching write produced; the non-null assertions on
         * uid and parentUid throw if a null string was written.
         */
        override fun createFromParcel(parcel: Parcel) = Comment(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt().let { if (it != 0) parcel.readLong() else null },
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readParcelable<User>(Comment::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt().let {
                    // Consumes the scores only when the flag was 1, keeping the read position
                    // aligned for the spam flag that follows.
                    if (it != 0) ExpertScores.CREATOR.createFromParcel(parcel) else null
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which the Android Parcelable framework looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = Creator()
    }
}
