/*
 * Adds a single Track to the inherited Like data and carries both through an Android Parcel.
 * writeToParcel lets the superclass write its fields first and then appends the track. The Parcel
 * constructor reads them back in that same order, so any field added on one side needs the
 * matching read or write on the other.
 */
package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.Like;
import com.zenratra.battleme.v2.model.Track;

public final class TrackLike extends Like {

    private Track track;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }


    /**
     * <p>
     * Returns the [track] property.
     * </p>
     *
     * @return property value.
     */
    public final Track getTrack() {
        return track;
    }

    /**
     * <p>
     * Sets specified [track] value to the property.
     * </p>
     *
     * @param track new value.
     */
    public final void setTrack(Track track) {
        this.track = track;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeParcelable(track, flags);

    }

    /**
     * The Android framework uses this creator to rebuild instances; newArray only allocates the
     * array, leaving each element null.
     */
    public final static Parcelable.Creator<TrackLike> CREATOR = new Parcelable.Creator<TrackLike>() {

        @Override
        public TrackLike createFromParcel(Parcel source) {
            return new TrackLike(source);
        }

        @Override
        public TrackLike[] newArray(int size) {
            return new TrackLike[size];
        }

    };


    public TrackLike(Parcel source) {
        super(source);

        // Reads the track last, after super(source), mirroring writeToParcel; the class loader
        // comes from Track so that the nested parcelable can be resolved.
        track = source.readParcelable(Track.class.getClassLoader());
    }


    public TrackLike() {
        super();
    }

}
