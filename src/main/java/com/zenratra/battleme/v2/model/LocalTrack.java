/*
 * Models a track stored on the device as a feed entry. It can be built from a beat, a draft or a
 * media file path, and it travels between Android components as a Parcel. Each constructor fills
 * the name, file path and other fields using its own fallback rules. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, after the Feed part. Equality and
 * hashing use only userId and date, while getTrackId and the companion helpers turn a path's hash
 * into an int that is zero or negative.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.Feed;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.FileNameUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.MediaInfoReader;

public final class LocalTrack extends Feed {

    /**
     * Rebuilds instances through the parcel constructor, so that constructor and writeToParcel
     * must stay in step.
     */
    public static final Parcelable.Creator<LocalTrack> CREATOR = new Parcelable.Creator<LocalTrack>() {
        @Override
        public LocalTrack createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new LocalTrack(source);
        }

        @Override
        public LocalTrack[] newArray(int size) {
            return new LocalTrack[size];
        }
    };
    public static final Companion Companion = new Companion(null);

    /**
     * Reads this class's fields after Feed has read its own; changing the order here or in
     * writeToParcel alone misreads every later field.
     */
    public LocalTrack(Parcel parcel) {
        super(parcel);
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.name = parcel.readString();
        this.filePath = parcel.readString();
        this.userId = parcel.readInt();
        this.date = parcel.readLong();
        this.descr = parcel.readString();
        this.picPath = parcel.readString();
        this.isVideo = parcel.readByte() != 0;
    }

    private String name;

    private String filePath;

    private String picPath;

    private int userId;

    private String descr;

    private boolean isVideo;

    private long date;

    /**
     * The uid is generated from the BEAT content type and the beat's id. The name joins the beat
     * maker's name and the beat's name, so maker "A" and beat "B" give "A - B", and the result is
     * just "B" when there is no maker or its name is null. A null filePath falls back to the
     * beat's URL, and userId is set to the beat's id.
     */
    public LocalTrack(Beat beat, String filePath) {
        super();
        Intrinsics.checkNotNullParameter(beat, "beat");
        String generatedUid = UidContentType.Companion.generateUidFromId(UidContentType.BEAT, beat.getId());
        String noPrefix = "";
        setUid(generatedUid);
        StringBuilder sb = new StringBuilder();
        BeatCollectionInfo beatMaker = beat.getBeatMaker();
        String beatMakerName = beatMaker != null ? beatMaker.getName() : null;
        sb.append(beatMakerName != null ? beatMakerName + " - " : noPrefix);
        sb.append(beat.getName());
        this.name = sb.toString();
        this.filePath = filePath == null ? beat.getUrl() : filePath;
        this.userId = beat.getId();
    }

    /**
     * When bit 2 of mask is set, the given filePath is replaced by null, so the delegated
     * constructor uses the beat's URL.
     */
    public LocalTrack(Beat beat, String filePath, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(beat, (mask & 2) != 0 ? (String) null : filePath);
    }

    public LocalTrack(DraftItem draft) {
        super();
        Intrinsics.checkNotNullParameter(draft, "draft");
        this.name = draft.getName();
        // The local media path wins only if a file exists there; otherwise a non-empty remote path
        // is used, and otherwise the empty string.
        this.filePath = draft.getMediaLocalPath() != null && new File(draft.getMediaLocalPath()).exists() ? draft.getMediaLocalPath() : !TextUtils.isEmpty(draft.getMediaRemotePath()) ? draft.getMediaRemotePath() : "";
        // Pictures use the reverse order: a non-empty remote path first, then the local path if
        // the file exists, then the empty string.
        this.picPath = !TextUtils.isEmpty(draft.getPicRemotePath()) ? draft.getPicRemotePath() : draft.getPicLocalPath() != null && new File(draft.getPicLocalPath()).exists() ? draft.getPicLocalPath() : "";
        this.userId = draft.getUserId();
        this.date = draft.getUpdatedAt();
        this.descr = draft.getDescription();
        this.isVideo = draft.isVideo();
    }

    /**
     * The name is entry 7 of what MediaInfoReader reads from the file, or the file's name when
     * that entry is null, cut to at most 120 characters.
     */
    public LocalTrack(String filePath, String descr) {
        super();
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.filePath = filePath;
        this.descr = descr;
        File file = new File(this.filePath);
        String value = (String) MediaInfoReader.INSTANCE.readInfo(file, 7).get(7);
        if (value == null) {
            value = FileNameUtils.getFileName(file);
        }
        // A 150-character title keeps its first 120 characters; a title of 120 characters or fewer
        // is kept whole.
        this.name = value.length() <= 120 ? value : value.substring(0, 120);
        Intrinsics.checkNotNullExpressionValue(this.name, "this as java.lang.String\u2026ing(startIndex, endIndex)");
    }

    public static final int getLocalTrackId(DraftItem item) {
        return Companion.getLocalTrackId(item);
    }

    public static final int getRemoteTrackId(DraftItem item) {
        return Companion.getRemoteTrackId(item);
    }

    @Override
    public boolean equals(Object o) {
        // Two tracks are equal when userId and date match, whatever their paths or names; hashCode
        // uses the same two fields.
        return this == o || (o instanceof LocalTrack && this.userId == ((LocalTrack) o).userId && getDate() == ((LocalTrack) o).getDate());
    }

    @Override
    public long getDate() {
        return this.date;
    }

    public final String getDescr() {
        return this.descr;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPicPath() {
        return this.picPath;
    }

    /**
     * Takes the string hash of filePath, or -2 when it is null, and negates positive hashes, so
     * the result is never positive: 12345 gives -12345, -7 stays -7 and 0 stays 0. A track built
     * from a draft whose local file exists gets the same id as getLocalTrackId for that draft; one
     * that fell back to the remote path matches getRemoteTrackId.
     */
    public final int getTrackId() {
        int hash = this.filePath != null ? this.filePath.hashCode() : -2;
        return hash > 0 ? hash * -1 : hash;
    }

    public final int getUserId() {
        return this.userId;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares; the cast keeps only the low 32 bits of
        // date.
        return ((this.userId + 31) * 31) + ((int) getDate());
    }

    public final boolean isVideo() {
        return this.isVideo;
    }

    public final void setDescr(String descr) {
        this.descr = descr;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Writes Feed's part first, then the fields in the order the parcel constructor reads them,
     * with isVideo as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.filePath);
        dest.writeInt(this.userId);
        dest.writeLong(this.date);
        dest.writeString(this.descr);
        dest.writeString(this.picPath);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Hashes the draft's local media path, or uses -2 when it is null, and negates positive
         * results, the same rule as getTrackId.
         */
        public final int getLocalTrackId(DraftItem draft) {
            Intrinsics.checkNotNullParameter(draft, "draft");
            String mediaLocalPath = draft.getMediaLocalPath();
            int hash = mediaLocalPath != null ? mediaLocalPath.hashCode() : -2;
            return hash > 0 ? hash * -1 : hash;
        }

        /**
         * Applies the same hash-and-negate rule to the draft's remote media path.
         */
        public final int getRemoteTrackId(DraftItem draft) {
            Intrinsics.checkNotNullParameter(draft, "draft");
            String mediaRemotePath = draft.getMediaRemotePath();
            int hash = mediaRemotePath != null ? mediaRemotePath.hashCode() : -2;
            return hash > 0 ? hash * -1 : hash;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
