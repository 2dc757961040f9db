/*
 * Checks that EnumConverterFactory turns enum values into request strings using their Gson
 * @SerializedName, and returns no converter for other types, so Retrofit moves on to its other
 * factories.
 */
package com.zenratra.battleme.v2.model.rest

import com.google.gson.annotations.SerializedName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Converter
import retrofit2.Retrofit

class EnumConverterFactoryTest {

    enum class Sort {
        @SerializedName("most_recent") RECENT,
        @SerializedName("top") TOP
    }

    /**
     * Retrofit is needed only as an argument to stringConverter, and no request is made in these
     * tests.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()

    @Test
    fun enumIsSentAsItsSerializedName() {
        // The factory hands back a converter with a wildcard input type, so the cast lets convert
        // take a Sort value.
        @Suppress("UNCHECKED_CAST")
        val converter = EnumConverterFactory().stringConverter(Sort::class.java, emptyArray(), retrofit) as Converter<Any, String>
        assertEquals("most_recent", converter.convert(Sort.RECENT))
        assertEquals("top", converter.convert(Sort.TOP))
    }

    @Test
    fun otherTypesGetNoConverter() {
        assertNull(EnumConverterFactory().stringConverter(String::class.java, emptyArray(), retrofit))
    }
}
