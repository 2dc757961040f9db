/*
 * Checks that WhatsNewResponse survives a Parcel round trip, including its nested Properties and
 * the null cases. roundTrip writes the object, rewinds the parcel, reads a new object through
 * CREATOR and then recycles the parcel. Robolectric supplies a working Parcel.
 */
package com.zenratra.battleme.v2.model.rest.response

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WhatsNewResponseTest {

    private fun roundTrip(source: WhatsNewResponse): WhatsNewResponse {
        val parcel = Parcel.obtain()
        source.writeToParcel(parcel, 0)
        // Without rewinding, reading would start at the end of the written data.
        parcel.setDataPosition(0)
        // The parcel goes back to the pool only after the copy has been built from it.
        return WhatsNewResponse.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun parcelRoundTripKeepsEveryField() {
        val source = WhatsNewResponse().apply {
            id = 3; startButtonText = "Start"; startImg = "s.png"; detailButtonText = "More"
            detailImg = "d.png"; detailText = "Text"; deepLinkPath = "/contest"
            properties = WhatsNewResponse.Properties().apply {
                contestUid = "c1"; roundUid = "r1"; setUserPremium(true); premiumPurchaseSku = "sku"
            }
        }
        val copy = roundTrip(source)
        assertEquals(listOf(3, "Start", "s.png", "More", "d.png", "Text", "/contest"),
            listOf(copy.id, copy.startButtonText, copy.startImg, copy.detailButtonText, copy.detailImg, copy.detailText, copy.deepLinkPath))
        val properties = copy.properties!!
        assertEquals(listOf("c1", "r1", true, "sku"),
            listOf(properties.contestUid, properties.roundUid, properties.isUserPremium, properties.premiumPurchaseSku))
    }

    @Test
    fun nullPropertiesAndPremiumFlag() {
        // A null properties object must read back as null, while the fields written around it,
        // such as deepLinkPath, must still line up.
        val noProperties = roundTrip(WhatsNewResponse().apply { deepLinkPath = "/x" })
        assertNull(noProperties.properties)
        assertEquals("/x", noProperties.deepLinkPath)
        // A null premium flag comes back as false after the round trip, so the copy holds a
        // non-null value there.
        val noFlag = WhatsNewResponse().apply { properties = WhatsNewResponse.Properties().apply { setUserPremium(null) } }
        assertFalse(roundTrip(noFlag).properties!!.isUserPremium!!)
    }
}
