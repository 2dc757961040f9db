package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore is not
 * served): a collection of the in-memory store, queried as a whole, or holding new documents.
 */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        int slash = collectionPath.lastIndexOf('/');
        return slash < 0 ? collectionPath : collectionPath.substring(slash + 1);
    }

    public String getPath() {
        return collectionPath;
    }

    /** A new document with an id made here, as Firestore makes one (20 letters and digits). */
    public DocumentReference document() {
        // Only lowercase hex here, taken from a random UUID; Firestore draws its 20 characters
        // from upper and lowercase letters and digits.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        return new DocumentReference(firestore, collectionPath, id);
    }

    public DocumentReference document(String documentPath) {
        String path = collectionPath + "/" + documentPath;
        return firestore.document(path);
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference reference = document();
        reference.set(data);
        return Tasks.forResult(reference);
    }
}
