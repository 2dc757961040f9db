/*
 * Holds one video feed entry and makes it Parcelable by hand. writeToParcel writes its ten fields
 * in a fixed order, and CREATOR.createFromParcel reads them back in that same order to rebuild the
 * item, so any added or reordered field must change on both sides together.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.news.CommentCountContract
import com.zenratra.battleme.v2.model.news.Feed

/**
 * DATA MODEL
 */
data class RapFameTvItem(
        override var uid: String,

        val itemType: String?,
        val videoId: String?,
        val source: String?,
        override val commentCount: Int = 0,
        @SerializedName("voted") val isVoted: Boolean = false,
        val voteCount: Int = 0,
        val description: String? = null,
        val thumbnailUrl: String? = null,
        val shareUrl: String? = null
) : Feed(), UidContract, CommentCountContract {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(itemType)
        parcel.writeString(videoId)
        parcel.writeString(source)
        parcel.writeInt(commentCount)
        // The vote flag is stored as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (isVoted) 1 else 0)
        parcel.writeInt(voteCount)
        parcel.writeString(description)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(shareUrl)
    }
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RapFameTvItem> {
            override fun createFromParcel(parcel: Parcel): RapFameTvItem {
                return RapFameTvItem(
                        uid = parcel.readString()!!,
                        itemType = parcel.readString(),
                        videoId = parcel.readString(),
                        source = parcel.readString(),
                        commentCount = parcel.readInt(),
                        isVoted = parcel.readInt() != 0,
                        voteCount = parcel.readInt(),
                        description = parcel.readString(),
                        thumbnailUrl = parcel.readString(),
                        shareUrl = parcel.readString())

            }

            // The framework gets an array of the requested size filled with nulls and fills it
            // itself.
            override fun newArray(size: Int): Array<RapFameTvItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
