/*
 * Models a purchasable skin pack with an id, name, icon, product id list and bought, new and free
 * flags. It is filled from JSON through Gson and passed between components as a Parcel. The parcel
 * constructor reads the fields in the order writeToParcel writes them, with each flag stored as a
 * single byte that is 1 for true.
 */
package com.zenratra.battleme.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class SkinPack implements Parcelable {

    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<SkinPack> CREATOR = new Creator<SkinPack>() {
        @Override
        public SkinPack createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new SkinPack(source);
        }

        @Override
        public SkinPack[] newArray(int size) {
            return new SkinPack[size];
        }
    };

    /**
     * Gson fills this from the JSON key "free".
     */
    @SerializedName("free")
    private boolean isFree;

    /**
     * Gson fills this from the JSON key "bought".
     */
    @SerializedName("bought")
    private boolean isBought;

    /**
     * Gson fills this from the JSON key "new".
     */
    @SerializedName("new")
    private boolean isNew;

    private int id;

    private String name;

    private String icon;

    private List<String> productIds;

    public SkinPack() {
    }

    /**
     * The flags are read in the order bought, new, free, which differs from the field declaration
     * order; keep this in step with writeToParcel.
     */
    public SkinPack(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.icon = parcel.readString();
        // A null list written by writeStringList comes back as null rather than an empty list.
        this.productIds = parcel.createStringArrayList();
        this.isBought = parcel.readByte() != 0;
        this.isNew = parcel.readByte() != 0;
        this.isFree = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final List<String> getProductIds() {
        return this.productIds;
    }

    public final boolean isBought() {
        return this.isBought;
    }

    public final boolean isFree() {
        return this.isFree;
    }

    public final boolean isNew() {
        return this.isNew;
    }

    public final void setBought(boolean isBought) {
        this.isBought = isBought;
    }

    public final void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public final void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    /**
     * Returns the name, or the text "null" when the name is null, so the result is never null.
     */
    public String toString() {
        return String.valueOf(this.name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeStringList(this.productIds);
        // Flag bytes go out as bought, new, free, the order the parcel constructor reads them
        // back.
        dest.writeByte(this.isBought ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
