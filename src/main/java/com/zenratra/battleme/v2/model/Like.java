/*
 * Models a like entry in the feed: a Feed plus the user who liked it and the liked item, with
 * Parcelable support so an instance can travel in Android bundles and intents.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.news.Feed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class Like extends Feed {
    public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel parcel) {
            return new Like(parcel);
        }

        @Override
        public Like[] newArray(int i) {
            return new Like[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    private Feed likedItem;
    private User user;

    public Like() {
    }

    /**
     * Reads the base Feed fields first, then user, in the same order writeToParcel writes them;
     * changing one side without the other misreads the parcel.
     */
    public Like(Parcel parcel) {
        super(parcel);
        this.user = (User) parcel.readParcelable(User.class.getClassLoader());
    }

    public final Feed getLikedItem() {
        return this.likedItem;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setLikedItem(Feed feed) {
        this.likedItem = feed;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.user, i);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
