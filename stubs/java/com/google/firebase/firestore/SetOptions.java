package com.google.firebase.firestore;

/** Stand-in for com.google.firebase.firestore.SetOptions (firebase-firestore is not served): merge() keeps the fields that a set() does not name. */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
