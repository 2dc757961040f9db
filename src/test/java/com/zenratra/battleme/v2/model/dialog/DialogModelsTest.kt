/*
 * Checks Button, whose buttonType is derived from the raw "type" string: "GOLD" gives GOLD and an
 * unrecognised "SILVER" gives UNKNOWN. The parcel round trip must keep title, subtitle, type,
 * badge, premium flag, and the nested purchase's sku and subscription flag.
 */
package com.zenratra.battleme.v2.model.dialog

import android.os.Parcel
import com.google.gson.Gson
import com.zenratra.battleme.v2.model.shop.PurchaseDto
import com.zenratra.battleme.v2.model.shop.PurchaseItem
import com.zenratra.battleme.v2.model.shop.ShopProductType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ResourceHelper

@RunWith(RobolectricTestRunner::class)
class DialogModelsTest {

    @Test
    fun buttonTypeFromRawString() {
        assertEquals(Button.Type.GOLD, Gson().fromJson("""{"title":"Go","type":"GOLD"}""", Button::class.java).buttonType)
        assertEquals(Button.Type.UNKNOWN, Gson().fromJson("""{"title":"Go","type":"SILVER"}""", Button::class.java).buttonType)
    }

    @Test
    fun buttonParcelRoundTrip() {
        // The context is set in this test only; the JSON test above runs without it.
        ResourceHelper.context = RuntimeEnvironment.getApplication()
        val purchase = PurchaseItem(PurchaseDto(1, 0.99f, 0, "sku.1", 0, false), false, true, ShopProductType.PREMIUM_ACCOUNT)
        val button = Button("Buy", "now", Button.Type.GOLD, purchase, Badge("-50%"), true)
        val parcel = Parcel.obtain()
        button.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = Button.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // A badge built with only its text reads back equal to one with the colours "#FFFFFFFF"
        // and "#FFFF3B30".
        assertEquals(listOf("Buy", "now", Button.Type.GOLD, Badge("-50%", "#FFFFFFFF", "#FFFF3B30"), true, "sku.1", true),
            listOf(back.title, back.subtitle, back.buttonType, back.badge, back.isPremium, back.purchase.androidSku,
                back.purchase.isSubscription))
    }
}
