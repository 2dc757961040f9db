/*
 * Names the period codes for promo pricing, week 0, month 1 and year 2, the values
 * calculatePricePerWeek in PromoProductDtoKt branches on; being source-retained it exists only at
 * compile time, and Companion repeats the same constants.
 */
package com.zenratra.battleme.v2.model.shop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Resolution {
   int WEEK = 0;
   int MONTH = 1;
   int YEAR = 2;

   public static final class Companion {
      public static final int WEEK = 0;
      public static final int MONTH = 1;
      public static final int YEAR = 2;
      public static final Resolution.Companion $$INSTANCE;

      static {
         Resolution.Companion companion = new Resolution.Companion();
         $$INSTANCE = companion;
      }

      private Companion() {
      }
   }
}
