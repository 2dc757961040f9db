/*
 * Two-value enum that crosses an Android Parcel as its constant name: writeToParcel writes name()
 * and CREATOR's createFromParcel reads the string back and maps it with valueOf.
 */
package com.zenratra.battleme.section.myactivity.users;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum UsersScreenType implements Parcelable {
    JUDGES,
    USERS;
    
    public static final Parcelable.Creator<UsersScreenType> CREATOR = new ParcelCreator();

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Writing the name rather than the ordinal keeps the value stable if constants are
        // reordered; createFromParcel must read the same single string.
        parcel.writeString(name());
    }

    public static final class ParcelCreator implements Parcelable.Creator<UsersScreenType> {
        @Override // android.os.Parcelable.Creator
        public final UsersScreenType createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null string.
            return UsersScreenType.valueOf(parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final UsersScreenType[] newArray(int i) {
            return new UsersScreenType[i];
        }
    }
}
