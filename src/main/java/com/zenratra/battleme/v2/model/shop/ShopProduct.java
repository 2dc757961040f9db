/*
 * Mutable shop product filled from JSON by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable, with subproducts nested as the same type. The product type
 * is kept as a raw int and mapped to ShopProductType on each read. writeToParcel and the Parcel
 * constructor must keep one identical field order, which differs from the declaration order.
 */
package com.zenratra.battleme.v2.model.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Parcelable is implemented by hand, so a new field has to be added to both writeToParcel and the
 * Parcel constructor at the same position.
 */
public final class ShopProduct implements Parcelable {
   public static final ShopProduct.Companion Companion = new ShopProduct.Companion((DefaultConstructorMarker)null);
   public static final Parcelable.Creator<ShopProduct> CREATOR = new Parcelable.Creator<ShopProduct>() {
      public ShopProduct createFromParcel(Parcel source) {
         return new ShopProduct(source);
      }

      public ShopProduct[] newArray(int size) {
         return new ShopProduct[size];
      }
   };
   @SerializedName("id")
   private int id;
   /**
    * May be null, for example after the no-argument constructor or when JSON omits it; a Parcel
    * round trip turns null into an empty list.
    */
   @SerializedName("subproducts")
   private ArrayList<ShopProduct> subproducts;
   @SerializedName("description")
   private String description;
   /**
    * product icon url
    */
   @SerializedName("previewImageUrl")
   private String previewImageUrl;
   /**
    * android sku string
    */
   @SerializedName("androidSku")
   private String androidSku;
   /**
    * product name
    */
   @SerializedName("name")
   private String name;
   /**
    * product price in $
    */
   @SerializedName("priceUsd")
   private float priceUsd;
   /**
    * product price in Benjis
    */
   @SerializedName("priceBenjis")
   private int priceBenjis;

   @SerializedName("discount")
   private int discount;
   /**
    * product amount
    */
   @SerializedName("amount")
   private int amount;
   /**
    * if product is bought
    */
   @SerializedName("bought")
   private boolean isBought;

   /**
    * Read from its own "haveSubproducts" key, separately from the list, so nothing here keeps it
    * in step with subproducts.
    */
   @SerializedName("haveSubproducts")
   private boolean isHaveSubproducts;
   /**
    * ShopProduct expiration time
    */
   @SerializedName("expiration")
   private long expiration;
   /**
    * product type value, exposed as ShopProductType through getProductType()
    */
   @SerializedName("type")
   private int _type;

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final String getPreviewImageUrl() {
      return this.previewImageUrl;
   }

   public final void setPreviewImageUrl(String previewImageUrl) {
      this.previewImageUrl = previewImageUrl;
   }

   public final String getAndroidSku() {
      return this.androidSku;
   }

   public final void setAndroidSku(String androidSku) {
      this.androidSku = androidSku;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final float getPriceUsd() {
      return this.priceUsd;
   }

   public final void setPriceUsd(float priceUsd) {
      this.priceUsd = priceUsd;
   }

   public final int getPriceBenjis() {
      return this.priceBenjis;
   }

   public final void setPriceBenjis(int priceBenjis) {
      this.priceBenjis = priceBenjis;
   }

   public final int getDiscount() {
      return this.discount;
   }

   public final void setDiscount(int discount) {
      this.discount = discount;
   }

   public final int getAmount() {
      return this.amount;
   }

   public final void setAmount(int amount) {
      this.amount = amount;
   }

   public final boolean isBought() {
      return this.isBought;
   }

   public final void setBought(boolean isBought) {
      this.isBought = isBought;
   }

   public final boolean isHaveSubproducts() {
      return this.isHaveSubproducts;
   }

   public final void setHaveSubproducts(boolean isHaveSubproducts) {
      this.isHaveSubproducts = isHaveSubproducts;
   }

   public final long getExpiration() {
      return this.expiration;
   }

   public final void setExpiration(long expiration) {
      this.expiration = expiration;
   }

   public final ArrayList<ShopProduct> getSubproducts() {
      return this.subproducts;
   }

   public final void setSubproducts(ArrayList<ShopProduct> subproducts) {
      this.subproducts = subproducts;
   }

   /**
    * A value with no matching type gives UNKNOWN, while 0, which is also the default when JSON has
    * no "type", gives ADD_TO_HOT.
    */
   public final ShopProductType getProductType() {
      return ShopProductType.Companion.getTypeByIntValue(Integer.valueOf(this._type));
   }

   public final void setProductType(ShopProductType value) {
      // Stores the enum's int, so setting UNKNOWN stores -1, which reads back as UNKNOWN.
      this._type = value.getValue();
   }

   /**
    * Leaves every field at its Java default (null, 0, false) until Gson or the setters fill it.
    */
   public ShopProduct() {
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.id);
      ArrayList<ShopProduct> subproducts = this.subproducts;
      // Writes an empty list in place of null so the reader always finds a count to read.
      dest.writeTypedList(subproducts == null? new ArrayList<ShopProduct>(): subproducts);
      dest.writeString(this.description);
      dest.writeString(this.previewImageUrl);
      dest.writeString(this.androidSku);
      dest.writeString(this.name);
      // Amount, priceBenjis, priceUsd is the written order; the constructor below must read them
      // in the same order.
      dest.writeInt(this.amount);
      dest.writeInt(this.priceBenjis);
      dest.writeFloat(this.priceUsd);
      dest.writeInt(this.discount);
      dest.writeInt(this._type);
      // Booleans go out as full ints, unlike PurchaseDto's bytes, and the constructor reads them
      // back with readInt.
      dest.writeInt((int)(this.isBought? (byte)1 : 0));
      dest.writeInt((int)(this.isHaveSubproducts? (byte)1 : 0));
      dest.writeLong(this.expiration);
   }

   public ShopProduct(Parcel source) {
      super();
      this.id = source.readInt();
      // Uses this class's CREATOR, so nested subproducts are rebuilt recursively to any depth.
      this.subproducts = source.createTypedArrayList(ShopProduct.CREATOR);
      this.description = source.readString();
      this.previewImageUrl = source.readString();
      this.androidSku = source.readString();
      this.name = source.readString();
      this.amount = source.readInt();
      this.priceBenjis = source.readInt();
      this.priceUsd = source.readFloat();
      this.discount = source.readInt();
      this._type = source.readInt();
      // One flag variable is reused for both booleans; any nonzero int means true.
      boolean flag;
      if(source.readInt() != 0) {
         flag = true;
      } else {
         flag = false;
      }

      this.isBought = flag;
      if(source.readInt() != 0) {
         flag = true;
      } else {
         flag = false;
      }

      this.isHaveSubproducts = flag;
      // Expiration is the last value written, read as a long to match writeLong.
      this.expiration = source.readLong();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
