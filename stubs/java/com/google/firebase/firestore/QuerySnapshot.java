package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for com.google.firebase.firestore.QuerySnapshot (firebase-firestore is not served): the
 * documents a query matched, in query order, and (for a listener) what changed since its last one.
 */
public class QuerySnapshot implements Iterable<DocumentSnapshot> {
    private final Query query;
    private final List<DocumentSnapshot> documents;
    private final List<DocumentSnapshot> previous;

    QuerySnapshot(Query query, List<DocumentSnapshot> documents, List<DocumentSnapshot> previous) {
        this.query = query;
        this.documents = Collections.unmodifiableList(documents);
        this.previous = previous;
    }

    public Query getQuery() {
        return query;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            list.add(document.toObject(clazz));
        }
        return list;
    }

    /** Ids of the documents that were added, changed or removed since the previous snapshot. */
    public List<String> getChangedDocumentIds() {
        // Firestore's QuerySnapshot has no such method; it reports changes as DocumentChange
        // objects from getDocumentChanges().
        List<String> ids = new ArrayList<>();
        List<DocumentSnapshot> before = previous == null ? Collections.<DocumentSnapshot>emptyList() : previous;
        for (DocumentSnapshot doc : documents) {
            DocumentSnapshot old = find(before, doc.getId());
            if (old == null || !old.rawData().equals(doc.rawData())) {
                ids.add(doc.getId());
            }
        }
        for (DocumentSnapshot old : before) {
            if (find(documents, old.getId()) == null) {
                ids.add(old.getId());
            }
        }
        return ids;
    }

    private static DocumentSnapshot find(List<DocumentSnapshot> list, String id) {
        for (DocumentSnapshot doc : list) {
            if (doc.getId().equals(id)) {
                return doc;
            }
        }
        return null;
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        // Firestore's QuerySnapshot iterates QueryDocumentSnapshot objects, while this stub yields
        // plain DocumentSnapshot.
        return documents.iterator();
    }
}
