/*
 * Models a what's-new announcement: an id, start and detail screen texts and images, a deep link
 * path and a nested Properties object. Properties holds a contest uid, a round uid, a premium flag
 * and a purchase SKU. Both classes are Parcelable, and each writeToParcel writes its fields in
 * exactly the order its Parcel constructor reads them. The outer class embeds Properties through
 * writeParcelable and readParcelable. Gson maps the JSON "premium" key onto isUserPremium.
 */
package com.zenratra.battleme.v2.model.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WhatsNewResponse implements Parcelable {
    /**
     * Companion has no members; its marker constructor only forwards to the private one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Unlike SignInResponse, no leading marker int is written or read here; the whole parcel goes
     * straight to the constructor.
     */
    public static final Parcelable.Creator<WhatsNewResponse> CREATOR = new Parcelable.Creator<WhatsNewResponse>() {
        @Override
        public WhatsNewResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            return new WhatsNewResponse(parcel);
        }

        @Override
        public WhatsNewResponse[] newArray(int size) {
            return new WhatsNewResponse[size];
        }
    };
    private String deepLinkPath;
    private String detailButtonText;
    private String detailImg;
    private String detailText;
    /**
     * Stays 0 when the no-arg constructor is used and nothing sets it.
     */
    private int id;
    /**
     * May be null: writeParcelable records a null, and readParcelable then gives null back.
     */
    private Properties properties;
    private String startButtonText;
    private String startImg;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class Properties implements Parcelable {
        public static final Companion Companion = new Companion(null);
        public static final Parcelable.Creator<Properties> CREATOR = new Parcelable.Creator<Properties>() {
            @Override
            public Properties createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "source");
                return new Properties(parcel);
            }

            @Override
            public Properties[] newArray(int size) {
                return new Properties[size];
            }
        };
        /**
         * Starts at false, but setUserPremium accepts null, so the Boolean can hold three states
         * in memory.
         */
        @SerializedName("premium")
        private Boolean isUserPremium = false;

        private String contestUid;
        private String premiumPurchaseSku;
        private String roundUid;

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public final String getContestUid() {
            return this.contestUid;
        }

        public final String getPremiumPurchaseSku() {
            return this.premiumPurchaseSku;
        }

        public final String getRoundUid() {
            return this.roundUid;
        }

        /**
         * Returns the stored Boolean, which can be null after setUserPremium(null), so unboxing it
         * directly can throw.
         */
        public final Boolean isUserPremium() {
            return this.isUserPremium;
        }

        public final void setContestUid(String contestUid) {
            this.contestUid = contestUid;
        }

        public final void setPremiumPurchaseSku(String premiumPurchaseSku) {
            this.premiumPurchaseSku = premiumPurchaseSku;
        }

        public final void setRoundUid(String roundUid) {
            this.roundUid = roundUid;
        }

        public final void setUserPremium(Boolean isUserPremium) {
            this.isUserPremium = isUserPremium;
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads contestUid, roundUid, the premium byte and then the SKU. This is the same order
         * writeToParcel uses, and changing one without the other shifts every later field.
         */
        public Properties(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            this.contestUid = parcel.readString();
            this.roundUid = parcel.readString();
            // Only true or false can come back; a null flag written as 0 returns as false, not
            // null.
            this.isUserPremium = parcel.readByte() == (byte) 1;
            this.premiumPurchaseSku = parcel.readString();
        }

        /**
         * Used when the fields are filled later by setters or Gson; isUserPremium keeps its false
         * default.
         */
        public Properties() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.contestUid);
            parcel.writeString(this.roundUid);
            // Writes 1 only for Boolean.TRUE. false and null both become 0, so null → 0 → false
            // after a round trip.
            parcel.writeByte(Intrinsics.areEqual(this.isUserPremium, Boolean.TRUE) ? (byte) 1 : 0);
            parcel.writeString(this.premiumPurchaseSku);
        }
    }

    public WhatsNewResponse() {
    }

    public final String getDeepLinkPath() {
        return this.deepLinkPath;
    }

    public final String getDetailButtonText() {
        return this.detailButtonText;
    }

    public final String getDetailImg() {
        return this.detailImg;
    }

    public final String getDetailText() {
        return this.detailText;
    }

    public final int getId() {
        return this.id;
    }

    public final Properties getProperties() {
        return this.properties;
    }

    public final String getStartButtonText() {
        return this.startButtonText;
    }

    public final String getStartImg() {
        return this.startImg;
    }

    public final void setDeepLinkPath(String deepLinkPath) {
        this.deepLinkPath = deepLinkPath;
    }

    public final void setDetailButtonText(String detailButtonText) {
        this.detailButtonText = detailButtonText;
    }

    public final void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public final void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setProperties(Properties properties) {
        this.properties = properties;
    }

    public final void setStartButtonText(String startButtonText) {
        this.startButtonText = startButtonText;
    }

    public final void setStartImg(String startImg) {
        this.startImg = startImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Writes the id, the five texts and images, properties, then deepLinkPath. The parcel
        // constructor reads them in the same order, so a new field must go into both at the same
        // position.
        parcel.writeInt(this.id);
        parcel.writeString(this.startButtonText);
        parcel.writeString(this.startImg);
        parcel.writeString(this.detailButtonText);
        parcel.writeString(this.detailImg);
        parcel.writeString(this.detailText);
        parcel.writeParcelable(this.properties, flags);
        parcel.writeString(this.deepLinkPath);
    }

    public WhatsNewResponse(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "source");
        this.id = parcel.readInt();
        this.startButtonText = parcel.readString();
        this.startImg = parcel.readString();
        this.detailButtonText = parcel.readString();
        this.detailImg = parcel.readString();
        this.detailText = parcel.readString();
        // The Properties class loader lets the nested Parcelable's CREATOR be found; the result is
        // null if a null was written.
        this.properties = (Properties) parcel.readParcelable(Properties.class.getClassLoader());
        this.deepLinkPath = parcel.readString();
    }
}
