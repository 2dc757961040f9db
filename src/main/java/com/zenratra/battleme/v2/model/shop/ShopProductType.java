/*
 * Lists the kinds of shop product, each with an int value used in JSON and Parcels, an icon
 * drawable and an API product name, plus a card background chosen by a switch. Companion finds a
 * type by int value, falling back to UNKNOWN, or by API name, giving null when none matches. The
 * static getTypeByIntValue forwards to Companion, so both routes share one fallback.
 */
package com.zenratra.battleme.v2.model.shop;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Types of products sold in the shop.
 */
public enum ShopProductType {
   /**
    * The masked constructor with bit 4 replaces the null name with "", so four types report an
    * empty API name instead of null.
    */
   ADD_TO_HOT(0, R.drawable.ic_shop_item_hot, (String)null, 4, (DefaultConstructorMarker)null),
   PROFILE_PRODUCT(4, R.drawable.ic_shop_item_profile, (String)null, 4, (DefaultConstructorMarker)null),
   PREMIUM_ACCOUNT(8, R.drawable.ic_shop_item_premium, "premium"),
   BENJI_PACK(11, R.drawable.ic_shop_item_benjis, "benjis"),
   EXPERT_SESSION_TICKET(14, R.drawable.ic_shop_item_judge_session, "judge"),
   PROMOTE_PLAYLIST(17, R.drawable.ic_shop_item_promote_playlist, (String)null, 4, (DefaultConstructorMarker)null),
   /** fallback for values that match no other type */
   UNKNOWN(-1, R.drawable.ic_shop_item_premium, (String)null, 4, (DefaultConstructorMarker)null);

   public static final ShopProductType.Companion Companion = new ShopProductType.Companion((DefaultConstructorMarker)null);
   private final int value;
   private final int iconRes;
   private final String apiProductName;

   /**
    * The type of a value, as ShopProductType.getTypeByIntValue for Kotlin callers: the nested class
    * Companion hides the field of that name from them.
    */
   public static ShopProductType getTypeByIntValue(Integer value) {
      return Companion.getTypeByIntValue(value);
   }

   public final int getValue() {
      return this.value;
   }

   public final int getIconRes() {
      return this.iconRes;
   }

   /** The background of the product's card in the shop: one per type. */
   public final int getBackgroundRes() {
      // PROMOTE_PLAYLIST and UNKNOWN have no case of their own and share the generic background.
      switch (this) {
         case ADD_TO_HOT: return R.drawable.bg_shop_product_hot;
         case PROFILE_PRODUCT: return R.drawable.bg_shop_product_profile;
         case PREMIUM_ACCOUNT: return R.drawable.bg_shop_product_premium;
         case BENJI_PACK: return R.drawable.bg_shop_product_benjis;
         case EXPERT_SESSION_TICKET: return R.drawable.bg_shop_product_judge;
         default: return R.drawable.bg_shop_product;
      }
   }

   /**
    * product API name
    */
   public final String getApiProductName() {
      return this.apiProductName;
   }

   private ShopProductType(int value, int iconRes, String apiProductName) {
      this.value = value;
      this.iconRes = iconRes;
      this.apiProductName = apiProductName;
   }

   ShopProductType(int value, int iconRes, String apiProductName, int mask, DefaultConstructorMarker marker) {
      this(value, iconRes, (mask & 4) != 0 ? "" : apiProductName);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      public final ShopProductType getTypeByIntValue(Integer value) {
         // Scans in declaration order; a null value matches nothing and so gives UNKNOWN, and
         // since the values are distinct at most one type matches.
         ShopProductType[] types = ShopProductType.values();
         ShopProductType found = null;
         for (ShopProductType type : types) {
            if(value != null && type.getValue() == value.intValue()) {
               found = type;
               break;
            }
         }

         return found == null?ShopProductType.UNKNOWN:found;
      }

      /**
       * Compares with the null-safe Intrinsics.areEqual and returns the first match in declaration
       * order, so "benjis" gives BENJI_PACK and "" gives ADD_TO_HOT; no name is null, so null
       * finds nothing.
       */
      public final ShopProductType getTypeByApiName(String apiName) {
         ShopProductType[] types = ShopProductType.values();
         int length = types.length;
         int index = 0;

         ShopProductType type;
         while(true) {
            if(index < length) {
               type = types[index];
               if(!Intrinsics.areEqual(type.getApiProductName(), apiName)) {
                  ++index;
                  continue;
               }
            } else {
               // No match returns null here, unlike the UNKNOWN fallback of getTypeByIntValue.
               type = null;
            }

            return type;
         }
      }
   }
}
