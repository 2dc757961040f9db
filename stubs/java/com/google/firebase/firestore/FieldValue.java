package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for com.google.firebase.firestore.FieldValue (firebase-firestore is not served): the
 * write sentinels. The in-memory store applies them as Firestore's server does: serverTimestamp()
 * becomes the write time, arrayUnion/arrayRemove edit a list, increment adds to a number, delete()
 * removes the field.
 */
public abstract class FieldValue {
    FieldValue() {
    }

    static final class Delete extends FieldValue {
    }

    static final class ServerTimestamp extends FieldValue {
    }

    static final class ArrayUnion extends FieldValue {
        final List<Object> elements;

        ArrayUnion(List<Object> elements) {
            this.elements = elements;
        }
    }

    static final class ArrayRemove extends FieldValue {
        final List<Object> elements;

        ArrayRemove(List<Object> elements) {
            this.elements = elements;
        }
    }

    static final class Increment extends FieldValue {
        final Number operand;

        Increment(Number operand) {
            this.operand = operand;
        }
    }

    public static FieldValue delete() {
        return new Delete();
    }

    public static FieldValue serverTimestamp() {
        return new ServerTimestamp();
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new ArrayUnion(Arrays.asList(elements));
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new ArrayRemove(Arrays.asList(elements));
    }

    public static FieldValue increment(long l) {
        return new Increment(l);
    }

    public static FieldValue increment(double l) {
        return new Increment(l);
    }
}
