/*
 * Describes one content owner's like or reply on a comment and carries it across Android
 * components as a Parcelable. writeToParcel writes the owner id, userpic, liked flag and replied
 * flag in that order, encoding the booleans as 1 or 0. Creator reads the values back in the same
 * order.
 */
package com.zenratra.battleme.v2.model.comment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Comment specific model that describes if comment was liked or replied by content owner
 */
data class CommentLikedRepliedByOwner(

        val ownerId: Int,

        val ownerUserpic: String?,

        @SerializedName("liked")
        var isLiked: Boolean,

        @SerializedName("replied")
        val isReplied: Boolean

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ownerId)
        // The userpic may be null; writeString records the null and readString returns it
        // unchanged.
        dest.writeString(ownerUserpic)
        dest.writeInt(if (isLiked) 1 else 0)
        dest.writeInt(if (isReplied) 1 else 0)
    }

    class Creator : Parcelable.Creator<CommentLikedRepliedByOwner> {
        override fun createFromParcel(source: Parcel): CommentLikedRepliedByOwner = CommentLikedRepliedByOwner(
                source.readInt(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0
        )
        override fun newArray(size: Int): Array<CommentLikedRepliedByOwner?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField makes CREATOR a static field, which the Parcelable framework requires.
         */
        @JvmField val CREATOR: Parcelable.Creator<CommentLikedRepliedByOwner> = Creator()
    }
}
