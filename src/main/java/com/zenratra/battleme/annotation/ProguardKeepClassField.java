/*
 * Marker annotation with no members that is kept at runtime and can be placed on types and fields.
 */
package com.zenratra.battleme.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ProguardKeepClassField {
}
