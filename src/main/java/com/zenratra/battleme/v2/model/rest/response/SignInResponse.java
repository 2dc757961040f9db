/*
 * Extends the User model with a sign-in status and an onboarding item type and id, and makes the
 * whole object Parcelable. writeToParcel puts the User data first and these three fields after it.
 * Creator.createFromParcel consumes the leading int before it calls the Parcel constructor, so
 * that constructor expects the parcel to be already past that int. Both onboarding ints hold -1
 * until a setter or a parcel replaces them.
 */
package com.zenratra.battleme.v2.model.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class SignInResponse extends User {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponse.Creator();

    /**
     * -1 is kept when the no-arg constructor is used and no setter runs; the getter returns it
     * unchanged.
     */
    private int onboardingItemType = -1;

    private int onboardingItemId = -1;

    private String signInStatus;

    public SignInResponse() {
        // Every User constructor argument is given as null, zero, false or a numeric literal, so a
        // new instance carries no user data until its fields are set.
        super(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false,
                null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0,
                -1, 2047, null);
    }

    public SignInResponse(Parcel parcel) {
        // super(parcel) has to run first because it reads the User fields. That leaves the parcel
        // at the onboarding type, then the id, then the status.
        super(parcel);
        this.onboardingItemType = parcel.readInt();
        this.onboardingItemId = parcel.readInt();
        // The status may be null, because writeString accepts null and readString returns it
        // unchanged.
        this.signInStatus = parcel.readString();
    }

    public final int getOnboardingItemId() {
        return this.onboardingItemId;
    }

    public final int getOnboardingItemType() {
        return this.onboardingItemType;
    }

    public final String getSignInStatus() {
        return this.signInStatus;
    }

    public final void setOnboardingItemId(int onboardingItemId) {
        this.onboardingItemId = onboardingItemId;
    }

    public final void setOnboardingItemType(int onboardingItemType) {
        this.onboardingItemType = onboardingItemType;
    }

    public final void setSignInStatus(String signInStatus) {
        this.signInStatus = signInStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<SignInResponse> {

        /**
         * Reads the int written first by writeToParcel: nonzero gives an instance read from the
         * rest of the parcel, zero gives null.
         */
        @Override
        public final SignInResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            if (parcel.readInt() != 0) {
                return new SignInResponse(parcel);
            }
            return null;
        }

        @Override
        public final SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parcel form is an int with the value 1, then the User fields, the onboarding item
        // type and id and the sign-in status, in the order the parcel constructor reads them.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(1);
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.onboardingItemType);
        parcel.writeInt(this.onboardingItemId);
        parcel.writeString(this.signInStatus);
    }
}
