/*
 * Describes how a contest screen behaves: which item and header kinds to show, the header text and
 * four display flags. Gson fills it from JSON and it moves between components as a Parcel. The raw
 * type strings stay private and are exposed only through getters that resolve them on every read.
 */
package com.zenratra.battleme.v2.model.tournament

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContestState(
        @SerializedName("itemType")
        private val _itemType: String?,
        @SerializedName("headerType")
        private val _headerType: String?,
    val headerText: String?,
    val showVotes: Boolean = false,
    val showScore: Boolean = false,
    val showMedalArea: Boolean = false,
    val canUploadFromLibrary: Boolean = false
) : Parcelable {

    /**
     * The type is resolved on each access rather than stored, so the parcel carries only the raw
     * string.
     */
    val itemType get() = ItemType.getTypeSafe(_itemType)
    val headerType get() = HeaderType.getTypeSafe(_headerType)

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte()
    )

    override fun describeContents() = 0

    /**
     * Each boolean goes out as one byte, 1 or 0, and the Parcel constructor treats any nonzero
     * byte as true; all seven fields must stay in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(_itemType)
            writeString(_headerType)
            writeString(headerText)
            writeByte(if (showVotes) 1.toByte() else 0.toByte())
            writeByte(if (showScore) 1.toByte() else 0.toByte())
            writeByte(if (showMedalArea) 1.toByte() else 0.toByte())
            writeByte(if (canUploadFromLibrary) 1.toByte() else 0.toByte())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContestState> = object : Parcelable.Creator<ContestState> {
            override fun createFromParcel(source: Parcel): ContestState = ContestState(source)
            override fun newArray(size: Int): Array<ContestState?> = arrayOfNulls(size)
        }
    }
}
