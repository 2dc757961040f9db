package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.playlist.Playlist;

/**
 * Parcelable feed entry linking a user to a playlist subscription.
 */
public final class PlaylistSubscribeMention extends Feed {

    private Playlist playlist;
    private User user;


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }


    /**
     * <p>
     * Returns the [playlist] property.
     * </p>
     *
     * @return property value.
     */
    public final Playlist getPlaylist() {
        return playlist;
    }

    /**
     * <p>
     * Returns the [user] property.
     * </p>
     *
     * @return property value.
     */
    public final User getUser() {
        return user;
    }

    /**
     * <p>
     * Sets specified [playlist] value to the property.
     * </p>
     *
     * @param playlist new value.
     */
    public final void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * <p>
     * Sets specified [user] value to the property.
     * </p>
     *
     * @param user new value.
     */
    public final void setUser(User user) {
        this.user = user;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Feed fields are written first, matching super(source) in the parcel constructor.
        super.writeToParcel(dest, flags);

        // Playlist goes before user; the parcel constructor reads in this same order, so both
        // sides must change together.
        dest.writeParcelable(playlist, flags);
        dest.writeParcelable(user, flags);

    }

    public final static Parcelable.Creator<PlaylistSubscribeMention> CREATOR = new Parcelable.Creator<PlaylistSubscribeMention>() {

        @Override
        public PlaylistSubscribeMention createFromParcel(Parcel source) {
            return new PlaylistSubscribeMention(source);
        }

        @Override
        public PlaylistSubscribeMention[] newArray(int size) {
            return new PlaylistSubscribeMention[size];
        }

    };


    public PlaylistSubscribeMention(Parcel source) {
        super(source);

        // Each read uses its own class's loader so the nested Parcelable can be found; the order
        // must match writeToParcel.
        playlist = source.readParcelable(Playlist.class.getClassLoader());
        user = source.readParcelable(User.class.getClassLoader());
    }


    public PlaylistSubscribeMention() {
        super();
    }

}
