package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for com.firebase.ui.firestore.ObservableSnapshotArray (firebase-ui-firestore is not
 * served): the parsed items of the latest query snapshot, with their documents.
 */
public class ObservableSnapshotArray<T> extends AbstractList<T> {
    private final SnapshotParser<T> parser;
    private List<DocumentSnapshot> snapshots = Collections.emptyList();
    private List<T> items = Collections.emptyList();

    public ObservableSnapshotArray(SnapshotParser<T> parser) {
        this.parser = parser;
    }

    /**
     * Unlike firebase-ui's array, this one takes no change listeners, and each snapshot re-parses
     * every document into a new list.
     */
    void replace(List<DocumentSnapshot> documents) {
        List<T> parsed = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            parsed.add(parser.parseSnapshot(document));
        }
        snapshots = new ArrayList<>(documents);
        items = parsed;
    }

    void clear(boolean unused) {
        snapshots = Collections.emptyList();
        items = Collections.emptyList();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public DocumentSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    public SnapshotParser<T> getSnapshotParser() {
        return parser;
    }
}
