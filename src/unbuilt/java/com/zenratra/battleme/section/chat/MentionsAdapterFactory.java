package com.zenratra.battleme.section.chat;

import unnamed.MentionsAdapter;
import unnamed.Yb0;
import unnamed.pb0;

/**
 * Supplies the lazily created mentions adapter. Each invoke returns a new instance.
 */
public final class MentionsAdapterFactory extends Yb0<MentionsAdapter> implements pb0<MentionsAdapter> {

    public static final MentionsAdapterFactory INSTANCE = new MentionsAdapterFactory();

    public MentionsAdapterFactory() {
        super(0);
    }

    @Override
    public final MentionsAdapter invoke() {
        return new MentionsAdapter();
    }
}
