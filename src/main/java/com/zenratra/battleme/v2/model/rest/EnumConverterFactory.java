/*
 * Lets Retrofit turn enum parameters into strings using each constant's SerializedName value,
 * which is the same name Gson uses in JSON bodies.
 */
package com.zenratra.battleme.v2.model.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;
import com.google.gson.annotations.SerializedName;

/**
 * Сериализует Enum в строку через аннотацию {@link SerializedName}
 */
public class EnumConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, String> stringConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for non-enum types tells Retrofit this factory does not handle them, so
        // Retrofit moves on to the next converter.
        if (type instanceof Class && ((Class<?>) type).isEnum()) {
            return (Converter<Object, String>) object -> {
                if (object == null) return null;
                try {
                    // Looks up the public field behind the constant by its name. A constant
                    // without the annotation falls back to String.valueOf.
                    final SerializedName annotation = object.getClass().getField(((Enum) object).name()).getAnnotation(SerializedName.class);
                    String serialized = annotation != null ? annotation.value() : String.valueOf(object);
                    return serialized;
                } catch (final NoSuchFieldException e) {
                    return String.valueOf(object);
                }
            };
        }
        return null;
    }
}
