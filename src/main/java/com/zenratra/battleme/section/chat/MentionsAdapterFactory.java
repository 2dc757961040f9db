/*
 * Supplies a fresh mentions adapter on each call, and the shared INSTANCE is what the chat
 * screen's lazy mentions adapter is built from.
 */
package com.zenratra.battleme.section.chat;

import unnamed.MentionsAdapter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class MentionsAdapterFactory extends Lambda<MentionsAdapter> implements Function0<MentionsAdapter> {

    public static final MentionsAdapterFactory INSTANCE = new MentionsAdapterFactory();

    public MentionsAdapterFactory() {
        super(0);
    }

    @Override
    public final MentionsAdapter invoke() {
        return new MentionsAdapter();
    }
}
