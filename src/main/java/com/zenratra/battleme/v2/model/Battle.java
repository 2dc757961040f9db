/*
 * Models a battle feed item that Gson fills from JSON and that travels between Android components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, after the Feed superclass's part, so the two must change together. Booleans travel as
 * strings and tracks as a typed list. getTracks pads the stored list to at least two entries, and
 * every reader and writeToParcel see that padded list. Equality and hashing use only battleId.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.news.CommentCountContract;
import com.zenratra.battleme.v2.model.news.Feed;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;
import kotlin.collections.CollectionsKt;

public class Battle extends Feed implements CommentCountContract {

    public static final Parcelable.Creator<Battle> CREATOR = new Parcelable.Creator<Battle>() {
        @Override
        public Battle createFromParcel(Parcel source) {
            return new Battle(source);
        }

        @Override
        public Battle[] newArray(int size) {
            return new Battle[size];
        }
    };

    public static final Companion Companion = new Companion(null);
    private int battleId;
    private int commentCount;
    private int playbackCount;
    private int round;
    private int voteCount;
    private int winner;
    private long createdAt;
    private long finishedAt;
    private String recommendation;

    /**
     * Gson writes the JSON "tracks" array straight into this field, so it may be null or hold any
     * number of entries. getTracks normalizes it on read.
     */
    @SerializedName("tracks")
    private List<Track> _tracks;
    private String shareUrl;

    @SerializedName("favorite")
    private boolean isFavorite;

    @SerializedName("feat")
    private boolean isFeat;

    @SerializedName("finished")
    private boolean isFinished;

    @SerializedName("video")
    private boolean isVideo;

    @SerializedName("voted")
    private boolean isVoted;
    /**
     * Only battleId is set, which is all that equals and hashCode compare. Tracks are created
     * later by getTracks.
     */
    public Battle(int battleId) {
        this.battleId = battleId;
    }

    public Battle() {
    }

    /**
     * Every read must mirror writeToParcel, because a missing or reordered read shifts all later
     * values. A null track list becomes an empty one, which getTracks then pads to two.
     */
    public Battle(Parcel source) {
        super(source);
        this.battleId = source.readInt();
        List<Track> tracks = source.createTypedArrayList(Track.CREATOR);
        setTracks(tracks == null ? new ArrayList<Track>() : tracks);
        this.voteCount = source.readInt();
        this.createdAt = source.readLong();
        setCommentCount(source.readInt());
        this.round = source.readInt();
        // Booleans were written as "true" or "false" strings. Boolean.parseBoolean returns false
        // for any other text, including null.
        this.isFinished = Boolean.parseBoolean(source.readString());
        this.winner = source.readInt();
        this.playbackCount = source.readInt();
        this.isVideo = Boolean.parseBoolean(source.readString());
        this.isFeat = Boolean.parseBoolean(source.readString());
        this.isFavorite = Boolean.parseBoolean(source.readString());
        this.isVoted = Boolean.parseBoolean(source.readString());
        this.recommendation = source.readString();
        this.finishedAt = source.readLong();
    }

    public final boolean isVoted() {
        return this.isVoted;
    }

    public final void setVoted(boolean voted) {
        this.isVoted = voted;
    }

    public final boolean isVideo() {
        return this.isVideo;
    }

    public final void setVideo(boolean video) {
        this.isVideo = video;
    }

    public final long getFinishedAt() {
        return this.finishedAt;
    }

    public final void setFinishedAt(long finishedAt) {
        this.finishedAt = finishedAt;
    }

    public final String getRecommendation() {
        return this.recommendation;
    }

    public final void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public final int getRound() {
        return this.round;
    }

    public final void setRound(int round) {
        this.round = round;
    }

    public final boolean isFinished() {
        return this.isFinished;
    }

    public final void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    public final int getWinner() {
        return this.winner;
    }

    public final void setWinner(int winner) {
        this.winner = winner;
    }

    public final int getPlaybackCount() {
        return this.playbackCount;
    }

    public final void setPlaybackCount(int playbackCount) {
        this.playbackCount = playbackCount;
    }

    public final int getBattleId() {
        return this.battleId;
    }

    public final void setBattleId(int battleId) {
        this.battleId = battleId;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final String getShareUrl() {
        return this.shareUrl;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final boolean isFeat() {
        return this.isFeat;
    }

    public final void setFeat(boolean feat) {
        this.isFeat = feat;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    public final void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int getCommentCount() {
        return this.commentCount;
    }

    public final int getVoteCount() {
        return this.voteCount;
    }

    public final void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    // Always returns at least two tracks, padding a missing one.
    public final List<Track> getTracks() {
        // The stored list is changed in place. A list given to setTracks with fewer than two
        // entries must therefore be modifiable, or add and addAll throw
        // UnsupportedOperationException.
        if (this._tracks == null) {
            this._tracks = new ArrayList();
        }
        List<Track> value = this._tracks;
        int size = value == null ? 0 : value.size();
        // With one track, a second entry is appended: the result of CollectionsKt.firstOrNull, or a new Track when that
        // is null. Lists of two or more are left as they are.
        if (size == 1) {
            List<Track> value1 = this._tracks;
            if (value1 != null) {
                // firstOrNull returns the only element, so [A] becomes [A, A], holding the same
                // Track instance twice. The new Track fallback applies only when that element is
                // null.
                Track track = CollectionsKt.firstOrNull(value1);
                if (track == null) {
                    track = new Track();
                }
                value1.add(track);
            }
        } else if (size == 0) {
            // An empty list gets two new Track objects, so every result has at least two entries.
            List<Track> value2 = this._tracks;
            if (value2 != null) {
                value2.addAll(CollectionsKt.mutableListOf(new Track[]{new Track(), new Track()}));
            }
        }
        List<Track> value4 = this._tracks;
        return value4;
    }

    /**
     * Stores the list as given, with no copy and no padding. Padding happens on the next getTracks
     * call.
     */
    public final void setTracks(List<Track> value) {
        this._tracks = value;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.battleId);
        // Writes the padded list, so a battle holding one track comes back from the parcel with
        // two.
        dest.writeTypedList(getTracks());
        dest.writeInt(this.voteCount);
        dest.writeLong(this.createdAt);
        dest.writeInt(getCommentCount());
        dest.writeInt(this.round);
        dest.writeString(String.valueOf(this.isFinished));
        dest.writeInt(this.winner);
        dest.writeInt(this.playbackCount);
        dest.writeString(String.valueOf(this.isVideo));
        dest.writeString(String.valueOf(this.isFeat));
        dest.writeString(String.valueOf(this.isFavorite));
        dest.writeString(String.valueOf(this.isVoted));
        dest.writeString(this.recommendation);
        dest.writeLong(this.finishedAt);
    }

    /**
     * Battles with the same battleId are equal, including instances of Battle subclasses. All
     * other fields are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Battle) && this.battleId == ((Battle) other).battleId;
    }

    @Override
    public int hashCode() {
        // Depends only on battleId, which keeps it consistent with equals: id 5 hashes to 36.
        return 31 + this.battleId;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
