/*
 * A Retrofit converter factory meant to be registered ahead of the others. Its response converter
 * wraps the next converter and turns a body of known zero length into null. Its string converter
 * turns enums into their @SerializedName text, else the constant name, for parameters Retrofit
 * writes as text. Non-enum types get null, so later factories or Retrofit's default handle them.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Converters placed before the others: an empty answer body reads as null (the next converter would
 * fail on it), and an enum in a @Query, @Path or @Field goes out as its @SerializedName value, else
 * its name.
 */
class CustomConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val next = retrofit.nextResponseBodyConverter<Any?>(this, type, annotations)
        // Only a reported length of exactly 0 is treated as empty; an unknown length (-1) still
        // goes to the next converter.
        return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else next.convert(body) }
    }

    override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, String>? {
        val raw = getRawType(type)
        if (!raw.isEnum) return null
        // Each enum constant is a public field named after it, so a constant FOO annotated
        // @SerializedName("foo") goes out as "foo", and one without the annotation as "FOO".
        return Converter<Enum<*>, String> { value ->
            raw.getField(value.name).getAnnotation(SerializedName::class.java)?.value ?: value.name
        }
    }
}
