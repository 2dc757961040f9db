/*
 * Checks the shop models. It covers lookups from strings and ints to SubscriptionPeriod,
 * TrialPeriod and ShopProductType, and JSON and Parcel round trips of ShopProduct, PurchaseItem
 * and PromoProductConfig. It also covers the price formatting and promo list built from a config,
 * and how PurchaseToRetry reads a billing Purchase. roundTrip writes any Parcelable, rewinds,
 * reads it back through the given creator and recycles the parcel. Robolectric provides Parcel,
 * the billing classes and the application context that the promo texts need.
 */
package com.zenratra.battleme.v2.model.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class ShopModelsTest {

    /**
     * Being generic over a Parcelable and its Creator lets every model go through the same write,
     * rewind and read steps.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void periodsFromStringIgnoreCase() {
        // Period strings match without regard to case. A value with no constant of its own, like
        // P6M, becomes OTHER rather than null.
        assertEquals(SubscriptionPeriod.P1M, SubscriptionPeriod.Companion.fromString("p1m"));
        assertEquals(SubscriptionPeriod.OTHER, SubscriptionPeriod.Companion.fromString("P6M"));
        assertEquals(TrialPeriod.P7D, TrialPeriod.Companion.fromString("p7d"));
        // getAnalyticsValue gives a label for each period, and N/A for OTHER.
        assertEquals("Annual", SkuDetailsCompactKt.getAnalyticsValue(SubscriptionPeriod.P1Y));
        assertEquals("N/A", SkuDetailsCompactKt.getAnalyticsValue(SubscriptionPeriod.OTHER));
    }

    @Test
    public void productTypeLookups() {
        // Int codes map to types, with null giving UNKNOWN. API names map as well: an empty name
        // gives ADD_TO_HOT and an unknown name gives null.
        assertEquals(ShopProductType.BENJI_PACK, ShopProductType.Companion.getTypeByIntValue(11));
        assertEquals(ShopProductType.UNKNOWN, ShopProductType.Companion.getTypeByIntValue(null));
        assertEquals(ShopProductType.EXPERT_SESSION_TICKET, ShopProductType.Companion.getTypeByApiName("judge"));
        assertEquals(ShopProductType.ADD_TO_HOT, ShopProductType.Companion.getTypeByApiName(""));
        assertNull(ShopProductType.Companion.getTypeByApiName("nothing"));
    }

    @Test
    public void shopProductFromJsonAndParcel() {
        // Type 11 here and type 8 in the subproduct resolve to BENJI_PACK and PREMIUM_ACCOUNT, as
        // asserted below.
        String json = "{\"id\":7,\"name\":\"Pack\",\"priceUsd\":1.99,\"priceBenjis\":300,\"bought\":true,\"type\":11,"
                + "\"haveSubproducts\":true,\"expiration\":99,\"subproducts\":[{\"id\":8,\"androidSku\":\"sku.8\",\"type\":8,\"subproducts\":[]}]}";
        ShopProduct product = new Gson().fromJson(json, ShopProduct.class);
        // The JSON key bought is read into isBought, and the int type is read into getProductType.
        assertTrue(product.isBought());
        assertEquals(ShopProductType.BENJI_PACK, product.getProductType());
        ShopProduct back = roundTrip(product, ShopProduct.CREATOR);
        // Comparing the Gson output of both objects checks every serialised field at once, nested
        // subproducts included.
        assertEquals(new Gson().toJson(product), new Gson().toJson(back));
        assertEquals(ShopProductType.PREMIUM_ACCOUNT, back.getSubproducts().get(0).getProductType());
        // A product built empty comes back with an empty subproduct list, not null.
        assertEquals(Collections.emptyList(), roundTrip(new ShopProduct(), ShopProduct.CREATOR).getSubproducts());
    }

    @Test
    public void purchaseItemParcelKeepsBaseAndOwnFields() {
        // The values here match, in order, the first six getters read after the round trip.
        PurchaseDto dto = new PurchaseDto(5, 2.49f, 120, "sku.5", 30, true);
        PurchaseItem item = new PurchaseItem(dto, true, false, ShopProductType.PROMOTE_PLAYLIST);
        // isBought starts false and is set before writing, so the round trip is shown to carry a
        // changed value.
        assertFalse(item.isBought());
        item.setBought(true);
        PurchaseItem back = roundTrip(item, PurchaseItem.CREATOR);
        // Both the PurchaseDto fields and PurchaseItem's own flags and type must come back, so
        // both parts must be written and read in the same order.
        assertEquals(Arrays.asList(5, 2.49f, 120, "sku.5", 30, true, true, false, ShopProductType.PROMOTE_PLAYLIST),
                Arrays.asList(back.getAmount(), back.getPriceUsd(), back.getPriceBenjis(), back.getAndroidSku(),
                        back.getDiscount(), back.isBought(), back.isBenjis(), back.isSubscription(), back.getBenjisType()));
    }

    @Test
    public void promoConfigParcelKeepsNulls() {
        // Null members at several depths, including a whole null last product, must read back as
        // null for the configs to be equal.
        PromoProductConfig config = new PromoProductConfig("month", new PromoProductInfo("w", null, 3, null),
                new PromoProductInfo("m", 20, null, 9.99f), null);
        assertEquals(config, roundTrip(config, PromoProductConfig.CREATOR));
    }

    @Test
    public void pricePutIntoTheSameFormat() {
        // The new amount takes the layout of the sample price: symbol first with two decimals, or
        // comma decimals with a trailing symbol. For the sample with no decimals it is rounded to
        // a whole number, so 23.6 becomes 24.
        assertEquals("$2.50", PromoProductDtoKt.withSameFormat("$9.99", 2.5f));
        assertEquals("3,00 \u20ac", PromoProductDtoKt.withSameFormat("12,5 \u20ac", 3f));
        assertEquals("\u00a524", PromoProductDtoKt.withSameFormat("\u00a51200", 23.6f));
    }

    @Test
    public void promoProductsPerPeriod() {
        // The promo texts come from string resources, so ResourceHelper needs a context first.
        ResourceHelper.setContext(RuntimeEnvironment.getApplication());
        PromoProductConfig config = new PromoProductConfig("year", new PromoProductInfo("w", null, 3, 1.99f),
                null, new PromoProductInfo("y", 20, null, 52f));
        // The middle product is null, so only the two others come out, in order.
        java.util.List<PromoProduct> products = PromoProductDtoKt.toPromoProducts(config);
        assertEquals(2, products.size());
        // The first product carries a trial of 3, shown as its free-days text.
        assertEquals("3 days free", products.get(0).getDiscountPrice());
        // The yearly price of 52 spread over 52 weeks gives $1.00 / week, and its 20 becomes Save
        // 20%.
        assertEquals(Arrays.asList("y", "$52.00", "Save 20%", "$1.00 / week"), Arrays.asList(products.get(1).getSku(),
                products.get(1).getPrice(), products.get(1).getDiscountMessage(), products.get(1).getDiscountPrice()));
        // The config names year, so the selected index points at the yearly entry, which is
        // position 1 in the list.
        assertEquals(1, PromoProductDtoKt.getSelectedIndex(config));
    }

    @Test
    public void retryTypeFromPurchase() throws Exception {
        // This purchase is expected to retry as subs, keeping its order, product, token and
        // purchaseTime of 5. The pack purchase below, whose JSON has no autoRenewing field, is
        // expected to retry as inapp.
        Purchase subscription = new Purchase("{\"orderId\":\"o1\",\"productId\":\"sku.month\",\"purchaseTime\":5,"
                + "\"purchaseToken\":\"t1\",\"autoRenewing\":false}", "sig");
        assertEquals(new PurchaseToRetry("subs", "o1", "sku.month", "t1", 5L, "x"), new PurchaseToRetry(subscription, "x"));
        Purchase pack = new Purchase("{\"orderId\":\"o2\",\"productId\":\"sku.pack\",\"purchaseTime\":6,"
                + "\"purchaseToken\":\"t2\"}", "sig");
        assertEquals("inapp", new PurchaseToRetry(pack, null).getType());
    }
}
