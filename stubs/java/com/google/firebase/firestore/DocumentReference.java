package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore is not served):
 * one document of the in-memory store. Writes take effect at once and their Tasks complete
 * successfully; update() of a missing document fails with NOT_FOUND, as in Firestore.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, collectionPath);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, getPath() + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public Task<DocumentSnapshot> get(Object source) {
        // The source is ignored and the store is always read, unlike Firestore, which honours
        // Source.CACHE and Source.SERVER.
        return get();
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, firestore.read(collectionPath, id));
    }

    public Task<Void> set(Object data) {
        firestore.write(collectionPath, id, MemoryStore.toData(data), false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        firestore.write(collectionPath, id, MemoryStore.toData(data), options.merge);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        if (!firestore.update(collectionPath, id, data)) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + getPath(),
                    FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return update(fields(field, value, moreFieldsAndValues));
    }

    public Task<Void> update(FieldPath field, Object value, Object... moreFieldsAndValues) {
        return update(fields(field.path, value, moreFieldsAndValues));
    }

    static Map<String, Object> fields(String field, Object value, Object... more) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(field, value);
        // An unpaired trailing argument is dropped silently here; Firestore throws
        // IllegalArgumentException when field names and values do not pair up.
        for (int i = 0; i + 1 < more.length; i += 2) {
            Object key = more[i];
            map.put(key instanceof FieldPath ? ((FieldPath) key).path : (String) key, more[i + 1]);
        }
        return map;
    }

    public Task<Void> delete() {
        firestore.write(collectionPath, id, null, false);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        return firestore.listen(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(snapshot(), null);
            }
        });
    }

    public ListenerRegistration addSnapshotListener(Object executorOrActivityOrOptions, EventListener<DocumentSnapshot> listener) {
        // The first argument is ignored, so events still arrive on the main thread and no Activity
        // stopping removes the listener, unlike Firestore.
        return addSnapshotListener(listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).getPath().equals(getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
