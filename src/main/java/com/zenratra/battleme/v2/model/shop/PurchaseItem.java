/*
 * Extends a purchase with flags for Benji and subscription products and a product type that never
 * reads as null. Building from a PurchaseDto or a SkuProduct goes through the copy constructor, so
 * the result always starts as not bought. Its Parcel form is the base fields, then the two flags
 * and the type value.
 */
package com.zenratra.battleme.v2.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PurchaseItem extends PurchaseDto {
   public static final PurchaseItem.Companion Companion = new PurchaseItem.Companion((DefaultConstructorMarker)null);
   public static final Parcelable.Creator<PurchaseItem> CREATOR = new Parcelable.Creator<PurchaseItem>() {
      public PurchaseItem createFromParcel(Parcel source) {
         return new PurchaseItem(source);
      }

      public PurchaseItem[] newArray(int size) {
         return new PurchaseItem[size];
      }
   };
   private boolean isBenjis;
   private boolean isSubscription;
   /**
    * May hold null; getBenjisType turns null into UNKNOWN.
    */
   private ShopProductType _benjisType;

   public final boolean isBenjis() {
      return this.isBenjis;
   }

   public final void setBenjis(boolean isBenjis) {
      this.isBenjis = isBenjis;
   }

   public final boolean isSubscription() {
      return this.isSubscription;
   }

   public final void setSubscription(boolean isSubscription) {
      this.isSubscription = isSubscription;
   }

   public final ShopProductType getBenjisType() {
      ShopProductType type = this._benjisType;
      return type == null? ShopProductType.UNKNOWN: type;
   }

   public final void setBenjisType(ShopProductType value) {
      this._benjisType = value;
   }

   public PurchaseItem(PurchaseDto purchase, boolean isBenjis, boolean isSubscription, ShopProductType benjisType) {
      super(purchase);
      this.isBenjis = isBenjis;
      this.isSubscription = isSubscription;
      this.setBenjisType(benjisType);
   }

   public PurchaseItem(PurchaseDto purchase, boolean isBenjis, boolean isSubscription, ShopProductType benjisType, int mask, DefaultConstructorMarker marker) {
      // Mask bits 2, 4 and 8 default isBenjis and isSubscription to false and the type to UNKNOWN;
      // the purchase itself is always taken from the argument.
      this(purchase,
              (mask & 2) != 0 ? false : isBenjis,
              (mask & 4) != 0 ? false : isSubscription,
              (mask & 8) != 0 ? ShopProductType.UNKNOWN : benjisType);
   }

   public PurchaseItem(SkuProduct skuProduct, boolean isBenjis, boolean isSubscription, ShopProductType benjisType) {
      // The new PurchaseDto already has amount and discount 0, and the super copy then clears
      // bought again.
      this(new PurchaseDto(skuProduct), isBenjis, isSubscription, benjisType);
   }

   public PurchaseItem(SkuProduct skuProduct, boolean isBenjis, boolean isSubscription, ShopProductType benjisType, int mask, DefaultConstructorMarker marker) {
      this(skuProduct,
              (mask & 2) != 0 ? false : isBenjis,
              (mask & 4) != 0 ? false : isSubscription,
              (mask & 8) != 0 ? ShopProductType.UNKNOWN : benjisType);
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      // Base fields come first because the Parcel constructor reads them through super(source)
      // before its own.
      super.writeToParcel(dest, flags);
      dest.writeByte((byte)(this.isBenjis? 1: 0));
      dest.writeByte((byte)(this.isSubscription? 1: 0));
      // Writes through the getter, so a null type is stored as UNKNOWN's -1.
      dest.writeInt(this.getBenjisType().getValue());
   }

   public PurchaseItem(Parcel source) {
      super(source);
      this.isBenjis = source.readByte() != 0;
      this.isSubscription = source.readByte() != 0;
      // A value that no type matches comes back as UNKNOWN.
      this.setBenjisType(ShopProductType.Companion.getTypeByIntValue(source.readInt()));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
