/*
 * Holds a dialog button that can be put in a Parcel: a title, an optional subtitle, a purchase
 * item, a badge, a premium flag and a button type. The title and subtitle can be changed after
 * creation; the purchase, badge and premium flag cannot. The type is stored as its raw name under
 * the JSON key "type", and getButtonType turns that name back into a Type. writeToParcel and the
 * Parcel constructor must handle the six fields in the same order.
 */
package com.zenratra.battleme.v2.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenratra.battleme.v2.model.shop.PurchaseItem;

import java.util.Objects;

public final class Button implements Parcelable {

    private String title;
    private String subtitle;

    private final PurchaseItem purchase;
    private final Badge badge;
    private final boolean isPremium;

    /**
     * Raw type name. The five-argument constructor leaves it null, which getButtonType reports as
     * UNKNOWN.
     */
    @SerializedName("type")
    private String _type;

    public enum Type {
        COMMON, GOLD, UNKNOWN
    }

    public Button(String title, String subtitle, PurchaseItem purchaseId, Badge badge, boolean isPremium) {
        this.title = title;
        this.subtitle = subtitle;
        this.purchase = purchaseId;
        this.badge = badge;
        this.isPremium = isPremium;
    }

    public Button(String title, Type type, PurchaseItem purchaseId, Badge badge, boolean isPremium) {
        this(title, null, type, purchaseId, badge, isPremium);
    }

    public Button(String title, String subtitle, Type type, PurchaseItem purchaseId, Badge badge, boolean isPremium) {
        this(title, subtitle, purchaseId, badge, isPremium);
        // Keeps only the constant's name; a null type throws NullPointerException here.
        this._type = type.name();
    }

    /**
     * Scans the constants for an exact, case-sensitive name match. A null or unmatched name gives
     * UNKNOWN, so "gold" maps to UNKNOWN and "GOLD" maps to GOLD.
     */
    public final Type getButtonType() {
        Type type = null;
        for (Type t: Type.values()) {
            if (Objects.equals(t.name(), this._type)) {
                type =  t;
                break;
            }
        }
        if (type == null) type = Type.UNKNOWN;
        return type;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final Badge getBadge() {
        return badge;
    }

    public final boolean isPremium() {
        return isPremium;
    }

    public final PurchaseItem getPurchase() {
        return purchase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with Button(Parcel), which reads the fields back in
        // this exact sequence.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeParcelable(this.purchase, flags);
        dest.writeParcelable(this.badge, flags);
        // The boolean is written as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(isPremium ? (byte) 1 : 0);
        dest.writeString(this._type);
    }

    public Button(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.purchase = in.readParcelable(PurchaseItem.class.getClassLoader());
        this.badge = in.readParcelable(Badge.class.getClassLoader());
        this.isPremium = in.readByte() != 0;
        this._type = in.readString();
    }

    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    /**
     * Has no members; the static Companion field only holds a single instance of it.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
}
