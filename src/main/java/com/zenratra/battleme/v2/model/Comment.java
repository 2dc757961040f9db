/*
 * Models a feed comment with its text, its author and the feed item it refers to, and lets it
 * travel through an Android Parcel. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them: the Feed fields first, then text, then user. CREATOR rebuilds each
 * instance through that constructor.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.news.Feed;

public class Comment extends Feed {
    public static final Companion Companion = new Companion();
    private String text;
    private User user;
    private Feed commentedItem;

    public Comment() {
    }

    public final User getUser() {
        return user;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String str) {
        text = str;
    }

    public final Feed getCommentedItem() {
        return commentedItem;
    }

    public final void setCommentedItem(Feed feed) {
        commentedItem = feed;
    }

    public Comment(Parcel source) {
        // Calling super(source) first consumes the Feed fields, which leaves the Parcel positioned
        // at text; reading text or user before it would misalign every later value.
        super(source);
        this.text = source.readString();
        // Passing User's own class loader lets readParcelable resolve the User class when it
        // unpacks the nested object.
        this.user = (User) source.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeParcelable(this.user, flags);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
