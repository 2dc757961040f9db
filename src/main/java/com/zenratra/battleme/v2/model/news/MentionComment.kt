/*
 * Holds one comment entry from the news feed, filled by Gson (two JSON keys are renamed through
 * SerializedName) and passed between Android components as a Parcelable. writeToParcel flattens
 * the constructor fields in a fixed order, and the private Parcel constructor, reached through
 * Creator, reads them back in that same order. Any field that is added or reordered must change in
 * both places together. Nullable values are written as a 0/1 flag, followed by the value only when
 * the flag is 1.
 */
package com.zenratra.battleme.v2.model.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.comment.CommentLikedRepliedByOwner
import com.zenratra.battleme.v2.model.comment.ExpertScores
import com.zenratra.battleme.v2.model.comment.NewCommentContract

data class MentionComment(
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
        override val commentedItem: Feed? = null
) : Feed(), NewCommentContract, Parcelable {
    /**
     * Android looks up a static field named CREATOR when unparceling, and JvmField exposes this
     * property as that field.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MentionComment> = Creator()
    }

    class Creator : Parcelable.Creator<MentionComment> {
        override fun createFromParcel(source: Parcel): MentionComment = MentionComment(source)
        override fun newArray(size: Int): Array<MentionComment?> = arrayOfNulls(size)
    }

    /**
     * Each read consumes exactly what the matching write produced, and one mismatch shifts every
     * later field. For example, a null editedAt was written as the single int 0, so the
     * conditional skips readLong.
     */
    private constructor(source: Parcel) : this(
            source.readLong(),
            if (source.readInt() != 0) source.readLong() else null,
            source.readInt() != 0,
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readParcelable(MentionComment::class.java.classLoader),
            source.readInt() != 0,
            /* isVoted */
            if (source.readInt() != 0) ArrayList<CommentLikedRepliedByOwner>().apply {
                // The count follows the flag of 1. An empty list is written as flag 1 with count
                // 0, so it comes back as an empty list, not null.
                source.readInt().let { count ->
                    for (i in 0 until count) {
                        add(CommentLikedRepliedByOwner.CREATOR.createFromParcel(source))
                    }
                }
            } else null, /* commentLikedRepliedByContentOwners */
            if (source.readInt() != 0) ExpertScores.CREATOR.createFromParcel(source) else null,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readParcelable(MentionComment::class.java.classLoader)
    )

    /**
     * These properties sit outside the primary constructor, so the data-class equals, hashCode,
     * copy and toString ignore them.
     */
    var commentId: Int = 0
    var parentId: Int = 0
    var parent2Id: Int = 0
    var type: Int = 0
    var parentUid: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(createdAt)
            // The elvis branch runs only when editedAt is null, because let returns Unit, not
            // null, once it has written a value.
            editedAt?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeInt((if (isContentOwner) 1 else 0))
            writeInt(replyCount)
            writeInt(voteCount)
            writeString(text)
            writeParcelable(user, flags)
            writeInt((if (isVoted) 1 else 0))
            commentLikedRepliedByContentOwners?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { it.writeToParcel(this, 0) }
            } ?: writeInt(0)
            expertScores?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)
            writeInt((if (spam) 1 else 0))
            writeInt((if (markedByMeAsSpam) 1 else 0))
            writeInt((if (canDelete) 1 else 0))
            writeParcelable(commentedItem, flags)
        }
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in this parcel.
     */
    override fun describeContents() = 0
}
