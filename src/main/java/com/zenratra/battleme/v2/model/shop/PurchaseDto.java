/*
 * Holds one shop purchase option, with amount, USD and Benji prices, SKU, discount and a mutable
 * bought flag, and moves it through Parcels. Instances come from a SkuProduct, from another
 * purchase with bought reset to false, or from a Parcel read in the same order writeToParcel
 * writes.
 */
package com.zenratra.battleme.v2.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class PurchaseDto implements Parcelable {
   public static final PurchaseDto.Companion Companion = new PurchaseDto.Companion((DefaultConstructorMarker)null);
   public static final Parcelable.Creator<PurchaseDto> CREATOR = new Parcelable.Creator<PurchaseDto>() {
      public PurchaseDto createFromParcel(Parcel source) {
         return new PurchaseDto(source);
      }

      public PurchaseDto[] newArray(int size) {
         return new PurchaseDto[size];
      }
   };
   /**
    * product amount
    */
   private final int amount;
   /**
    * product price in $
    */
   private final float priceUsd;
   /**
    * product price in Benjis
    */
   private final int priceBenjis;
   /**
    * android sku string
    */
   private final String androidSku;
   private final int discount;
   @SerializedName("bought")
   private boolean isBought;

   public PurchaseDto(int amount, float priceUsd, int priceBenjis, String androidSku, int discount, boolean isBought) {
      super();
      this.amount = amount;
      this.priceUsd = priceUsd;
      this.priceBenjis = priceBenjis;
      this.androidSku = androidSku;
      this.discount = discount;
      this.isBought = isBought;
   }

   /**
    * Each set bit in mask makes one argument take its default: 2 priceUsd, 4 priceBenjis, 16
    * discount, 32 isBought, while amount and androidSku always come from the arguments. For
    * example mask 48 (16 + 32) gives discount 0 and isBought false.
    */
   public PurchaseDto(int amount, float priceUsd, int priceBenjis, String androidSku, int discount, boolean isBought, int mask, DefaultConstructorMarker marker) {
      this(amount,
              (mask & 2) != 0 ? 0.0F : priceUsd,
              (mask & 4) != 0 ? 0 : priceBenjis,
              androidSku,
              (mask & 16) != 0 ? 0 : discount,
              (mask & 32) != 0 ? false : isBought);
   }

   public final int getAmount() {
      return this.amount;
   }

   public final float getPriceUsd() {
      return this.priceUsd;
   }

   public final int getPriceBenjis() {
      return this.priceBenjis;
   }

   public final String getAndroidSku() {
      return this.androidSku;
   }

   public final int getDiscount() {
      return this.discount;
   }

   public final boolean isBought() {
      return this.isBought;
   }

   public final void setBought(boolean isBought) {
      this.isBought = isBought;
   }

   public PurchaseDto(SkuProduct product) {
      // Mask 48 zeroes discount and clears bought, and amount is passed as 0, so only the prices
      // and SKU come from the product.
      this(0, product.getPriceUsd(), product.getPriceBenjis(), product.getSku(), 0, false, 48, (DefaultConstructorMarker)null);
   }

   public PurchaseDto(PurchaseDto dto) {
      // Copies every field except bought, which is forced false by the literal and again by mask
      // 32.
      this(dto.amount, dto.priceUsd, dto.priceBenjis, dto.androidSku, dto.discount, false, 32, (DefaultConstructorMarker)null);
   }

   public int describeContents() {
      return 0;
   }

   /**
    * The field order must match the Parcel constructor below; PurchaseItem writes its own fields
    * after these.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.amount);
      dest.writeFloat(this.priceUsd);
      dest.writeInt(this.priceBenjis);
      dest.writeString(this.androidSku);
      dest.writeInt(this.discount);
      dest.writeByte((byte)(this.isBought? 1: 0));
   }

   public PurchaseDto(Parcel source) {
      // Java evaluates arguments left to right, so the reads follow the write order; any positive
      // byte counts as bought.
      this(source.readInt(), source.readFloat(), source.readInt(), source.readString(), source.readInt(), source.readByte() > 0);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
