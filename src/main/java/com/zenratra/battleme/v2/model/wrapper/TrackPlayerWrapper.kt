/*
 * Wraps an optional Track and an optional LocalTrack so either or both can be passed through a
 * Parcel. Both are written with writeParcelable and read back in the same order, so a null field
 * comes back as null after the round trip.
 */
package com.zenratra.battleme.v2.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.LocalTrack;
import com.zenratra.battleme.v2.model.Track;

class TrackPlayerWrapper(val track: Track? = null,
                         val localTrack: LocalTrack? = null) : Parcelable {

    constructor(source: Parcel) : this(
            source.readParcelable<Track>(Track::class.java.classLoader),
            source.readParcelable<LocalTrack>(LocalTrack::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackPlayerWrapper> = object : Parcelable.Creator<TrackPlayerWrapper> {
            override fun createFromParcel(source: Parcel): TrackPlayerWrapper = TrackPlayerWrapper(source)

            override fun newArray(size: Int): Array<TrackPlayerWrapper?> = arrayOfNulls(size)
        }
    }

    /**
     * Nullable fields compare with ==, so two wrappers with both fields null are equal, and their
     * hash is (0 + 31) * 31 + 0 = 961.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackPlayerWrapper) return false
        return track == other.track && localTrack == other.localTrack
    }

    // same value as Objects.hash(track, localTrack)
    override fun hashCode(): Int =
            ((track?.hashCode() ?: 0) + 31) * 31 + (localTrack?.hashCode() ?: 0)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(track, flags)
        dest.writeParcelable(localTrack, flags)
    }
}
