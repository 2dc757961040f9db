/*
 * A news feed entry with a header, image, links, comments and votes. It is filled from JSON by
 * Gson, with some fields renamed through @SerializedName, and it travels between Android
 * components as a Parcelable. The Parcel constructor reads Feed's fields through super before
 * reading News's own. aspectRatio and description are not parceled, so after a round trip they
 * come back null. The comment count is reached through CommentCountContract.
 */
package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class News extends Feed implements CommentCountContract {

    public static final Companion Companion = new Companion(null);

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
    /**
     * A boxed Float lets a missing ratio stay null instead of becoming 0.
     */
    private Float aspectRatio;

    private String comment;

    private int commentCount;

    private String contentUrl;

    private List<String> deeplinks;

    private String description;

    /**
     * The JSON key "hideFooter" maps here. Without the annotation, Gson would look for a key
     * matching the field name.
     */
    @SerializedName("hideFooter")
    private boolean isHideFooter;

    private String header;

    private String img;

    private int newsId;

    private String redirectUrl;

    private int voteCount;

    /**
     * The JSON key "voted" maps here, instead of the field name.
     */
    @SerializedName("voted")
    private boolean isVoted;

    public News() {
    }

    // Read order must match writeToParcel
    public News(Parcel source) {
        super(source);
        // Restored through the overridable setter, to mirror writeToParcel reading it through
        // getCommentCount().
        setCommentCount(source.readInt());
        this.newsId = source.readInt();
        this.img = source.readString();
        this.contentUrl = source.readString();
        // Booleans travel as a byte, 1 or 0; any nonzero byte reads back as true.
        this.isHideFooter = source.readByte() != 0;
        this.header = source.readString();
        this.voteCount = source.readInt();
        this.isVoted = source.readByte() != 0;
        this.comment = source.readString();
        this.redirectUrl = source.readString();
        // readStringList fills a caller-supplied list, so a fresh ArrayList is made first. If null
        // deeplinks were written, the list stays empty rather than becoming null.
        ArrayList<String> links = new ArrayList<>();
        source.readStringList(links);
        this.deeplinks = links;
    }

    public final Float getAspectRatio() {
        return this.aspectRatio;
    }

    public final String getComment() {
        return this.comment;
    }

    @Override
    public int getCommentCount() {
        return this.commentCount;
    }

    public final String getContentUrl() {
        return this.contentUrl;
    }

    public final List<String> getDeeplinks() {
        return this.deeplinks;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getHeader() {
        return this.header;
    }

    public final String getImg() {
        return this.img;
    }

    public final int getNewsId() {
        return this.newsId;
    }

    public final String getRedirectUrl() {
        return this.redirectUrl;
    }

    public final int getVoteCount() {
        return this.voteCount;
    }

    public final boolean isHideFooter() {
        return this.isHideFooter;
    }

    public final boolean isVoted() {
        return this.isVoted;
    }

    public final void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final void setDeeplinks(List<String> deeplinks) {
        this.deeplinks = deeplinks;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setHeader(String header) {
        this.header = header;
    }

    public final void setHideFooter(boolean isHideFooter) {
        this.isHideFooter = isHideFooter;
    }

    public final void setImg(String img) {
        this.img = img;
    }

    public final void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public final void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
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
        // Written through the getter, so it pairs with the setter call in the Parcel constructor.
        dest.writeInt(getCommentCount());
        dest.writeInt(this.newsId);
        dest.writeString(this.img);
        dest.writeString(this.contentUrl);
        dest.writeByte(this.isHideFooter ? (byte) 1 : (byte) 0);
        dest.writeString(this.header);
        dest.writeInt(this.voteCount);
        dest.writeByte(this.isVoted ? (byte) 1 : (byte) 0);
        dest.writeString(this.comment);
        dest.writeString(this.redirectUrl);
        // Last on both sides. A new parceled field must go at the same position here and in the
        // Parcel constructor, or every later read shifts.
        dest.writeStringList(this.deeplinks);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
