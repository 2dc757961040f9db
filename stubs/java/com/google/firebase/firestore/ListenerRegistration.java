package com.google.firebase.firestore;

/** Stand-in for com.google.firebase.firestore.ListenerRegistration (firebase-firestore is not served): stops a snapshot listener. */
public interface ListenerRegistration {
    void remove();
}
