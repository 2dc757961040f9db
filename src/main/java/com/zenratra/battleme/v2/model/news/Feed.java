package com.zenratra.battleme.v2.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * Base feed item. Equality uses uid only, while hashCode also mixes in orderId and ts, so
 * subclasses parcel ts first and uid second.
 */
public abstract class Feed implements Parcelable {
    public static final Companion Companion = new Companion(null);
    public static final String JSON_FIELD_ITEM_UID = "uid";

    @SerializedName("id")
    private String orderId;

    private String uid = "";

    @SerializedName("ts")
    private long ts;

    public Feed() {
    }

    /**
     * Reads ts, then uid, matching writeToParcel; a null uid becomes the empty string.
     */
    public Feed(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.ts = source.readLong();
        String uid = source.readString();
        setUid(uid != null ? uid : "");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Items with the same uid are equal even when orderId or ts differ.
        return (other instanceof Feed) && Intrinsics.areEqual(getUid(), ((Feed) other).getUid());
    }

    public long getDate() {
        return this.ts;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final long getTs() {
        return this.ts;
    }

    @SerializedName(JSON_FIELD_ITEM_UID)
    public String getUid() {
        return this.uid;
    }

    @Override
    public int hashCode() {
        int iHashCode = getUid().hashCode() * 31;
        String str = this.orderId;
        return ((iHashCode + (str == null ? 0 : str.hashCode())) * 31) + Long.hashCode(this.ts);
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setTs(long ts) {
        this.ts = ts;
    }

    public void setUid(String uid) {
        Intrinsics.checkNotNullParameter(uid, "<set-?>");
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeLong(this.ts);
        dest.writeString(getUid());
    }
}
