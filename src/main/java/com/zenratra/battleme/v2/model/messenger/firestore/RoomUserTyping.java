/*
 * Holds one user's typing state in a chat room as a Firestore document. The document id maps to
 * id, and the stored field "typing" maps to isTyping. The no-argument constructor gives
 * Firestore's object mapping the constructor it needs, filling defaults through the mask
 * constructor. Field lists the stored field names for use in queries and updates.
 */
package com.zenratra.battleme.v2.model.messenger.firestore;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.PropertyName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RoomUserTyping {

    @DocumentId
    private final String id;
    private final String name;
    /**
     * Stored under "typing", which matches Field.isTyping.
     */
    @PropertyName("typing")
    private final boolean isTyping;

    public RoomUserTyping() {
        this(null, false, null, 7, null);
    }

    public RoomUserTyping(String id, boolean isTyping, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.isTyping = isTyping;
        this.name = name;
    }

    public RoomUserTyping(String id, boolean isTyping, String name, int mask, DefaultConstructorMarker marker) {
        // Each mask bit replaces one argument with its default: 1 sets id to "", 2 sets isTyping
        // to false, and 4 sets name to null. The no-argument constructor passes 7, so all three
        // defaults apply.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? false : isTyping, (mask & 4) != 0 ? null : name);
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isTyping() {
        return this.isTyping;
    }

    public static final class Field {
        public static final Field INSTANCE = new Field();

        public static final String name = "name";

        public static final String isTyping = "typing";

        private Field() {
        }
    }
}
