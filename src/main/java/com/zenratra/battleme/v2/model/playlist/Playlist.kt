/*
 * A Gson model that also travels between screens as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, each starting with Feed's ts and
 * uid via super. Android rebuilds the object through CREATOR.
 */
package com.zenratra.battleme.v2.model.playlist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed

/**
 * A playlist of tracks. Its uid (from Feed) carries its id, negative for a playlist kept only on
 * the device (PlaylistKt.isLocal); origin is the name of the PlaylistType it comes from.
 */
class Playlist : Feed {
    var name: String? = null
    var description: String? = null
    var imgUrl: String? = null
    var user: User? = null
    var origin: String? = null
    @SerializedName("private")
    var isPrivate: Boolean = false
    @SerializedName("followed")
    var isFollowed: Boolean = false
    var followersCount: Int = 0
    var playbackCount: Int = 0
    var itemsCount: Int = 0

    constructor() : super()

    /**
     * Reads Feed's part first, then the fields in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : super(source) {
        name = source.readString()
        description = source.readString()
        imgUrl = source.readString()
        // user may be null: writeParcelable writes a null marker, and readParcelable returns null
        // for it.
        user = source.readParcelable(User::class.java.classLoader)
        origin = source.readString()
        // Booleans travel as ints, 1 for true and 0 for false, to mirror writeToParcel; any
        // non-zero value reads as true.
        isPrivate = source.readInt() != 0
        isFollowed = source.readInt() != 0
        followersCount = source.readInt()
        playbackCount = source.readInt()
        itemsCount = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Feed's ts and uid must go first, because the Parcel constructor calls super(source)
        // before reading the rest. A new field must be added at the same place in both methods.
        super.writeToParcel(dest, flags)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(imgUrl)
        dest.writeParcelable(user, flags)
        dest.writeString(origin)
        dest.writeInt(if (isPrivate) 1 else 0)
        dest.writeInt(if (isFollowed) 1 else 0)
        dest.writeInt(followersCount)
        dest.writeInt(playbackCount)
        dest.writeInt(itemsCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Playlist> = object : Parcelable.Creator<Playlist> {
            override fun createFromParcel(source: Parcel): Playlist = Playlist(source)
            override fun newArray(size: Int): Array<Playlist?> = arrayOfNulls(size)
        }
    }
}
