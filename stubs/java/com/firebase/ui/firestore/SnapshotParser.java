package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

/** Stand-in for com.firebase.ui.firestore.SnapshotParser (firebase-ui-firestore is not served): turns a document into a list item. */
public interface SnapshotParser<T> {
    T parseSnapshot(DocumentSnapshot snapshot);
}
