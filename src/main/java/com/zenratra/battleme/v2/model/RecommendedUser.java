/*
 * A User subtype that adds no fields. Its parcel form is exactly the User parcel, and its creator
 * is a nested class named CREATOR rather than an anonymous instance.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecommendedUser extends User {

    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Passes an argument list to User's long constructor, ending in the masks and marker; any
     * change to that constructor's signature must be mirrored here and in ReferralUser.
     */
    public RecommendedUser() {
        super(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false,
                null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0,
                -1, 2047, null);
    }

    /**
     * Reads nothing beyond User, just as writeToParcel writes nothing beyond User.
     */
    public RecommendedUser(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        super.writeToParcel(parcel, i);
    }

    /**
     * Creator registered as the static CREATOR field; it builds instances through the parcel
     * constructor.
     */
    public static final class CREATOR implements Parcelable.Creator<RecommendedUser> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override // android.os.Parcelable.Creator
        public RecommendedUser createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new RecommendedUser(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public RecommendedUser[] newArray(int i) {
            return new RecommendedUser[i];
        }
    }
}
