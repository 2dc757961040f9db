/*
 * Holds one user row for the users list as an immutable value that can travel through a Parcel.
 * Fields are written and read in one fixed order, with booleans stored as 1 or 0 ints. copy and
 * copyWithDefaults build new instances instead of changing one. equals and hashCode cover all
 * eight fields, so two rows are equal only when every field matches, the follow flag included.
 */
package com.zenratra.battleme.section.myactivity.users;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class UserDto implements Parcelable {
    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserDto> CREATOR = new Creator();
    public final String displayName;
    public final boolean followed;
    public final boolean isOnline;
    public final boolean isVerified;
    public final String uid;
    public final int userId;
    public final String userName;
    public final String userpic;

    public static final class Creator implements Parcelable.Creator<UserDto> {
        @Override // android.os.Parcelable.Creator
        public final UserDto createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads in exactly the order writeToParcel writes: uid, userId, followed, displayName,
            // isVerified, isOnline, userName, userpic. Any int other than 0 becomes true, and a
            // null uid read back fails the constructor check.
            return new UserDto(in.readString(), in.readInt(), in.readInt() != 0, in.readString(), in.readInt() != 0, in.readInt() != 0, in.readString(), in.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final UserDto[] newArray(int i) {
            return new UserDto[i];
        }
    }

    public UserDto(String uid, int userId, boolean followed, String displayName, boolean isVerified, boolean isOnline, String userName, String userpic) {
        // uid is the only field that must be non-null; the other strings may be null.
        Intrinsics.checkNotNullParameter(uid, "uid");
        this.uid = uid;
        this.userId = userId;
        this.followed = followed;
        this.displayName = displayName;
        this.isVerified = isVerified;
        this.isOnline = isOnline;
        this.userName = userName;
        this.userpic = userpic;
    }

    // Bits of mask select which fields are taken from userDto instead of the arguments
    public static UserDto copyWithDefaults(UserDto userDto, String uid, int userId, boolean followed, String displayName,
            boolean isVerified, boolean isOnline, String userName, String userpic, int mask, Object marker) {
        // A set bit keeps the field from userDto. For example, mask 0x0C takes followed and
        // displayName from userDto and the other six fields from the arguments; 0 uses all
        // arguments, and 0xFF gives a field-for-field copy of userDto.
        return userDto.copy((mask & 1) != 0 ? userDto.uid : uid, (mask & 2) != 0 ? userDto.userId : userId,
                (mask & 4) != 0 ? userDto.followed : followed, (mask & 8) != 0 ? userDto.displayName : displayName,
                (mask & 0x10) != 0 ? userDto.isVerified : isVerified, (mask & 0x20) != 0 ? userDto.isOnline : isOnline,
                (mask & 0x40) != 0 ? userDto.userName : userName, (mask & 0x80) != 0 ? userDto.userpic : userpic);
    }

    public final UserDto copy(String uid, int userId, boolean followed, String displayName, boolean isVerified,
            boolean isOnline, String userName, String userpic) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        return new UserDto(uid, userId, followed, displayName, isVerified, isOnline, userName, userpic);
    }

    public final String getUid() {
        return this.uid;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final boolean getFollowed() {
        return this.followed;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final boolean isVerified() {
        return this.isVerified;
    }

    public final boolean isOnline() {
        return this.isOnline;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getUserpic() {
        return this.userpic;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise all eight fields are compared, the
        // strings with null-safe checks.
        if (this != o) {
            if (o instanceof UserDto) {
                UserDto other = (UserDto) o;
                if (Intrinsics.areEqual(uid, other.uid) && userId == other.userId && followed == other.followed
                        && Intrinsics.areEqual(displayName, other.displayName) && isVerified == other.isVerified
                        && isOnline == other.isOnline && Intrinsics.areEqual(userName, other.userName)
                        && Intrinsics.areEqual(userpic, other.userpic)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds all eight fields in with the usual 31 multiplier, counting nulls as 0 and booleans
        // as 1 or 0, so equal instances always get equal hashes.
        int result = (uid != null ? uid.hashCode() : 0) * 31 + userId;
        result = result * 31 + (followed ? 1 : 0);
        result = result * 31 + (displayName != null ? displayName.hashCode() : 0);
        result = result * 31 + (isVerified ? 1 : 0);
        result = result * 31 + (isOnline ? 1 : 0);
        result = result * 31 + (userName != null ? userName.hashCode() : 0);
        return result * 31 + (userpic != null ? userpic.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserDto(uid=" + uid + ", userId=" + userId + ", followed=" + followed + ", displayName=" + displayName
                + ", isVerified=" + isVerified + ", isOnline=" + isOnline + ", userName=" + userName + ", userpic="
                + userpic + ")";
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // The contents hold no file descriptors, so no flag bits are set.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Any change to the field order here must be matched in Creator.createFromParcel, or every
        // later field is read back shifted.
        parcel.writeString(this.uid);
        parcel.writeInt(this.userId);
        parcel.writeInt(this.followed ? 1 : 0);
        parcel.writeString(this.displayName);
        parcel.writeInt(this.isVerified ? 1 : 0);
        parcel.writeInt(this.isOnline ? 1 : 0);
        parcel.writeString(this.userName);
        parcel.writeString(this.userpic);
    }

}
