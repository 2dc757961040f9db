/*
 * Describes a beat as Gson reads it from JSON and as it travels in a Parcel. Only url, rank and id
 * decide equals and hashCode, so two Beats with those three matching count as equal even when
 * their other fields differ.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.v2.model.beat.BeatMaker
import com.google.gson.annotations.SerializedName

class Beat : Parcelable {
    var url: String? = null
    var rank: Int = 0
    var playCount: Int = 0
    var micCount: Int = 0
    @SerializedName("free")
    var isFree: Boolean = false
    /**
     * No initializer: each constructor sets name, and the Parcel constructor may set it to null.
     */
    var name: String?
    var id: Int = 0
    var type: Int = 0
    var md5: String? = null
    @SerializedName("favorite")
    var isFavorite: Boolean = false
    @SerializedName("label")
    var label: String? = null
    @SerializedName("tags")
    var tags: List<String>? = null
    /**
     * Gson skips transient fields, so isCustom never comes from or goes to JSON, yet the Parcel
     * still carries it.
     */
    @Transient
    var isCustom: Boolean = false

    @SerializedName("beatmaker")
    var beatMaker: BeatMaker? = null
    var imgUrl: String? = null

    var labelColor: String? = null
    var isEasyMix: Boolean = false

    constructor(
        id: Int,
        name: String,
        beatMaker: BeatMaker?,
        imgUrl: String?,
        isFree: Boolean
    ) {
        this.name = name
        this.id = id
        this.beatMaker = beatMaker
        this.imgUrl = imgUrl
        this.isFree = isFree
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change on one side must be mirrored on
     * the other. A boolean travels as one byte, and any nonzero byte reads as true.
     */
    constructor(source: Parcel) {
        url = source.readString()
        rank = source.readInt()
        playCount = source.readInt()
        micCount = source.readInt()
        isFree = source.readByte().toInt() != 0
        name = source.readString()
        id = source.readInt()
        type = source.readInt()
        md5 = source.readString()
        isFavorite = source.readByte().toInt() != 0
        label = source.readString()
        // tags is never null after unparcelling, since a fresh list is created and filled in
        // place.
        tags = ArrayList<String>().apply { source.readStringList(this) }
        isCustom = source.readByte().toInt() != 0
        // BeatMaker's class loader lets the nested Parcelable be found.
        beatMaker = source.readParcelable(BeatMaker::class.java.classLoader)
        imgUrl = source.readString()
        labelColor = source.readString()
        isEasyMix = source.readByte().toInt() != 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Beat

        if (url != other.url) return false
        if (rank != other.rank) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        // Example: url null, rank 2, id 5 gives 0, then 31*0+2 = 2, then 31*2+5 = 67.
        result = 31 * result + rank
        result = 31 * result + id
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(rank)
        dest.writeInt(playCount)
        dest.writeInt(micCount)
        // Writes 1 for true and 0 for false.
        dest.writeByte(if (isFree) 1.toByte() else 0.toByte())
        dest.writeString(name)
        dest.writeInt(id)
        dest.writeInt(type)
        dest.writeString(md5)
        dest.writeByte(if (isFavorite) 1.toByte() else 0.toByte())
        dest.writeString(label)
        dest.writeStringList(tags)
        dest.writeByte(if (isCustom) 1.toByte() else 0.toByte())
        dest.writeParcelable(beatMaker, flags)
        dest.writeString(imgUrl)
        dest.writeString(labelColor)
        dest.writeByte(if (isEasyMix) 1.toByte() else 0.toByte())
    }

    companion object {

        const val CUSTOM_HASH = "CUSTOM_HASH"

        @JvmField
        val CREATOR: Parcelable.Creator<Beat> = object : Parcelable.Creator<Beat> {
            override fun createFromParcel(source: Parcel): Beat {
                return Beat(source)
            }

            override fun newArray(size: Int): Array<Beat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
