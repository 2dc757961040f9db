/*
 * Represents a feed entry in which a user added a track to a playlist, identified by uid. It
 * writes itself to a Parcel and reads itself back in the fixed order uid, user, track, playlist.
 */
package com.zenratra.battleme.v2.model.news

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.UidContract
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.playlist.Playlist

data class TrackAddedToPlaylistMention(
        override var uid: String,
        val user: User,
        val track: Track,
        val playlist: Playlist
) : Feed(), UidContract {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(track, flags)
        parcel.writeParcelable(playlist, flags)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<TrackAddedToPlaylistMention> = object : Parcelable.Creator<TrackAddedToPlaylistMention> {
            override fun createFromParcel(parcel: Parcel): TrackAddedToPlaylistMention {
                // Each read is forced non-null with !!, so a Parcel holding null in any slot makes
                // createFromParcel throw NullPointerException instead of building a mention.
                return TrackAddedToPlaylistMention(
                        parcel.readString()!!,
                        parcel.readParcelable<User>(TrackAddedToPlaylistMention::class.java.classLoader)!!,
                        parcel.readParcelable<Track>(TrackAddedToPlaylistMention::class.java.classLoader)!!,
                        parcel.readParcelable<Playlist>(TrackAddedToPlaylistMention::class.java.classLoader)!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<TrackAddedToPlaylistMention>(size)
        }
    }
}
