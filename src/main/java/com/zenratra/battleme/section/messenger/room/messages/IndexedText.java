/*
 * Pairs a text with an integer index as a value object: equality and hashCode use both fields,
 * while toString returns only the text, so a displayed item shows no index.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedText {
    public final int index;
    public final String text;

    public IndexedText(int i, String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        this.index = i;
        this.text = str;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof IndexedText) {
                IndexedText indexedText = (IndexedText) obj;
                if (this.index == indexedText.index && Intrinsics.areEqual(this.text, indexedText.text)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: index 2 with text "a" hashes to 2 * 31 + "a".hashCode() = 62 + 97 = 159.
        int i = this.index * 31;
        String str = this.text;
        return i + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        return this.text;
    }
}
