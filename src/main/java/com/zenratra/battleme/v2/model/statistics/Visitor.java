/*
 * A User subclass, also Parcelable, that carries a lastViewTime alongside the user fields. A
 * Visitor starts blank through User's long constructor and then takes a viewer's identity fields.
 * Parceling writes lastViewTime ahead of the User state, and Creator reads the two back in that
 * same order.
 */
package com.zenratra.battleme.v2.model.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratra.battleme.v2.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class Visitor extends User {
    public static final Parcelable.Creator<Visitor> CREATOR;
    private final long lastViewTime;

    public static final class Creator implements android.os.Parcelable.Creator<Visitor> {
        @Override // android.os.Parcelable.Creator
        public final Visitor createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // The long must be read before User.CREATOR reads the rest of the parcel. The rebuilt
            // User is then copied field by field through the two-argument constructor.
            return new Visitor(in.readLong(), User.CREATOR.createFromParcel(in));
        }

        @Override // android.os.Parcelable.Creator
        public final Visitor[] newArray(int size) {
            return new Visitor[size];
        }
    }

    public Visitor(long lastViewTime) {
        // Every User field starts blank here; the two-argument constructor fills in the identity
        // fields afterwards.
        super(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null,
                false, null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null,
                0L, 0, -1, 2047, null);
        this.lastViewTime = lastViewTime;
    }

    /**
     * Copies only the user id, uid, names, userpic and the online and followed flags from viewer.
     * Every other User field keeps the blank value from the one-argument constructor, so those
     * fields are also lost across a parcel round trip.
     */
    public Visitor(long lastViewTime, User viewer) {
        this(lastViewTime);
        Intrinsics.checkNotNullParameter(viewer, "viewer");
        setUserId(viewer.getUserId());
        setUserName(viewer.getUserName());
        setDisplayName(viewer.getDisplayName());
        setUserpic(viewer.getUserpic());
        setOnline(viewer.isOnline());
        setFollowed(viewer.isFollowed());
        setUid(viewer.getUid());
        setUserId(viewer.getUserId());
        setDisplayName(viewer.getDisplayName());
        setUserName(viewer.getUserName());
        setUserpic(viewer.getUserpic());
        setOnline(viewer.isOnline());
        setFollowed(viewer.isFollowed());
    }

    public final long getLastViewTime() {
        return this.lastViewTime;
    }

    @Override // com.zenratra.battleme.v2.model.User
    public int describeContents() {
        return 0;
    }

    @Override // com.zenratra.battleme.v2.model.User
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // lastViewTime is written first and then the User state, so this must stay in step with
        // createFromParcel.
        parcel.writeLong(this.lastViewTime);
        super.writeToParcel(parcel, flags);
    }

    static {
        Creator creator = new Creator();
        CREATOR = creator;
    }
}
