/*
 * Base for message formatters: format turns an activity item of type T into a String, using an
 * Android Context, and each subclass decides the result, which may be null.
 */
package com.zenratra.battleme.v2.model.activity;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MessageSpec<T extends ActivityDto> {

    protected MessageSpec() {
    }

    public abstract String format(Context c, T item);

    /**
     * Subclasses call super(null) to reach this constructor, which only delegates to the no-arg
     * one.
     */
    public MessageSpec(DefaultConstructorMarker marker) {
        this();
    }
}
