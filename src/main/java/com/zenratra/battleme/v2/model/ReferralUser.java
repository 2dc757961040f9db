/*
 * A User subtype for referral entries, adding a nullable referral timestamp, taken from the JSON
 * key referralCreatedAt, and a reward size. Its parcel form starts with a marker int that Creator
 * reads before calling the constructor. The constructor therefore sees only the User fields and
 * the referral fields after them.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ReferralUser extends User {

    public static final android.os.Parcelable.Creator<ReferralUser> CREATOR = new ReferralUser.Creator();

    @SerializedName("referralCreatedAt")
    private Long referralDate;

    private int rewardSize;

    /**
     * Uses the same argument list for User's long constructor as RecommendedUser.
     */
    public ReferralUser() {
        super(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false,
                null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0,
                -1, 2047, null);
    }

    /**
     * Expects the marker to have been read already; then come the User fields, a presence int, the
     * date if present, and the reward size last.
     */
    public ReferralUser(Parcel in) {
        super(in);
        // A presence value of 0 gives null and reads no long; any non-zero value reads the
        // following long as the date.
        this.referralDate = in.readInt() != 0 ? Long.valueOf(in.readLong()) : null;
        this.rewardSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Long getReferralDate() {
        return this.referralDate;
    }

    public final int getRewardSize() {
        return this.rewardSize;
    }

    public final void setReferralDate(Long referralDate) {
        this.referralDate = referralDate;
    }

    public final void setRewardSize(int rewardSize) {
        this.rewardSize = rewardSize;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Writes the marker 1, then the User fields, the referral date (a presence int, then the
        // value) and the reward size, in the order the parcel constructor reads them.
        parcel.writeInt(1);
        super.writeToParcel(parcel, i);
        Long referralDate = this.referralDate;
        if (referralDate != null) {
            parcel.writeInt(1);
            parcel.writeLong(referralDate.longValue());
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.rewardSize);
    }

    public static final class Creator implements android.os.Parcelable.Creator<ReferralUser> {
        @Override // android.os.Parcelable.Creator
        public final ReferralUser createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A non-zero marker gives an instance read from the rest of the parcel and zero gives
            // null.
            return in.readInt() != 0 ? new ReferralUser(in) : null;
        }

        @Override // android.os.Parcelable.Creator
        public final ReferralUser[] newArray(int i) {
            return new ReferralUser[i];
        }
    }
}
