/*
 * BeatCollectionInfo subtype that adds a bio, a beat count and a list of UserSocialNetwork
 * entries. Parceling writes the four base strings through the superclass, then bio, the count as
 * an int and the list as a typed list. The Parcel constructor reads them back in that order,
 * rebuilding the list items through UserSocialNetwork.CREATOR.
 */
package com.zenratra.battleme.v2.model.beat;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.profile.UserSocialNetwork;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BeatMaker extends BeatCollectionInfo {

    public static final Parcelable.Creator<BeatMaker> CREATOR = new Creator<BeatMaker>() {
        
        @Override
        public BeatMaker createFromParcel(Parcel parcel) {
            return new BeatMaker(parcel);
        }

        
        @Override
        public BeatMaker[] newArray(int i) {
            return new BeatMaker[i];
        }
    };

    public static final Companion Companion = new Companion(null);
    private final String bio;
    private final int beatCount;
    private final List<UserSocialNetwork> socialNetworks;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BeatMaker() {
        // Mask 127 sets all seven bits, so every argument takes its default: uid and itemType
        // become "", name, imgUrl and bio null, beatCount 0 and socialNetworks null. The nulls
        // passed here are replaced before the non-null checks run.
        this(null, null, null, null, null, 0, null, 127, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getBio() {
        return this.bio;
    }

    public final List<UserSocialNetwork> getSocialNetworks() {
        return this.socialNetworks;
    }

    public final int getBeatCount() {
        return this.beatCount;
    }

    public BeatMaker(String uid, String itemType, String name, String imgUrl, String bio, int beatCount, List<UserSocialNetwork> socialNetworks) {
        super(uid, itemType, name, imgUrl);
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(itemType, "itemType");
        this.bio = bio;
        this.beatCount = beatCount;
        this.socialNetworks = socialNetworks;
    }

    public BeatMaker(Parcel parcel) {
        // Arguments are evaluated left to right, so the reads follow the write order; a null
        // parcel gives "" for the required strings, null for the other strings and the list, and 0
        // for the count.
        this(BeatCollectionInfo.Companion.readStringOrEmpty(parcel), BeatCollectionInfo.Companion.readStringOrEmpty(parcel), parcel != null ? parcel.readString() : null, parcel != null ? parcel.readString() : null, parcel != null ? parcel.readString() : null, parcel != null ? parcel.readInt() : 0, parcel != null ? parcel.createTypedArrayList(UserSocialNetwork.CREATOR) : null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass writes first so the base CREATOR finds itemType as the second string.
        super.writeToParcel(parcel, flags);
        if (parcel != null) {
            parcel.writeString(this.bio);
        }
        if (parcel != null) {
            parcel.writeInt(this.beatCount);
        }
        if (parcel != null) {
            parcel.writeTypedList(this.socialNetworks);
        }
    }

    // Bits set in defaultsMask select the parameters that take their default value.
    public BeatMaker(String uid, String itemType, String name, String imgUrl, String bio, int beatCount, List socialNetworks, int defaultsMask, DefaultConstructorMarker marker) {
        // Same bit layout as the base class for the first four parameters, then 16 for bio, 32 for
        // beatCount and 64 for socialNetworks.
        this((defaultsMask & 1) != 0 ? "" : uid, (defaultsMask & 2) == 0 ? itemType : "", (defaultsMask & 4) != 0 ? null : name, (defaultsMask & 8) != 0 ? null : imgUrl, (defaultsMask & 16) != 0 ? null : bio, (defaultsMask & 32) != 0 ? 0 : beatCount, (defaultsMask & 64) != 0 ? null : socialNetworks);
    }
}
