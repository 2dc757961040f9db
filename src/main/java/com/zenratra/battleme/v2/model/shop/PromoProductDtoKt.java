/*
 * Builds the promo entries for the week, month and year offers of a PromoProductConfig and finds
 * which one is preselected. Each present offer becomes a PromoProduct with a title, its total
 * price from PriceCache, a discount label, and either a free-trial text or a per-week price. The
 * resolution int follows the Resolution codes and picks the divisor, and getSelectedIndex uses the
 * same present-only order as toPromoProducts.
 */
package com.zenratra.battleme.v2.model.shop;

import com.android.billingclient.api.SkuDetails;
import com.zenratra.battleme.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import unnamed.PriceCache;
import unnamed.ResourceHelper;
import unnamed.SkuDetailsUtils;

public final class PromoProductDtoKt {

   public static final List<PromoProduct> toPromoProducts(PromoProductConfig $this$toPromoProducts) {
      // Missing offers are dropped by listOfNotNull, so the list holds zero to three entries,
      // always in week, month, year order; the resolution goes with the period, not with the
      // position.
      return CollectionsKt.listOfNotNull(new PromoProduct[]{($this$toPromoProducts.getWeek() != null ? toPromoProduct($this$toPromoProducts.getWeek(), R.string.promo_week, 0) : null), ($this$toPromoProducts.getMonth() != null ? toPromoProduct($this$toPromoProducts.getMonth(), R.string.promo_month, 1) : null), ($this$toPromoProducts.getYear() == null ? null : toPromoProduct($this$toPromoProducts.getYear(), R.string.promo_year, 2))});
   }

   private static final PromoProduct toPromoProduct(PromoProductInfo $this$toPromoProduct, int titleResId, int resolution) {
      String periodDescription = null;
      if($this$toPromoProduct.getTrial() != null) {
              // The trial day count is both the plural quantity and the format argument, so a
              // trial of 7 picks the plural form for 7 and prints 7 in it.
              periodDescription = ResourceHelper.getQuantityString(R.plurals.free_days_template, $this$toPromoProduct.getTrial(), $this$toPromoProduct.getTrial());
      } else {
              periodDescription = ResourceHelper.getFormattedString(R.string.promo_price_per_week_template, calculatePricePerWeek($this$toPromoProduct, resolution));
      }
      return new PromoProduct($this$toPromoProduct.getProductId(), "1", ResourceHelper.getString(titleResId), calculateTotalPrice($this$toPromoProduct), ResourceHelper.getFormattedString(R.string.shop_discount_save_template, $this$toPromoProduct.getDiscount() == null ? 0 : $this$toPromoProduct.getDiscount()), periodDescription);
   }

   /**
    * Week returns the total price unchanged; month divides the USD price by 4 and year by 52, and
    * any other resolution gives 0. The USD price comes from cached SkuDetails when present, else
    * the default USD price, with null as 0; a year at 52.00 USD gives 1.00 in the shape of the
    * total price string.
    */
   private static final String calculatePricePerWeek(PromoProductInfo $this$calculatePricePerWeek, int resolution) {
      String totalPrice = calculateTotalPrice($this$calculatePricePerWeek);
      SkuDetails skuDetails = PriceCache.instance.getSkuDetails($this$calculatePricePerWeek.getProductId());
      Float usdPrice = skuDetails == null? $this$calculatePricePerWeek.getDefaultUsdPrice(): SkuDetailsUtils.getPriceUsd(skuDetails);
      float totalUsdPrice = usdPrice == null? 0.0F: usdPrice.floatValue();
      if(resolution != 0) {
         if(resolution != 1) {
            totalPrice = resolution == 2? withSameFormat(totalPrice, totalUsdPrice / 52.0F): withSameFormat(totalPrice, 0.0F);
         } else {
            totalPrice = withSameFormat(totalPrice, totalUsdPrice / 4.0F);
         }
      }

      return totalPrice;
   }

   private static final String calculateTotalPrice(PromoProductInfo $this$calculateTotalPrice) {
      PriceCache priceCache = PriceCache.instance;
      String productId = $this$calculateTotalPrice.getProductId();
      Float defaultUsdPrice = $this$calculateTotalPrice.getDefaultUsdPrice();
      return priceCache.getPrice(productId, defaultUsdPrice == null? 0.0F: defaultUsdPrice.floatValue());
   }

   /**
    * Puts price into the numeric part of priceFormatted, keeping its decimal separator.
    */
   public static final String withSameFormat(String priceFormatted, float price) {
      // Matches digits with an optional dot or comma and one or two decimals, so in "$4.99" it
      // matches "4.99".
      Regex regex = new Regex("[0-9]+([.,][0-9]{1,2})?");
      // Every match becomes "_" and every "_" is later replaced, so a string with several numbers
      // gets the new price in each spot.
      String replaced = regex.replace(priceFormatted, "_");
      MatchResult match = regex.find(priceFormatted, 0);
      if(match != null) {
         String matchedValue = match.getValue();
         if(matchedValue != null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            DecimalFormat formatter;
            // The separator of the first match picks the pattern: a dot uses the default locale's
            // separator, a comma forces ',', and no separator gives a whole number.
            if(StringsKt.contains(matchedValue, '.', false)) {
               formatter = new DecimalFormat("#0.00", symbols);
            } else if(StringsKt.contains(matchedValue, ',', false)) {
               symbols.setDecimalSeparator(',');
               formatter = new DecimalFormat("#0.00", symbols);
            } else {
               formatter = new DecimalFormat("#0", symbols);
            }

            Regex placeholder = new Regex("_");
            String formattedPrice = formatter.format(Float.valueOf(price));
            return placeholder.replace(replaced, formattedPrice);
         }
      }

      // With no digits to reuse, the price is printed with two decimals in the default locale.
      String fallback = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(price)}, 1));
      return fallback;
   }

   /**
    * Returns -1 when getSelected names none of the present periods; with no month offer and "year"
    * selected the list is week, year and the result is 1.
    */
   public static final int getSelectedIndex(PromoProductConfig $this$selectedIndex) {
      return CollectionsKt.indexOf(CollectionsKt.listOfNotNull(new String[]{($this$selectedIndex.getWeek() != null? "week": null), ($this$selectedIndex.getMonth() != null? "month": null), ($this$selectedIndex.getYear() == null? null: "year")}), $this$selectedIndex.getSelected());
   }
}
