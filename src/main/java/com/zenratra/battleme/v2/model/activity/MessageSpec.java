package com.zenratra.battleme.v2.model.activity;

import android.content.Context;

import unnamed.Jj;

/**
 * Builds the message text of an activity row from a context and its item.
 */
public abstract class MessageSpec<T extends ActivityDto> {

    protected MessageSpec() {
    }

    public abstract String format(Context c, T item);

    public MessageSpec(Jj marker) {
        this();
    }
}
