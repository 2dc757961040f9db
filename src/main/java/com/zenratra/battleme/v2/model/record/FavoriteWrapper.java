/*
 * Wraps a battle or a track as one Feed item, which Gson fills through the serialized names and
 * which can travel through a Parcel. The parcel layout is the Feed part first, then the track,
 * then the battle. The Parcel constructor reads the same sequence, and CREATOR is what Android
 * calls to rebuild the object.
 */
package com.zenratra.battleme.v2.model.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class FavoriteWrapper extends Feed {

    public static final Companion Companion = new Companion(null);

    @SerializedName("battle") private Battle battle;
    @SerializedName("track") private Track track;

    public final Battle getBattle() {
        return battle;
    }

    /**
     * Returns a fixed 0, so any date-based sorting or display treats every wrapper as having date
     * 0.
     */
    @Override
    public long getDate() {
        return 0;
    }

    public final Track getTrack() {
        return track;
    }

    /**
     * Returns true whenever a track is set, even if a battle is also set, and false when track is
     * null, whatever battle holds.
     */
    public final boolean isTrack() {
        return track != null;
    }

    public final void setBattle(Battle battle) {
        this.battle = battle;
    }

    public final void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.track, flags);
        dest.writeParcelable(this.battle, flags);
    }

    public FavoriteWrapper() {
    }

    public FavoriteWrapper(Parcel in) {
        super(in);
        // These reads must mirror writeToParcel; swapping the two lines would hand a Battle to the
        // Track cast and fail.
        this.track = (Track) in.readParcelable(Track.class.getClassLoader());
        this.battle = (Battle) in.readParcelable(Battle.class.getClassLoader());
    }

    public static final Parcelable.Creator<FavoriteWrapper> CREATOR = new Parcelable.Creator<FavoriteWrapper>() {
        @Override
        public FavoriteWrapper createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new FavoriteWrapper(source);
        }

        @Override
        public FavoriteWrapper[] newArray(int size) {
            return new FavoriteWrapper[size];
        }
    };

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
