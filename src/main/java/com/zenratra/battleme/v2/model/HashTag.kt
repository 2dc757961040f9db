/*
 * Describes a hashtag with an optional description and a content count. Gson reads the description
 * from the JSON key descr, and the class passes between Android components as a Parcelable through
 * Feed.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.news.Feed

data class HashTag(
        val name: String?,
        @SerializedName("descr")
        val description: String? = null,
        val allTimeContentCount: Int = 0
) : Feed() {
    class Creator : Parcelable.Creator<HashTag> {
        override fun createFromParcel(source: Parcel): HashTag {
            // Reads name, description and count in the order writeToParcel writes them, so the two
            // methods must change together.
            return HashTag(source.readString(), source.readString(), source.readInt())
        }

        override fun newArray(size: Int): Array<HashTag?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(description)
        dest.writeInt(allTimeContentCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HashTag> = Creator()
    }
}
