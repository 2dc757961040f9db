package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.User;

/**
 * Parcelable feed entry for a follow event between two users.
 */
public final class Following extends Feed {

    private User user;
    private User follower;
    private User followed;


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }


    /**
     * <p>
     * Returns the [followed] property.
     * </p>
     *
     * @return property value.
     */
    public final User getFollowed() {
        return followed;
    }

    /**
     * <p>
     * Returns the [follower] property.
     * </p>
     *
     * @return property value.
     */
    public final User getFollower() {
        return follower;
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
     * Sets specified [followed] value to the property.
     * </p>
     *
     * @param followed new value.
     */
    public final void setFollowed(User followed) {
        this.followed = followed;
    }

    /**
     * <p>
     * Sets specified [follower] value to the property.
     * </p>
     *
     * @param follower new value.
     */
    public final void setFollower(User follower) {
        this.follower = follower;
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

        // Superclass fields go first so that super(source) consumes them before the user fields
        // are read.
        super.writeToParcel(dest, flags);

        // Follower is written before followed, and the parcel constructor reads them in that
        // order; swapping either side alone would swap the two users after a round trip.
        dest.writeParcelable(follower, flags);
        dest.writeParcelable(followed, flags);
        dest.writeParcelable(user, flags);

    }

    public final static Parcelable.Creator<Following> CREATOR = new Parcelable.Creator<Following>() {

        @Override
        public Following createFromParcel(Parcel source) {
            return new Following(source);
        }

        @Override
        public Following[] newArray(int size) {
            return new Following[size];
        }

    };


    public Following(Parcel source) {
        super(source);

        // The Feed fields have already been read by super(source), so the next values are
        // follower, then followed.
        follower = source.readParcelable(User.class.getClassLoader());
        followed = source.readParcelable(User.class.getClassLoader());
        user = source.readParcelable(User.class.getClassLoader());
    }


    public Following() {
        super();
    }

}
