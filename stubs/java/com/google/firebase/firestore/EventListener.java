package com.google.firebase.firestore;

/** Stand-in for com.google.firebase.firestore.EventListener (firebase-firestore is not served): receives a snapshot, or the error that ended the listening. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
