/*
 * Models one skin with a free flag, font colour, image URL, id, type code and user id, and is both
 * parcelable and Java-serializable. Identity rests on id alone: equals and hashCode both use only
 * that field. The parcel carries free as text, then url, fontColor, id and type, in the order the
 * parcel constructor reads them; a copy rebuilt from a parcel has userId 0.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Skin implements Parcelable, Serializable {

    public static final Creator<Skin> CREATOR = new Creator<Skin>() {
        @Override
        public Skin createFromParcel(Parcel in) {
            return new Skin(in);
        }

        @Override
        public Skin[] newArray(int size) {
            return new Skin[size];
        }
    };
    private boolean free;

    private String fontColor;

    private String url;

    private int id;

    private int type;

    private int userId;

    public Skin() {
    }

    public Skin(Parcel in) {
        // free travels as the text "true" or "false"; parseBoolean gives false for any other text,
        // including null.
        this.free = Boolean.parseBoolean(in.readString());
        this.url = in.readString();
        this.fontColor = in.readString();
        this.id = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Skin)) {
            return false;
        }
        // Only id is compared, and hashCode is derived from id alone.
        return this.id == ((Skin) obj).id;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Matches type against each PackType ordinal: 0 is PROFILE, 1 COMMENTS, 2 FEED and 3 UNKNOWN.
     * Any other value, such as 7 or -1, gives null.
     */
    public PackType getType() {
        for (PackType packType : PackType.values()) {
            if (packType.ordinal() == this.type) {
                return packType;
            }
        }
        return null;
    }

    public String getUrl() {
        return this.url;
    }

    public int getUserId() {
        return this.userId;
    }

    /**
     * The value returned is id alone, which keeps it consistent with equals.
     */
    public int hashCode() {
        int urlHash;
        int result = ((this.userId * 31) + (this.free ? 1 : 0)) * 31;
        String url = this.url;
        int fontColorHash = 0;
        if (url != null) {
            urlHash = url.hashCode();
        } else {
            urlHash = 0;
        }
        int resultWithUrl = (result + urlHash) * 31;
        String fontColor = this.fontColor;
        if (fontColor != null) {
            fontColorHash = fontColor.hashCode();
        }
        return this.id;
    }

    public boolean isFree() {
        return this.free;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor's reads.
        dest.writeString(String.valueOf(this.free));
        dest.writeString(this.url);
        dest.writeString(this.fontColor);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
    }
}
