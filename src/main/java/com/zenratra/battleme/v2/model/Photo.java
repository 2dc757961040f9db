/*
 * Models a photo feed entry with its owner, image, comment text, vote count, voted flag and
 * comment count. It is filled from JSON through Gson and passed between components as a Parcel.
 * Identity comes from the uid inherited from Feed: equals compares uids, and hashCode uses the
 * numeric id split out of that uid. The parcel constructor reads the fields in the order
 * writeToParcel writes them, after Feed's part.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.CommentCountContract;
import com.zenratra.battleme.v2.model.news.Feed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public class Photo extends Feed implements CommentCountContract {

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    public static final Companion Companion = new Companion(null);

    public Photo() {
    }

    public Photo(Parcel parcel) {
        super(parcel);
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The user is read with User's class loader; the order from here on must match
        // writeToParcel.
        this.user = (User) parcel.readParcelable(User.class.getClassLoader());
        setCommentCount(parcel.readInt());
        this.img = parcel.readString();
        this.voteCount = parcel.readInt();
        this.isVoted = parcel.readByte() != 0;
        this.comment = parcel.readString();
    }

    /**
     * Gson fills this field from the JSON key "voted".
     */
    @SerializedName("voted")
    private boolean isVoted;

    private User user;

    private String img;

    private String comment;

    private int voteCount;

    private int commentCount;

    @Override
    public boolean equals(Object obj) {
        // Photos are equal when their uids are equal; Intrinsics.areEqual also treats two null
        // uids as equal.
        return this == obj || ((obj instanceof Photo) && Intrinsics.areEqual(getUid(), ((Photo) obj).getUid()));
    }

    public final String getComment() {
        return this.comment;
    }

    @Override
    public int getCommentCount() {
        return this.commentCount;
    }

    public final String getImg() {
        return this.img;
    }

    public final int getPhotoId() {
        // Splits the uid into a content type and a number and returns the number.
        return ((Number) UidContentType.Companion.splitUid(getUid()).getSecond()).intValue();
    }

    public final User getUser() {
        return this.user;
    }

    public final int getVoteCount() {
        return this.voteCount;
    }

    public int hashCode() {
        // Derived from the photo id, so equal uids give equal hashes; photo id 10 gives 41.
        return getPhotoId() + 31;
    }

    public final boolean isVoted() {
        return this.isVoted;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final void setImg(String img) {
        this.img = img;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public final void setVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, flags);
        // The count is written through getCommentCount and read back through setCommentCount, the
        // CommentCountContract members.
        dest.writeInt(getCommentCount());
        dest.writeString(this.img);
        dest.writeInt(this.voteCount);
        dest.writeByte(this.isVoted ? (byte) 1 : (byte) 0);
        dest.writeString(this.comment);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
