/*
 * Models one track in the news feed: its owner, media links, counters, flags, rotation and battle
 * placement, and an optional contest. Instances come from the no-arg constructor, which the JSON
 * mapping can use together with the SerializedName keys, or from a Parcel. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, and booleans use two encodings:
 * some are strings and some are bytes. Identity for equals and hashCode is the track id plus
 * rotationId and battleId. The id falls back to the one parsed from the inherited uid when the
 * field is 0.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.CommentCountContract;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.tournament.Contest;

public class Track extends Feed implements CommentCountContract {
    /**
     * Track id
     */
    private int trackId;
    private int type;
    /**
     * Track name
     */
    private String name;
    /**
     * User of track (owner) info
     */
    private User user;
    /**
     * Audio of track url
     */
    private String url;
    /**
     * Track play count metadata
     */
    private int playbackCount;
    /**
     * Track vote count metadata
     */
    private int voteCount;
    private long createdAt;
    /**
     * The JSON key "voted" fills isVoted, and the other annotated flags work the same way, so
     * renaming a field is harmless as long as its key string stays.
     */
    @SerializedName("voted")
    private boolean isVoted;
    /**
     * For share link of track
     */
    private String shareUrl;
    /**
     * -1 means no rotation has been assigned; it still takes part in equals and hashCode.
     */
    private int rotationId = -1;
    /**
     * Id of battle where track is rotation
     */
    private int battleId = -1;
    /**
     * -1 means no rotation position has been assigned.
     */
    private long rotationOrder = -1;
    private int commentCount;
    private int judgeVoteCount;
    private String comment;
    private String imgUrl;
    @SerializedName("video")
    private boolean isVideo;
    @SerializedName("favorite")
    private boolean isFavorite;
    private String recommendation;
    private String videoPreview;
    @SerializedName("pinned")
    private boolean isPinned;
    @SerializedName("played")
    private boolean isPlayed;
    /**
     * Only the contest uid survives parceling, so a restored track holds a Contest built from that
     * uid alone.
     */
    @SerializedName("contest")
    private Contest contest;
    private int judgedCount;
    /** The page of the track's statistics (the newer screens' item menu). */
    private String statisticsUrl;

    /**
     * A fresh instance starts with an empty User rather than null, so callers of getUser on a new
     * Track get an object.
     */
    public Track() {
        user = new User();
    }

    /**
     * rotationId and battleId stay -1 here, so this Track equals another only if that one also has
     * -1 for both and the same id.
     */
    public Track(int trackId) {
        this();
        this.trackId = trackId;
    }

    /**
     * The superclass reads its own fields first, and the steps below must mirror writeToParcel one
     * to one; any reordering shifts every later value.
     */
    public Track(final Parcel in) {
        super(in);
        trackId = in.readInt();
        type = in.readInt();
        name = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        url = in.readString();
        playbackCount = in.readInt();
        voteCount = in.readInt();
        createdAt = in.readLong();
        rotationId = in.readInt();
        battleId = in.readInt();
        rotationOrder = in.readLong();
        // Stored as "true" or "false"; parseBoolean turns any other string, or null, into false.
        isVoted = Boolean.parseBoolean(in.readString());
        shareUrl = in.readString();
        setCommentCount(in.readInt());
        comment = in.readString();
        imgUrl = in.readString();
        isVideo = Boolean.parseBoolean(in.readString());
        isFavorite = Boolean.parseBoolean(in.readString());
        recommendation = in.readString();
        videoPreview = in.readString();
        // Pinned and played are single bytes, unlike the string-encoded flags above; any nonzero
        // byte reads as true.
        isPinned = in.readByte() != 0;
        isPlayed = in.readByte() != 0;
        String contestUid = in.readString();
        // A null uid, written for a track without a contest, restores contest as null.
        contest = contestUid != null ? new Contest(contestUid) : null;
        judgedCount = in.readInt();
        judgeVoteCount = in.readInt();
        statisticsUrl = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Writes the resolved id, so a track whose field is 0 but whose uid yields 42 arrives on
        // the other side with trackId 42 stored directly.
        dest.writeInt(getTrackId());
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeParcelable(user, flags);
        dest.writeString(url);
        dest.writeInt(playbackCount);
        dest.writeInt(voteCount);
        dest.writeLong(createdAt);
        dest.writeInt(rotationId);
        dest.writeInt(battleId);
        dest.writeLong(rotationOrder);
        dest.writeString(String.valueOf(isVoted));
        dest.writeString(shareUrl);
        dest.writeInt(getCommentCount());
        dest.writeString(comment);
        dest.writeString(imgUrl);
        dest.writeString(String.valueOf(isVideo));
        dest.writeString(String.valueOf(isFavorite));
        dest.writeString(recommendation);
        dest.writeString(videoPreview);
        dest.writeByte(isPinned ? (byte) 1 : (byte) 0);
        dest.writeByte(isPlayed ? (byte) 1 : (byte) 0);
        // Writes only the uid; a null contest writes a null string, which the constructor maps
        // back to null.
        dest.writeString(contest != null ? contest.getUid() : null);
        dest.writeInt(judgedCount);
        dest.writeInt(judgeVoteCount);
        dest.writeString(statisticsUrl);
    }

    @Override
    public boolean equals(final Object o) {
        // && binds tighter than ||, so either the same reference or all three ids match; track 7
        // in battle 3 and track 7 in battle 5 are not equal.
        return this == o || o instanceof Track && getTrackId() == ((Track) o).getTrackId() &&
                rotationId == ((Track) o).rotationId && battleId == ((Track) o).battleId;
    }

    @Override
    public int hashCode() {
        // Combines the same three ids as equals, so equal tracks hash alike; for trackId 1 with
        // both other ids at -1: 32, then 31*32-1 = 991, then 31*991-1 = 30720.
        int hashCode = 31 + getTrackId();
        hashCode = 31 * hashCode + rotationId;
        hashCode = 31 * hashCode + battleId;
        return hashCode;
    }

    public final int getBattleId() {
        return battleId;
    }

    public final void setBattleId(final int battleId) {
        this.battleId = battleId;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(final int commentCount) {
        this.commentCount = commentCount;
    }

    public final Contest getContest() {
        return contest;
    }

    public final void setContest(final Contest contest) {
        this.contest = contest;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(final long createdAt) {
        this.createdAt = createdAt;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final void setImgUrl(final String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final int getJudgedCount() {
        return judgedCount;
    }

    public final void setJudgedCount(final int judgedCount) {
        this.judgedCount = judgedCount;
    }

    public final int getJudgeVoteCount() {
        return judgeVoteCount;
    }

    public final void setJudgeVoteCount(final int judgeVoteCount) {
        this.judgeVoteCount = judgeVoteCount;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final int getPlaybackCount() {
        return playbackCount;
    }

    public final void setPlaybackCount(final int playbackCount) {
        this.playbackCount = playbackCount;
    }

    public final String getRecommendation() {
        return recommendation;
    }

    public final void setRecommendation(final String recommendation) {
        this.recommendation = recommendation;
    }

    public final int getRotationId() {
        return rotationId;
    }

    public final void setRotationId(final int rotationId) {
        this.rotationId = rotationId;
    }

    public final long getRotationOrder() {
        return rotationOrder;
    }

    public final void setRotationOrder(final long rotationOrder) {
        this.rotationOrder = rotationOrder;
    }

    /**
     * Has no setter; the value comes only from the parcel or from JSON mapping.
     */
    public final String getStatisticsUrl() {
        return statisticsUrl;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final void setShareUrl(final String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final int getTrackId() {
        // A nonzero field wins; otherwise the inherited uid is split and its second part is used
        // as the id, so the field stays 0 while the getter reports the parsed number.
        return trackId != 0 ? trackId : UidContentType.Companion.splitUid(super.getUid()).getSecond();
    }

    public final void setTrackId(final int trackId) {
        this.trackId = trackId;
    }

    public final int getType() {
        return type;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final User getUser() {
        return user;
    }

    public final void setUser(final User user) {
        this.user = user;
    }

    public final String getVideoPreview() {
        return videoPreview;
    }

    public final void setVideoPreview(final String videoPreview) {
        this.videoPreview = videoPreview;
    }

    public final int getVoteCount() {
        return voteCount;
    }

    public final void setVoteCount(final int voteCount) {
        this.voteCount = voteCount;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final void setFavorite(final boolean favorite) {
        isFavorite = favorite;
    }

    public final boolean isPinned() {
        return isPinned;
    }

    public final void setPinned(final boolean pinned) {
        isPinned = pinned;
    }

    public final boolean isPlayed() {
        return isPlayed;
    }

    public final void setPlayed(final boolean played) {
        isPlayed = played;
    }

    public final boolean isVideo() {
        return isVideo;
    }

    public final void setVideo(final boolean video) {
        isVideo = video;
    }

    public final boolean isVoted() {
        return isVoted;
    }

    public final void setVoted(final boolean voted) {
        isVoted = voted;
    }

    @Override
    public String toString() {
        // Lists state for logging, but leaves out trackId and statisticsUrl.
        return "Track(" +
                "type=" + type +
                ", name=" + name +
                ", user=" + user +
                ", url=" + url +
                ", playbackCount=" + playbackCount +
                ", voteCount=" + voteCount +
                ", createdAt=" + createdAt +
                ", isVoted=" + isVoted +
                ", shareUrl=" + shareUrl +
                ", rotationId=" + rotationId +
                ", battleId=" + battleId +
                ", rotationOrder=" + rotationOrder +
                ", commentCount=" + getCommentCount() +
                ", judgeVoteCount=" + judgeVoteCount +
                ", comment=" + comment +
                ", imgUrl=" + imgUrl +
                ", isVideo=" + isVideo +
                ", videoPreview=" + videoPreview +
                ", isFavorite=" + isFavorite +
                ", recommendation=" + recommendation +
                ", isPinned=" + isPinned +
                ", isPlayed=" + isPlayed +
                ", contest=" + contest +
                ", judgedCount=" + judgedCount +
                ')';
    }

    /**
     * The Android framework uses this to rebuild tracks through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(final Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(final int size) {
            return new Track[size];
        }
    };

    /**
     * Single instance of an empty nested holder whose private constructor prevents others.
     */
    public static final Companion Companion = new Companion();
    // region Companion
    public static final class Companion {
        private Companion() {
        }
    }
    // endregion
}
