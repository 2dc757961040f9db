package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.User;

/**
 * Parcelable feed entry carrying a user and an int account value.
 */
public final class Social extends Feed {

    private User user;

    private int account;


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }


    /**
     * <p>
     * Returns the [account] property
     * </p>
     *
     * @return property value.
     */
    public final int getAccount() {
        return account;
    }

    /**
     * <p>
     * Returns the [user] property
     * </p>
     *
     * @return property value.
     */
    public final User getUser() {
        return user;
    }

    /**
     * <p>
     * Sets specified [account] value to the property.
     * </p>
     *
     * @param account new value.
     */
    public final void setAccount(int account) {
        this.account = account;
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
    public int describeContents() {
        // Returns 0 because nothing written by this class is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // The account int is written before the user; Parcel has no field names, so the reader
        // must take the int first.
        dest.writeInt(account);
        dest.writeParcelable(user, flags);

    }

    public final static Parcelable.Creator<Social> CREATOR = new Parcelable.Creator<Social>() {

        @Override
        public Social createFromParcel(Parcel source) {
            return new Social(source);
        }

        @Override
        public Social[] newArray(int size) {
            return new Social[size];
        }

    };


    public Social(Parcel source) {
        super(source);

        // Reads in writeToParcel order: account int, then user, after the Feed fields consumed by
        // super(source).
        account = source.readInt();
        user = source.readParcelable(User.class.getClassLoader());
    }


    public Social() {
        super();
    }

}
