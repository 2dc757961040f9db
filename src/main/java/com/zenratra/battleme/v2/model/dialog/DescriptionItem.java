/*
 * Holds one line of dialog description, made of text, a flag for centred gravity and an icon URL,
 * and lets it pass through a Parcel. writeToParcel and the Parcel constructor write and read the
 * same three values in the same order.
 */
package com.zenratra.battleme.v2.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public final class DescriptionItem implements Parcelable {

    private final String text;
    private final boolean isTextGravityCenter;
    private final String iconUrl;

    public DescriptionItem(String text, boolean isTextGravityCenter, String iconUrl) {
        this.text = text;
        this.isTextGravityCenter = isTextGravityCenter;
        this.iconUrl = iconUrl;
    }

    public final String getText() {
        return text;
    }

    public final boolean isTextGravityCenter() {
        return isTextGravityCenter;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // The flag is written as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(isTextGravityCenter ? (byte) 1 : 0);
        dest.writeString(iconUrl);
    }

    public DescriptionItem(Parcel source) {
        String text = source.readString();
        // A null text is read back as an empty string, so an item built with null text returns ""
        // after a parcel round trip. The public constructor keeps the null.
        this.text = text != null ? text : "";
        this.isTextGravityCenter = source.readByte() != 0;
        this.iconUrl = source.readString();
    }

    public static final Creator<DescriptionItem> CREATOR = new Creator<DescriptionItem>() {
        public DescriptionItem createFromParcel(Parcel source) {
            return new DescriptionItem(source);
        }

        public DescriptionItem[] newArray(int size) {
            return new DescriptionItem[size];
        }
    };

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
}
