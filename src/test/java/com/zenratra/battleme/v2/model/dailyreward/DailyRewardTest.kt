/*
 * Parses a daily reward response with Gson and checks the typed views over its raw strings. Known
 * state and type strings map to their enums; an unrecognised type reads as BENJI_1 and an
 * unrecognised state as DISABLED. The parcel round trip must give an equal object that still
 * serialises the raw type string it was read from.
 */
package com.zenratra.battleme.v2.model.dailyreward

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DailyRewardTest {
    private val json = """{"amountsByDay":[{"amount":10,"day":1,"type":"BENJI_3"},{"amount":50,"day":2,"type":"GOLD"}],
        "currentDay":2,"nextRewardTimeMs":86400000,"state":"NOT_CLAIMED"}"""

    @Test
    fun typeAndStateFromJsonWithFallbacks() {
        val response = Gson().fromJson(json, GetDailyRewardResponse::class.java)
        assertEquals(DailyRewardState.NOT_CLAIMED, response.state)
        // The second entry's "GOLD" reads as BENJI_1.
        assertEquals(listOf(AmountByDay.Type.BENJI_3, AmountByDay.Type.BENJI_1), response.amountsByDay.map { it.type })
        // state is derived from the raw _state, so copying with "SOMETHING" yields DISABLED.
        assertEquals(DailyRewardState.DISABLED, response.copy(_state = "SOMETHING").state)
    }

    @Test
    fun parcelRoundTripKeepsRawType() {
        val response = Gson().fromJson(json, GetDailyRewardResponse::class.java)
        val parcel = Parcel.obtain()
        response.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = GetDailyRewardResponse.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(response, back)
        // The raw "GOLD" survives the parcel and goes back out through Gson, even though its typed
        // value fell back.
        assertEquals("GOLD", Gson().toJsonTree(back.amountsByDay[1]).asJsonObject["type"].asString)
    }
}
