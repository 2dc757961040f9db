package com.google.firebase.firestore;

/** Stand-in for com.google.firebase.firestore.FieldPath (firebase-firestore is not served): a field, or the document id (documentId()). */
public final class FieldPath {
    static final String DOCUMENT_ID = "__name__";
    private static final FieldPath ID = new FieldPath(DOCUMENT_ID);
    final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    public static FieldPath documentId() {
        return ID;
    }

    public static FieldPath of(String... fieldNames) {
        // A dotted name becomes nested fields here, unlike Firestore.
        return new FieldPath(String.join(".", fieldNames));
    }

    @Override
    public String toString() {
        return path;
    }
}
