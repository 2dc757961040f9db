/*
 * Base parcelable record for a beat item, holding a uid, an itemType string, a name and an image
 * URL. writeToParcel writes these four strings in order and subclasses append their own fields
 * after them. The base CREATOR peeks at the second string to choose BeatMaker, BeatCollection or
 * this class before any real reading starts, and the accepted itemType values are kept in the Type
 * constants.
 */
package com.zenratra.battleme.v2.model.beat;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BeatCollectionInfo implements Parcelable {

    public static final Parcelable.Creator<BeatCollectionInfo> CREATOR = new Creator<BeatCollectionInfo>() {
        
        @Override
        public BeatCollectionInfo createFromParcel(Parcel parcel) {
            // The item type, written second, picks the class that reads the rest, as in
            // BeatCollectionDeserializer; reading starts again at the first field.
            int start = parcel.dataPosition();
            parcel.readString();
            String itemType = parcel.readString();
            parcel.setDataPosition(start);
            // An itemType matching neither constant, including a null read, falls back to plain
            // BeatCollectionInfo, so any subclass fields in the parcel are left unread.
            if (Type.BEAT_MAKER_PROFILE.equals(itemType)) {
                return new BeatMaker(parcel);
            }
            if (Type.BEAT_COLLECTION.equals(itemType)) {
                return new BeatCollection(parcel);
            }
            return new BeatCollectionInfo(parcel);
        }

        
        @Override
        public BeatCollectionInfo[] newArray(int i) {
            return new BeatCollectionInfo[i];
        }
    };

    public static final Companion companion = new Companion(null);
    private final String imgUrl;
    private final String itemType;
    private final String name;
    private final String uid;

    /**
     * Field.itemType holds the name of the itemType property as a string constant.
     */
    public static final class Field {
        public static final Field INSTANCE = new Field();
        public static final String itemType = "itemType";

        private Field() {
        }
    }

    /**
     * Source-retained annotation whose constants list the itemType strings CREATOR checks; the
     * beat maker value is "BEATMAKER_PROFILE", without the underscore its constant name has.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        public static final String BEAT_COLLECTION = Type.Companion.BEAT_COLLECTION;
        public static final String BEAT_MAKER_PROFILE = Type.Companion.BEAT_MAKER_PROFILE;
        public static final Companion companion = Companion.$$INSTANCE;

        public static final class Companion {
            public static final String BEAT_COLLECTION = "BEAT_COLLECTION";
            public static final String BEAT_MAKER_PROFILE = "BEATMAKER_PROFILE";
            public static final Companion $$INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Reads the next string from the parcel, falling back to "" when the parcel or the value is missing.
        static String readStringOrEmpty(Parcel parcel) {
            String value;
            // Short-circuiting means readString is never called on a null parcel.
            if (parcel == null || (value = parcel.readString()) == null) {
                value = "";
            }
            Intrinsics.checkNotNullExpressionValue(value, "source?.readString() ?: \"\"");
            return value;
        }
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getItemType() {
        return this.itemType;
    }

    public final String getName() {
        return this.name;
    }

    public final String getImgUrl() {
        return this.imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * uid and itemType must be non-null and throw otherwise; name and imgUrl may be null.
     */
    public BeatCollectionInfo(String uid, String itemType, String name, String imgUrl) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(itemType, "itemType");
        this.uid = uid;
        this.itemType = itemType;
        this.name = name;
        this.imgUrl = imgUrl;
    }

    /**
     * Empty instance: both required strings become "" and the optional ones null.
     */
    public BeatCollectionInfo() {
        this("", "", null, null);
    }

    public BeatCollectionInfo(Parcel parcel) {
        // Java evaluates arguments left to right, so the four reads happen in the order
        // writeToParcel writes them: uid, itemType, name, imgUrl.
        this(Companion.readStringOrEmpty(parcel), Companion.readStringOrEmpty(parcel), parcel != null ? parcel.readString() : null, parcel != null ? parcel.readString() : null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel layout: CREATOR relies on itemType being the second string, and
        // subclasses append their fields after these four, so reordering breaks every reader.
        if (parcel != null) {
            parcel.writeString(this.uid);
        }
        if (parcel != null) {
            parcel.writeString(this.itemType);
        }
        if (parcel != null) {
            parcel.writeString(this.name);
        }
        if (parcel != null) {
            parcel.writeString(this.imgUrl);
        }
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public BeatCollectionInfo(String uid, String itemType, String name, String imgUrl, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 map to uid, itemType, name and imgUrl; mask 3 gives "" for both
        // required strings, and mask 12 nulls name and imgUrl.
        this((defaultsMask & 1) != 0 ? "" : uid, (defaultsMask & 2) != 0 ? "" : itemType, (defaultsMask & 4) != 0 ? null : name, (defaultsMask & 8) != 0 ? null : imgUrl);
    }
}
