/*
 * BeatCollectionInfo subtype that adds a description and a beat count, and writes itself to an
 * Android Parcel by letting the base write its four strings first and then appending the
 * description. CREATOR builds it from a parcel through the Parcel constructor, which reads the
 * fields in that same order.
 */
package com.zenratra.battleme.v2.model.beat;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BeatCollection extends BeatCollectionInfo {

    /**
     * Used when the concrete type is already known; BeatCollectionInfo.CREATOR reaches the same
     * Parcel constructor after checking itemType.
     */
    public static final Parcelable.Creator<BeatCollection> CREATOR = new Creator<BeatCollection>() {
        
        @Override
        public BeatCollection createFromParcel(Parcel parcel) {
            return new BeatCollection(parcel);
        }

        
        @Override
        public BeatCollection[] newArray(int i) {
            return new BeatCollection[i];
        }
    };

    public static final Companion Companion = new Companion(null);
    private final int beatCount;
    private final String description;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getBeatCount() {
        return this.beatCount;
    }

    public BeatCollection(String uid, String itemType, String name, String imgUrl, String description, int beatCount) {
        super(uid, itemType, name, imgUrl);
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(itemType, "itemType");
        this.description = description;
        this.beatCount = beatCount;
    }

    public BeatCollection(Parcel parcel) {
        // Reads uid and itemType as non-null strings, then name, imgUrl and description; mask 32
        // sets beatCount to 0 because the parcel holds no count.
        this(BeatCollectionInfo.Companion.readStringOrEmpty(parcel), BeatCollectionInfo.Companion.readStringOrEmpty(parcel), parcel != null ? parcel.readString() : null, parcel != null ? parcel.readString() : null, parcel != null ? parcel.readString() : null, 0, 32, null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the description follows the base fields, so a BeatCollection read back from a
        // parcel always has beatCount 0.
        super.writeToParcel(parcel, flags);
        if (parcel != null) {
            parcel.writeString(this.description);
        }
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public BeatCollection(String uid, String itemType, String name, String imgUrl, String description, int beatCount, int defaultsMask, DefaultConstructorMarker marker) {
        this(uid, itemType, (defaultsMask & 4) != 0 ? null : name, (defaultsMask & 8) != 0 ? null : imgUrl, (defaultsMask & 16) != 0 ? null : description, (defaultsMask & 32) != 0 ? 0 : beatCount);
    }
}
